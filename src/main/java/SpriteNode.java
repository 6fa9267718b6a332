/*
 * A positioned node that draws an Animation, can be held or moved by two Range limits and reports
 * to a SceneListener. Each frame, update refreshes the bounds, counts down the lifetime and the
 * delayed instruction, advances both limits, steps the animation through its next chain, and then
 * clamps, wraps or cancels the node on each axis against its limits. updateAndPaint handles
 * blinking and drawing. Every failure path goes through cancel and detach, which invalidate the
 * limits, clear the alive bit (0x40) and tell the listener through onDetached. The position
 * setters and computeBounds all depend on getBounds.
 */
import javax.microedition.lcdui.Graphics;

/* A positioned sprite that draws an Animation, can be bound by
 * Range limits and reports its events to a SceneListener.
 */
public class SpriteNode
{
	/* Representation: This is the original image. */
	public Animation image;
	
	public SpriteNode parent;
	public SpriteNode child;
	
	private int[] limits;
	
	public Range xLimit, yLimit;

	/**
	 * The array is final, so callers such as MenuScene change its entries in place instead of
	 * replacing it.
	 */
	public final int[] position = { 0, 0 };
	
	private int[] lastPosition = { 0, 0 };
	
	/* Draw depth. */
	public int depth = Integer.MAX_VALUE;
	
	/* Listener notified of events, or null. */
	public SceneListener scene;
	
	/* State bits: 1 - visible, 0x40 - alive. */
	short state = 5441;
	
	/* Sprite bounding limits. */
	private int[] bounds = { 0, 0, 0, 0};

	/* Bound modes, blink counter and rate, last update's ticks and delayed instruction. */
	private byte flags[] = new byte[7];
	
	/* Duration, delay and speed. */
	public short sizes[] = new short[3];
	
	/* If local variables are needed, set them here. */
	private int[] data;
	
	public final void setData(int index, int val)
	{ if(data == null) data = new int[3]; data[index] = val; }
	public final int getData(int index)
	{ if(data == null) data = new int[3]; return data[index]; }
	
	public Object owner;
	
	/* Position at the last bounds computation. */
	private int[] lastBounds = new int[2];
	/**
	 * getBounds and fillBounds return these arrays and reuse them, so a caller that keeps a result
	 * must copy it before the next call.
	 */
	private int[] cachedBounds = new int[] { 0, 0, 0, 0 }, tmpBounds = new int[4]; 
	
	/* CTOR */
	public SpriteNode() { this(0, 0, Animation.DEFAULT); }
	public SpriteNode(Animation image) { this(0, 0, image); }
	public SpriteNode(int x, int y, Animation image)
	{
		position[0] = x; position[1] = y;
		lastPosition[0] = x; lastPosition[1] = y;
		this.image = image;
		yLimit = null;
		xLimit = null;
		// The given Animation is reset every time a node is built; nodes that share one Animation,
		// as MenuScene's tiles do, reset it for all of them.
		this.image.reset();
	}
	
	/* Public Methods */
	public final void setImage(Animation image)
	{ 
		this.image = image;
		/* Notify listener. */
		if(scene != null) scene.onMoved(this);
	}
	public final void setState(int flag, boolean on)
	{ if(on) state |= flag; else state &= ~flag; }
	/**
	 * True when any of the given bits is set.
	 */
	public final boolean hasState(int flag)
	{ if((state & flag) > 0) return true; return false; }
	public final boolean updateAndPaint(int worldX, int worldY, Graphics g)
	{
		/* Skip if not alive. */
		boolean drawn = true;
		// Bit 6 is the alive bit, which detach clears; a dead node is neither drawn nor blinked.
		if((state & (1 << 6)) == 0) return false;

		/* Blink: toggle visibility every flags[3] frames. */
		if(flags[3] > 0)
		{
			// With a blink rate of 4, the counter reaches 4, 8, 12 and so on, and visibility flips
			// on each of those frames.
			flags[2]++;
			if(flags[2] % flags[3] == 0)
			{
				/* Invert our flag. */
				if((state & 1) > 0) state &= ~1;
				else state |= 1;
			}
		}
		
		/* Don't paint if invisible. */
		if((state & 1) > 0) 
			drawn = paintAt(position[0] + worldX, position[1] + worldY, g);

		/* Detach if not OK. */
		if(!drawn) this.detach(scene);
		return drawn;
	}
	
