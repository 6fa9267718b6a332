/*
 * A Range that also moves its node: by its speed (key 10220220, signed; key 905071, its
 * magnitude), scaled by the node's speed and Engine.speed with the remainder carried over, and by
 * its step (key 3), which turns at the bounds, for as many turns as key 10220222 allows.
 */

/* Class implementation */
public class Motion extends Range
{
	/* Class members */
	private int direction, magnitude, remainder;
	private int step, heading = 1, turns = -1;
	
	/* CTOR */
	public Motion(SpriteNode node, int axis) { super(node, axis); }
	
	/* Methods */
	public void setValue(int key, int value)
	{
		switch(key)
		{
			case 3: step = value; break;
			case 10220220: direction = value < 0 ? -1 : 1; break;
			case 905071: magnitude = value; break;
			case 10220222: turns = value; break;
			default: super.setValue(key, value);
		}
	}
	public void attach()
	{
		/* Speed */
		int moved = magnitude * node.getSpeed() * Engine.speed + remainder;
		remainder = moved % (GameCanvas.baseRange * 256);
		node.position[axis] += direction * (moved / (GameCanvas.baseRange * 256));
		
		/* Step toward the bound ahead, turning there. */
		if(step == 0 || turns == 0) return;
		int at = node.position[axis] + heading * step;
		int bound = limitAt(heading > 0 ? 0 : 1);
		if(heading > 0 ? at > bound : at < bound)
		{
			at = bound;
			heading = -heading;
			if(turns > 0) turns--;
		}
		node.position[axis] = at;
	}
}
