/*
 * SpriteNode's rules, with this test as the nodes' scene.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test builds a bare SpriteNode on a 4 x 4 image, with this class as its scene, and drives
 * update, updateAndPaint and the setters directly. It then checks positions, states, or the
 * ordered events that onFrame and onDetached record.
 */
public class SpriteNodeTest implements SceneListener
{
	private Vector events = new Vector();
	
	public void onMoved(SpriteNode node) { }
	public void onFrame(SpriteNode node, int instruction) { events.addElement("frame " + instruction); }
	public void onUpdated(SpriteNode node) { }
	/**
	 * Records the alive bit, 0x40, at the moment of the call, so a test can check that the node is
	 * already dead when it is told.
	 */
	public void onDetached(SpriteNode node) { events.addElement("detached, alive " + node.hasState(0x40)); }
	
	/* The host makes the images. */
	@Before public void start() throws Exception { Game.start(); }
	
	private SpriteNode node(Animation image)
	{
		SpriteNode node = new SpriteNode(image);
		node.scene = this;
		return node;
	}
	private SpriteNode node() { return node(new Animation(Image.createImage(4, 4))); }
	
	@Test public void blinksEveryRatePaints()
	{
		SpriteNode node = node();
		Graphics g = Image.createImage(8, 8).getGraphics();
		// With rate 2, bit 1 is expected to be set after paint 1, clear after paint 2 and set
		// again after paint 4.
		node.setBlinkRate(2);
		node.updateAndPaint(0, 0, g);
		assertTrue(node.hasState(1));
		node.updateAndPaint(0, 0, g);
		assertFalse(node.hasState(1));
		node.updateAndPaint(0, 0, g);
		node.updateAndPaint(0, 0, g);
		assertTrue(node.hasState(1));
	}
	
	@Test public void zeroDurationExpiresNextUpdateAndNegativeNever()
	{
		SpriteNode node = node();
		// Zero is expected to end the node on its first update; -1 keeps it alive through 100
		// updates.
		node.setDuration((short)0);
		assertFalse(node.update((byte)1));
		node = node();
		node.setDuration((short)-1);
		for(int i = 0; i < 100; i++) assertTrue(node.update((byte)1));
	}
	
	@Test public void delayFiresItsInstructionOnce()
	{
		SpriteNode node = node();
		node.setDelay(3, (byte)7);
		node.update((byte)1);
		node.update((byte)1);
		assertTrue(events.isEmpty());
		for(int i = 0; i < 5; i++) node.update((byte)1);
		// Two updates fire nothing, and seven produce exactly one event, so the delay of 3 fires
		// once and does not repeat.
		assertEquals("[frame 7]", events.toString());
	}
	
	@Test public void limitsClampWrapOrCancelOnEachAxis()
	{
		// Mode 9 clamps, 7 wraps and 19 cancels. In the 0 to 240 box, -5 clamps to 0 or wraps to
		// 235, and 245 clamps to 240 or wraps to 5.
		int[] modes = { 9, 7, 19 }, from = { -5, 245 }, clamped = { 0, 240 }, wrapped = { 235, 5 };
		for(int axis = 0; axis < 2; axis++)
			for(int m = 0; m < 3; m++)
				for(int side = 0; side < 2; side++)
				{
					SpriteNode node = node();
					node.setLimits(0, 0, 240, 240);
					if(axis == 0) node.setXBoundMode((byte)modes[m]);
					else node.setYBoundMode((byte)modes[m]);
					node.position[axis] = from[side];
					// Only the cancelling mode makes update return false.
					assertEquals(modes[m] != 19, node.update((byte)1));
					if(modes[m] != 19) assertEquals((m == 0 ? clamped : wrapped)[side], node.position[axis]);
				}
	}
	
	@Test public void endedAnimationMovesOnRewindsOrCancels()
	{
		Image image = Image.createImage(8, 4);
		// Two 4 x 4 frames, delay 1, one loop. In checkFrame the first update moves step to 1 with
		// count 1; the second wraps step to 0, completes the loop, drops loopsLeft to 0 and
		// returns false, so the node takes next on the second update.
		Animation once = new Animation(image, 0, 0, 4, 4, 2, 1, 1), after = new Animation(image);
		once.next = after;
		SpriteNode node = node(once);
		node.update((byte)1);
		assertSame(once, node.image);
		assertTrue(node.update((byte)1));
		assertSame(after, node.image);
		
		once.next = once;
		node = node(once);
		node.update((byte)1);
		assertTrue(node.update((byte)1));
		assertSame(once, node.image);
		// Taking itself as next resets the animation, so finished is false again.
		assertFalse(once.finished);
		
		once.next = null;
		node = node(once);
		node.update((byte)1);
		// With no next, the ended animation ends the node as well.
		assertFalse(node.update((byte)1));
		assertFalse(node.hasState(0x40));
	}
	
	@Test public void detachAndRemoveTellOnceWithTheNodeDead()
	{
		SpriteNode node = node();
		node.detach(node.scene);
		node.detach(node.scene);
		node = node();
		node.remove();
		node.remove();
		// Each node reports its detachment once, though detach or remove is called twice.
		assertEquals("[detached, alive false, detached, alive false]", events.toString());
		assertFalse(node.update((byte)1));
	}
	
	@Test public void dataSlotsAreKeptApart()
	{
		SpriteNode node = node();
		node.setData(0, 5);
		node.setData(2, 7);
		assertEquals(5, node.getData(0));
		assertEquals(7, node.getData(2));
	}
	
	@Test(expected = NullPointerException.class) public void invalidatedLimitIsRefused()
	{
		SpriteNode node = node();
		Motion limit = new Motion(node, 15);
		limit.invalidate();
		// An invalidated limit is expected to be refused with a NullPointerException.
		node.setXLimit(limit);
	}
	
	@Test public void motionCarriesItsRemainderAndTurnsAtItsBounds()
	{
		Engine.speed = 1;
		SpriteNode node = node();
		node.setSpeed((short)256);
		Motion half = new Motion(node, 15);
		half.setValue(10220220, -50);
		half.setValue(905071, 50);
		node.setXLimit(half);
		assertEquals(0, node.position[0]);
		node.update((byte)1);
		// The expected values fit this trace with node speed 256: 50 * 256 = 12800, below 25600
		// (baseRange * 256), so the attach done when the limit is set moves nothing and carries
		// 12800. The update then reaches 25600, one whole unit, times direction -1.
		assertEquals(-1, node.position[0]);
		
		node = node();
		node.position[1] = 10;
		Motion step = new Motion(node, 16);
		step.setValue(0, 11);
		step.setValue(1, 9);
		step.setValue(3, 4);
		step.setValue(10220222, 2);
		node.setYLimit(step);
		// When the limit is set, 10 + 4 = 14 passes the upper bound 11, so y stops at 11, heading
		// turns negative and turns drops to 1.
		assertEquals(11, node.position[1]);
		node.update((byte)1);
		// 11 - 4 = 7 passes the lower bound 9, so y stops at 9 and turns reaches 0.
		assertEquals(9, node.position[1]);
		node.update((byte)1);
		// With turns at 0, attach returns before stepping, so y stays at 9.
		assertEquals(9, node.position[1]);
	}
}
