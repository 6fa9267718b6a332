/*
 * The game's resource table (the layout for the screen's size, the tile and icon sheets) and the
 * menu's screen: the title, the menu icon under it and the four icons in the corners.
 */
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Class implementation */
public class GameResources extends Screen
{
	/* Class members */
	public static boolean highRes;
	public static int tileWidth, tileHeight;
	public static int iconX, iconY, iconW, iconH;
	
	private static Image tileSheet;
	private Engine engine;
	
	/* CTOR */
	public GameResources(Engine engine) { this.engine = engine; }
	
	/* Methods */
	/* The layout for the screen's size. */
	public static void init()
	{
		highRes = GameCanvas.width >= 240;
		tileWidth = tileHeight = highRes ? 24 : 16;
		iconX = iconY = 0;
		iconW = iconH = 24;
	}
	/* Loaded once and kept; null, with the error printed, where it fails. */
	public static Image getTileSheet()
	{
		if(tileSheet == null)
		{
			try { tileSheet = GameCanvas.createImage(highRes ? "tiles_hi.png" : "tiles.png"); }
			catch(IOException ex) { ex.printStackTrace(); }
		}
		return tileSheet;
	}
	public static Image loadIconSheet() throws IOException
	{ return GameCanvas.createImage("icons.png"); }
	
	public void paint(Graphics g)
	{
		int w = GameCanvas.width, h = GameCanvas.height;
		int top = engine.titleY + g.getFont().getHeight();
		g.setColor(0xFFFFFF);
		g.drawString(engine.getTitle(), w / 2, engine.titleY, Graphics.TOP | Graphics.HCENTER);
		engine.menuIcon.draw(g, w / 2, top + engine.menuIcon.frameBounds[3] / 2);
		engine.iconFrames[0].draw(g, iconW / 2, iconH / 2);
		engine.iconFrames[1].draw(g, w - iconW / 2, h - iconH / 2);
		engine.iconFrames[2].draw(g, w - iconW / 2, iconH / 2);
		engine.iconFrames[3].draw(g, iconW / 2, h - iconH / 2);
	}
}
