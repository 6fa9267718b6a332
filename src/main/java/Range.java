/*
 * A limit on one axis of a node (axis 15 is x, 16 is y): an upper bound (key 0) and a lower
 * bound (key 1). A bound never set reads as the node's current coordinate.
 */

/* Class implementation */
public abstract class Range
{
	/* Class members */
	protected SpriteNode node;
	protected int axis;
	private int[] bounds = new int[2];
	private boolean[] set = new boolean[2];
	private boolean valid = true;
	
	/* CTOR */
	public Range(SpriteNode node, int axis)
	{
		this.node = node;
		this.axis = axis - 15;
	}
	
	/* Methods */
	public void setValue(int key, int value)
	{
		if(key > 1) return;
		bounds[key] = value;
		set[key] = true;
	}
	public final int limitAt(int key)
	{ return set[key] ? bounds[key] : node.position[axis]; }
	public final boolean isValid() { return valid; }
	public final void invalidate() { valid = false; }
	/* One update's work on the node. */
	public abstract void attach();
}
