/*
 * Frames cut side by side from one image, stepped every delay updates for a number of loops
 * (127 loops for ever), in a loop or back and forth. A node's position is its frame's centre.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* Class implementation */
public class Animation
{
	/* Class members */
	public static final Animation DEFAULT = new Animation();
	
	public int[] frameBounds;
	public boolean finished = true;
	public Animation next;
	
	Image image;
	int x, y, w, h, frames, delay, loops;
	int phase, mode;
	/* Place in the cycle, frames stepped in this loop, updates toward the next frame, loops left. */
	private int step, count, ticks, loopsLeft;
	
	/* CTOR */
	public Animation() { this(null, 0, 0, 0, 0, 0); }
	public Animation(Image image)
	{ this(image, 0, 0, image.getWidth(), image.getHeight(), 1); }
	public Animation(Image image, int x, int y, int w, int h, int frames)
	{ this(image, x, y, w, h, frames, 1, 127); }
	public Animation(Image image, int x, int y, int w, int h, int frames, int delay, int loops)
	{
		this.image = image;
		this.x = x; this.y = y; this.w = w; this.h = h;
		this.frames = frames; this.delay = delay; this.loops = loops;
		frameBounds = new int[] { -w / 2, -h / 2, w, h };
		reset();
	}
	
	/* Methods */
	/* No animation here has a box other than its frame's. */
	public int[] getOffsets() { return null; }
	public void setPhase(int phase) { this.phase = frames > 0 ? phase % frames : 0; reset(); }
	/* 0 loops 0 1 2 0 1 2, 1 goes back and forth 0 1 2 1 0. */
	public void setMode(int mode) { this.mode = mode; }
	public void reset()
	{
		step = phase; count = 0; ticks = 0; loopsLeft = loops;
		finished = frames <= 1;
	}
	public void rewind() { reset(); }
	public void clear() { image = null; }
	
	private int period() { return mode == 1 ? 2 * frames - 2 : frames; }
	
	/* Advances by ticks updates; false once, at the end of the last loop. */
	public boolean checkFrame(byte updates)
	{
		for(ticks += updates; ticks >= delay; ticks -= delay)
		{
			step = (step + 1) % period();
			if(++count < period()) continue;
			count = 0;
			if(loops != 127 && --loopsLeft <= 0) { finished = true; return false; }
		}
		return true;
	}
	/* Draws the current frame centred on (x, y); false where there is no image. */
	public boolean draw(Graphics g, int x, int y)
	{
		if(image == null) return false;
		int frame = step < frames ? step : period() - step;
		g.drawRegion(image, this.x + frame * w, this.y, w, h, Sprite.TRANS_NONE,
				x - w / 2, y - h / 2, Graphics.TOP | Graphics.LEFT);
		return true;
	}
}
