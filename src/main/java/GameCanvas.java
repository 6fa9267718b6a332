/*
 * The full-screen canvas: runs the loop that updates the engine's layers, paints them with the
 * engine's screen over them, and hands presses to the engine. Also holds the shared helpers.
 */
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/* Class implementation */
public class GameCanvas extends Canvas implements Runnable
{
	/* Class members */
	public static SoundPlayer player = new SoundPlayer();
	public static int width, height;
	public static final int baseRange = 100;
	
	private static MIDlet midlet;
	private static Random random = new Random();
	
	private Engine engine;
	private Screen screen;
	private Image buffer;
	private Graphics bufferGraphics;
	private Thread thread;
	private int steps;
	
	/* CTOR */
	public GameCanvas(MIDlet midlet)
	{
		GameCanvas.midlet = midlet;
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
	}
	
	/* Helpers */
	public static MIDlet getMIDlet() { return midlet; }
	public static int random(int n) { return random.nextInt(n); }
	public static int min(int a, int b) { return Math.min(a, b); }
	public static int max(int a, int b) { return Math.max(a, b); }
	/* A difficulty as its share of the hardest, 36. */
	public static int scaleOf(int n) { return n * baseRange / 36; }
	public static Image createImage(String name) throws IOException
	{ return Image.createImage("/" + name); }
	
	/* Methods */
	public void start(Engine engine)
	{
		this.engine = engine;
		engine.canvas = this;
		engine.loadIcons();
		screen = engine.createScreen();
		engine.enterMenu();
		thread = new Thread(this);
		thread.start();
	}
	public void stop() { thread = null; }
	public void run()
	{
		while(thread == Thread.currentThread())
		{
			step();
			try { Thread.sleep(50); } catch(InterruptedException ex) { }
		}
	}
	/* One step of the loop. */
	void step()
	{
		engine.layers.update((byte)1);
		if(++steps % engine.frameSkip == 0) engine.refresh();
	}
	
	protected void paint(Graphics g)
	{
		Graphics target = g;
		if(engine.useBuffer)
		{
			if(buffer == null)
				bufferGraphics = (buffer = Image.createImage(engine.width, engine.height)).getGraphics();
			target = bufferGraphics;
		}
		target.setColor(0);
		target.fillRect(0, 0, width, height);
		engine.layers.updateAndPaint(0, 0, target);
		screen.paint(target);
		if(target != g) g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	/* The topmost live node under the point goes to the engine. */
	protected void pointerPressed(int x, int y)
	{
		SpriteNode[] nodes = engine.layers.nodes();
		for(int i = nodes.length - 1; i >= 0; i--)
		{
			int[] b = nodes[i].getBounds();
			if(nodes[i].hasState(0x40) && x >= b[0] && y >= b[1] && x < b[0] + b[2] && y < b[1] + b[3])
			{
				engine.handleTouch(nodes[i], 0, nodes[i].depth);
				return;
			}
		}
	}
}