	protected boolean paintAt(int x, int y, Graphics g)
	{ 
		// A failed draw cancels the node, which detaches it.
		if(!image.draw(g, x, y))
			return cancel();
		return true;
	}
	boolean update(byte ticks)
	{
		/* Skip if not alive. */
		this.flags[5] = ticks;
		if((state & (1 << 6)) == 0) return false;
		
		/* Update bounds. */
		fillBounds();
		// The previous position is saved before the limits and wrap steps below move the node, and
		// the duration and delay counters that follow only count while they are positive.
		lastPosition[0] = position[0]; lastPosition[1] = position[1];
		
		/* Expire when the duration runs out. */
		if(sizes[0] > 0 && --sizes[0] <= 0) return cancel();
		
		/* Fire the delayed instruction when the delay runs out. */
		if(scene != null && sizes[1] > 0 && 
				--sizes[1] <= 0) scene.onFrame(this, this.flags[6]);
		
		/* Advance attached limits. */
		if(xLimit != null)
			xLimit.attach();
		if(yLimit != null)
			yLimit.attach();
		// onUpdated runs after both limits have advanced, so the listener sees this frame's
		// position.
		if(scene != null) scene.onUpdated(this);
		
		// isActive is a hook for subclasses; returning false cancels the node after the limits and
		// the listener have run.
		if(!isActive()) return cancel();
		
		/* If no more animation frames, an exit can also be performed. */
		if(!image.finished)
		{
			// When checkFrame reports that the animation ended, the node switches to the next
			// animation and rewinds it first if it loops to itself; with no next animation the
			// node is cancelled.
			if(!image.checkFrame(ticks))
			{
				Animation next = image.next;
				if(next != null)
				{
					/* Rewind an animation that continues with itself. */
					if(next == image)
						image.rewind();
					setImage(next);
				} else return cancel();
			}
		}
		
		/* Wrap, clamp or cancel against the limits. */
		int wrap;
		// flags[0] sets the x-axis mode: 9 clamps to the limits, 7 wraps across them and 19
		// cancels outside them. Limits 0..240 with x = -5 wrap to 235.
		switch(this.flags[0])
		{
			case 9:
				if(position[0] < limits[0]) position[0] = limits[0];
				else if(position[0] > limits[2]) position[0] = limits[2];
				break;
			case 7:
				// lastPosition is shifted by the same amount, so the movement within a frame stays
				// the same across the wrap.
				if(position[0] < limits[0]) { wrap = limits[2] - limits[0]; position[0] += wrap; lastPosition[0] += wrap; }
				else if(position[0] > limits[2]) { wrap = limits[2] - limits[0]; position[0] -= wrap; lastPosition[0] -= wrap; }
				break;
			case 19:
				if(position[0] < limits[0]) return cancel();
				else if(position[0] > limits[2]) return cancel();
				break;
		}
		// flags[1] applies the same three modes to the y axis, using limits[1] and limits[3].
		switch(this.flags[1])
		{
			case 9:
				if(position[1] < limits[1]) position[1] = limits[1];
				else if(position[1] > limits[3]) position[1] = limits[3];
				break;
			case 7:
				if(position[1] < limits[1]) { wrap = limits[3] - limits[1]; position[1] += wrap; lastPosition[1] += wrap; }
				else if(position[1] > limits[3]) { wrap = limits[3] - limits[1]; position[1] -= wrap; lastPosition[1] -= wrap; }
				break;
			case 19:
				if(position[1] < limits[1]) return cancel();
				else if(position[1] > limits[3]) return cancel();
				break;
		}
		return true;
	}
	private boolean cancel()
	{ this.detach(scene); return false; }
	public boolean isActive() { return true; }

	/**
	 * A limit that is not valid throws; the old limit is invalidated before it is replaced, and
	 * the new one is attached right away as well as on every update.
	 */
	public final void setXLimit(Range lim)
	{
		/* Set limiting parameters. */
		if(lim != null && !lim.isValid()) throw new NullPointerException();
		
		/* Invalidate current limit */
		if(xLimit != null) xLimit.invalidate();

		/* Add limit to our limits. */
		xLimit = lim;
		if(xLimit != null) xLimit.attach();
	}
	public final void setYLimit(Range lim)
	{
		/* Set limiting parameters. */
		if(lim != null && !lim.isValid()) throw new NullPointerException();
		
		/* Invalidate current limit (See above). */
		if(yLimit != null) yLimit.invalidate();
		
		/* Then add. */
		yLimit = lim;
		if(yLimit != null) yLimit.attach();
	}
	
	/**
	 * Keeps the offset between the left edge and the position: if the left edge is at position -
	 * 8, setLeft(0) puts the position at 8.
	 */
	public final void setLeft(int x)
	{ int l = getBounds()[0]; position[0] = x - (l - position[0]); }
	/**
	 * The right edge is the left edge plus the width: with offset -8 and width 16, setRight(0)
	 * puts the position at -8.
	 */
	public final void setRight(int x)
	{ int r = getBounds()[0] + getBounds()[2]; position[0] = x - (r - position[0]); }
	public final void setTop(int y)
	{ int t = getBounds()[1]; position[1] = y - (t - position[1]); }
	public final void setBottom(int y)
	{ int b = getBounds()[1] + getBounds()[3]; position[1] = y - (b - position[1]); }
	
