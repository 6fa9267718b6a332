/*
 * The tile sprites that the menu hands out by name, in the low-res layout of the 176 x 220 screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Subclasses override device() and cells() to run the same checks on another screen. The expected
 * cells are scaled by GameResources.tileWidth, which init sets to 16 or 24 from the screen width.
 */
public class TileSpritesTest
{
	private static final String[] KEYS = { "<ice>", "<fire>", "<charcoal>", "<plant>", "<wind>" };
	
	protected String[] device() { return new String[0]; }
	/* Column, row, frames, phase and mode of each key's animation. */
	protected int[][] cells()
	{ return new int[][] { { 0, 2, 1, 0, 0 }, { 1, 2, 2, 0, 0 }, { 1, 3, 1, 0, 0 }, { 2, 3, 2, 0, 0 }, { 3, 2, 3, 2, 0 } }; }
	
	@Test public void blocksLieEdgeToEdgeRoundZero() throws Exception
	{
		Engine scene = Game.start(device()).engine;
		int w = GameResources.tileWidth;
		SpriteNode[] blocks = ((SpriteGroup)scene.createNamedSprite("<blocks>")).nodes();
		assertEquals(4, blocks.length);
		for(int i = 0; i < 4; i++)
		{
			// With w 16, block i spans (i - 2) * 16 to (i - 1) * 16, so the four blocks cover -32
			// to 32 edge to edge, each cut from column i of row 0.
			assertEquals((i - 2) * w, blocks[i].getLeft());
			assertEquals((i - 1) * w, blocks[i].getRight());
			assertEquals(i * w, blocks[i].image.x);
			assertEquals(0, blocks[i].image.y);
		}
	}
	
	@Test public void elementTilesShareTheirAnimationCutAtTheirCells() throws Exception
	{
		Engine scene = Game.start(device()).engine;
		int w = GameResources.tileWidth;
		for(int i = 0; i < KEYS.length; i++)
		{
			Animation tile = scene.createNamedSprite(KEYS[i]).image;
			SpriteNode again = scene.createNamedSprite(KEYS[i]);
			// Each call is expected to give a new node, but all of them share one Animation.
			assertSame(tile, again.image);
			assertNotSame(again, scene.createNamedSprite(KEYS[i]));
			// tile.y is also divided by w, which init makes equal to the tile height.
			assertArrayEquals(cells()[i], new int[] { tile.x / w, tile.y / w, tile.frames, tile.phase, tile.mode });
		}
		// A key with no sprite is expected to give null.
		assertNull(scene.createNamedSprite("<sand>"));
	}
}
