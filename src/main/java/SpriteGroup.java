/*
 * A node that holds other nodes, kept in order of depth, lowest first, so that a higher depth
 * paints over a lower one. Children are placed relative to the group.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/* Class implementation */
public class SpriteGroup extends SpriteNode
{
	/* Class members */
	private Vector children = new Vector();
	private int[] groupBounds = new int[4];
	
	/* Methods */
	public void add(SpriteNode node, int depth)
	{
		node.depth = depth;
		add(node);
	}
	/* Inserts the node after those of equal depth. */
	public void add(SpriteNode node)
	{
		int index;
		synchronized(children)
		{
			index = children.size();
			while(index > 0 && ((SpriteNode)children.elementAt(index - 1)).depth > node.depth) index--;
			children.insertElementAt(node, index);
		}
		node.parent = this;
		node.onAdded(index);
	}
	/* A copy of the children, which may change while it is walked. */
	SpriteNode[] nodes()
	{
		synchronized(children)
		{
			SpriteNode[] nodes = new SpriteNode[children.size()];
			children.copyInto(nodes);
			return nodes;
		}
	}
	boolean update(byte ticks)
	{
		if(!super.update(ticks)) return false;
		SpriteNode[] nodes = nodes();
		for(int i = 0; i < nodes.length; i++)
			if(!nodes[i].update(ticks)) children.removeElement(nodes[i]);
		return true;
	}
	protected boolean paintAt(int x, int y, Graphics g)
	{
		SpriteNode[] nodes = nodes();
		for(int i = 0; i < nodes.length; i++) nodes[i].updateAndPaint(x, y, g);
		return true;
	}
	/* The union of the children's bounds, moved by the group's position. */
	public int[] getBounds()
	{
		SpriteNode[] nodes = nodes();
		int left = 0, top = 0, right = 0, bottom = 0;
		for(int i = 0; i < nodes.length; i++)
		{
			int[] b = nodes[i].getBounds();
			if(i == 0 || b[0] < left) left = b[0];
			if(i == 0 || b[1] < top) top = b[1];
			if(i == 0 || b[0] + b[2] > right) right = b[0] + b[2];
			if(i == 0 || b[1] + b[3] > bottom) bottom = b[1] + b[3];
		}
		groupBounds[0] = left + position[0];
		groupBounds[1] = top + position[1];
		groupBounds[2] = right - left;
		groupBounds[3] = bottom - top;
		return groupBounds;
	}
}
