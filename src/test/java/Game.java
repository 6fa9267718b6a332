/*
 * Starts the game headless in MicroEmulator, in this JVM, and stops its loop so that a test steps
 * it itself.
 */
import java.util.Vector;
import javax.microedition.lcdui.Display;
import org.microemu.app.Headless;

/* Class implementation */
class Game
{
	static GameMIDlet start(String[] device) throws InterruptedException
	{
		if(GameCanvas.getMIDlet() == null)
		{
			String[] args = new String[device.length + 3];
			System.arraycopy(device, 0, args, 0, device.length);
			args[device.length] = "--appclassloader";
			args[device.length + 1] = "system";
			args[device.length + 2] = "GameMIDlet";
			Headless.main(args);
		}
		GameMIDlet midlet = (GameMIDlet)GameCanvas.getMIDlet();
		midlet.canvas.stop();
		// The loop ends after the step it is in.
		Thread.sleep(200);
		settle();
		return midlet;
	}
	static GameMIDlet start() throws InterruptedException { return start(new String[0]); }
	
	/* Waits until the host has painted all that was asked of it. */
	static void settle() throws InterruptedException
	{
		final Object painted = new Object();
		synchronized(painted)
		{
			Display.getDisplay(GameCanvas.getMIDlet()).callSerially(new Runnable()
			{ public void run() { synchronized(painted) { painted.notify(); } } });
			painted.wait(1000);
		}
	}
	/* Steps the loop n times as the loop thread would. */
	static void step(int n) throws InterruptedException
	{
		for(int i = 0; i < n; i++)
		{
			((GameMIDlet)GameCanvas.getMIDlet()).canvas.step();
			settle();
		}
	}
	
	/* The nodes of a layer. */
	static Vector layer(int depth)
	{
		Vector found = new Vector();
		SpriteNode[] nodes = ((GameMIDlet)GameCanvas.getMIDlet()).engine.layers.nodes();
		for(int i = 0; i < nodes.length; i++) if(nodes[i].depth == depth) found.addElement(nodes[i]);
		return found;
	}
}
