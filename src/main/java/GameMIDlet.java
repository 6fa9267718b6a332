/*
 * The start: shows the menu scene on the game canvas, and stops and restarts its music across
 * the app's life.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* Class implementation */
public class GameMIDlet extends MIDlet
{
	/* Class members */
	GameCanvas canvas;
	Engine engine;
	
	/* Methods */
	protected void startApp()
	{
		if(canvas == null)
		{
			canvas = new GameCanvas(this);
			canvas.start(engine = new MenuScene());
			Display.getDisplay(this).setCurrent(canvas);
		}
		else if(engine.loopMusic) engine.playMusic();
	}
	protected void pauseApp() { Engine.play(null, 0); }
	protected void destroyApp(boolean unconditional)
	{
		canvas.stop();
		engine.releaseImages();
		Engine.play(null, 0);
	}
}
