/*
 * Receives the events of the SpriteNodes it is set on as their scene.
 */

/* Class implementation */
public interface SceneListener
{
	/* The node was given another animation. */
	public void onMoved(SpriteNode node);
	/* The node's delay ran out with this instruction. */
	public void onFrame(SpriteNode node, int instruction);
	/* The node's limits have advanced for this update. */
	public void onUpdated(SpriteNode node);
	/* The node was detached and is dead. */
	public void onDetached(SpriteNode node);
}
