/*
 * What the canvas paints over the layers.
 */
import javax.microedition.lcdui.Graphics;

/* Class implementation */
public abstract class Screen
{
	/* Methods */
	public abstract void paint(Graphics g);
}