	public final void setLimits(int x1, int y1, int x2, int y2)
	{
		if(limits == null) limits = new int[4];
		limits[0] = x1;
		limits[1] = y1;
		limits[2] = x2;
		limits[3] = y2;
	}
	/**
	 * The x limit gives the horizontal range (limitAt(1) minimum, limitAt(0) maximum) and the
	 * y limit the vertical one, and the bounds cover the sprite across the whole range. A
	 * range of 119..121 with the sprite's edges 8 either side of its position gives left 111 and
	 * width 121 + 8 - 111 = 18.
	 */
	public final void computeBounds()
	{
		/* Compute left and right limits. */
		int minLeft = position[0];
		int maxLeft = position[0];
		if(xLimit != null)
		{
			minLeft = xLimit.limitAt(1);
			maxLeft = xLimit.limitAt(0);
		}
		
		/* Compute top and bottom limits. */
		int minTop = position[1];
		int maxTop = position[1];
		if(yLimit != null)
		{	
			minTop = yLimit.limitAt(1);
			maxTop = yLimit.limitAt(0);
		}
		
		/* Adjust limits by current bounds, from center. */
		int relX = position[0] - getBounds()[0];
		int relY = position[1] - getBounds()[1];
		int relR = getRight() - position[0];
		int relB = getBottom() - position[1];
		
		/* Calculate new boundry. */
		bounds[0] = minLeft - relX;
		bounds[1] = minTop - relY;
		bounds[2] = (maxLeft + relR) - bounds[0];
		bounds[3] = (maxTop + relB) - bounds[1];
		
		/* Without a limit, use the image bounds on that axis. */
		if(xLimit == null) { bounds[0] = getBounds()[0];
		bounds[2] = getBounds()[2]; }
		if(yLimit == null) { bounds[1] = getBounds()[1];
		bounds[3] = getBounds()[3]; }
		lastBounds[0] = position[0];
		lastBounds[1] = position[1];
	}

	/* Getters */
	public final Animation getImage() { return image; }
	boolean isAlive(byte flag)
	{ if((state & (1 << 6)) == 0) return false; return true; }

	/* Detach from scene. */
	void detach(SceneListener scene)
	{
		// The field is cleared and the limits invalidated before onDetached is called with the
		// parameter, so the listener gets a node that is already dead.
		this.scene = null;
		if(xLimit != null) { xLimit.invalidate(); xLimit = null; }
		if(yLimit != null) { yLimit.invalidate(); yLimit = null; }
		state &= ~(1 << 6);
		
		/* Notify the listener. */
		if(scene != null) scene.onDetached(this);
	}
	/* Getters */
	public int[] getBounds()
	{ 
		/* Get actual bounds. */
		int[] im;
		// Uses the animation's offsets when it has them and its frame bounds otherwise; both are
		// moved to the current position.
		if((im = image.getOffsets()) == null)
			return fillBounds();
		
		/* Translate bounds by actual position. */
		cachedBounds[0] = im[0] + position[0];
		cachedBounds[1] = im[1] + position[1];
		cachedBounds[2] = im[2];
		cachedBounds[3] = im[3];
		return cachedBounds; 
	}
	public final int getLeft() { return getBounds()[0]; }
	public final int getRight() { return getBounds()[0] + getBounds()[2]; }
	public final int getTop() { return getBounds()[1]; }
	public final int getBottom() { return getBounds()[1] + getBounds()[3]; }

	/* Flagging methods */
	public final void setXBoundMode(byte mode)
	{ if(limits == null) limits = new int[4]; flags[0] = mode; }
	public final void setYBoundMode(byte mode)
	{ if(limits == null) limits = new int[4]; flags[1] = mode; }
	
	private int[] fillBounds()
	{
		/* Compute the current bounds of image. */
		int[] frame = image.frameBounds;
		tmpBounds[0] = frame[0] + position[0];
		tmpBounds[1] = frame[1] + position[1];
		tmpBounds[2] = frame[2];
		tmpBounds[3] = frame[3];
		return tmpBounds; 
	}
	
	/* Animation control methods. */
	public final void startAnimation()
	{ state |= 1; flags[3] = 0; state |= 1 << 12; }
	/**
	 * Blinking restarts from a zero counter with the node visible.
	 */
	public final void setBlinkRate(int rate)
	{ flags[2] = 0; flags[3] = (byte)rate; state |= 1; }
	public final void stopAnimation()
	{ state &= ~1; flags[3] = 0; state &= ~(1 << 12); }
	
	public void remove()
	{
		/* Detach and mark as removed. */
		detach(scene);
		// Bit 10 marks a removed node, on top of the detach.
		state |= 1 << 10;
	}
	public final short getSpeed()
	{ return sizes[2]; }
	public final void setSpeed(short speed)
	{ sizes[2] = speed; }

	/* Hook for subclasses. */
	public void onAdded(int index) { }
	
	/**
	 * A negative duration is stored as it is and never expires, because update only counts down
	 * positive values.
	 */
	public final void setDuration(short duration)
	{
		/* A zero duration expires on the next update. */
		if(duration == 0) sizes[0] = 1;
		else sizes[0] = duration;
	}
	/**
	 * The delay is stored as a short, and the instruction goes through onFrame once, on the update
	 * where the delay reaches zero; setDelay(24, 101) fires on the 24th update.
	 */
	public final void setDelay(int delay, byte instruction)
	{ sizes[1] = (short)delay; flags[6] = instruction; }
}
