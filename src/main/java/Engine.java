/*
 * The base of a scene: the options the canvas obeys, the layers it updates and paints, the
 * menu's icons, and the sounds. Delayed instructions of the nodes reach handleAction.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/* Class implementation */
public abstract class Engine implements SceneListener
{
	/* Class members */
	public static int difficulty = 24;
	public static int speed = 1;
	
	/* Options */
	public boolean useBuffer, showFps, loopMusic;
	public int frameSkip = 1, volume, titleY;
	
	/* Set for the game's own screens. */
	public int[] tileIds;
	public int splashCount, titleRows, tileSize;
	public String splashImage1, splashImage2;
	
	/* View size. */
	public int width, height;
	
	public SpriteGroup layers = new SpriteGroup();
	public Animation menuIcon;
	public Animation[] iconFrames;
	
	/* The canvas that shows this engine. */
	GameCanvas canvas;
	
	/* CTOR */
	public Engine(MIDlet midlet, int width, int height)
	{
		this.width = width < 0 ? GameCanvas.width : width;
		this.height = height < 0 ? GameCanvas.height : height;
	}
	
	/* Methods */
	public abstract void loadIcons();
	public abstract Screen createScreen();
	public abstract void enterMenu();
	public abstract void releaseImages();
	public abstract String getTitle();
	public abstract void playMusic();
	
	public void handleAction(SpriteNode anim, int msg) { }
	public boolean handleTouch(SpriteNode anim, int msg, int src) { return false; }
	public SpriteNode createNamedSprite(String key) { return null; }
	
	public void refresh()
	{
		canvas.repaint();
		canvas.serviceRepaints();
	}
	
	public Player loadSound(String name)
	{
		try { return Manager.createPlayer(getClass().getResourceAsStream("/" + name + ".mid"), "audio/midi"); }
		catch(Exception ex) { return null; }
	}
	public static void play(Player sound, int loops) { GameCanvas.player.play(sound, loops); }
	
	/* SceneListener */
	public void onFrame(SpriteNode node, int instruction) { handleAction(node, instruction); }
	public void onMoved(SpriteNode node) { }
	public void onUpdated(SpriteNode node) { }
	public void onDetached(SpriteNode node) { }
}
