/*
 * The menu as the game starts it on the default 176 x 220 screen: the backdrop, the tile stream,
 * the background's wobble, the repaint rate and the menu's screen.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.Test;

/**
 * Every test shares one running MIDlet, because Game.start boots the headless host only while none
 * exists and otherwise stops the loop of the existing one. Each test then steps the canvas by hand
 * and reads the scene's nodes by depth: 1 for the tunnel, 2 for the tiles and 3 for the
 * background.
 */
public class MenuTest
{
	private GameMIDlet midlet;
	
	@Before public void start() throws Exception { midlet = Game.start(); }
	
	@Test public void startBuildsTheMenuInTheLowResLayout() throws Exception
	{
		// Engine.speed is static, so this reads whatever the scene last set, and other tests in
		// the same JVM can change it.
		assertEquals(6, Engine.speed);
		assertFalse(GameResources.highRes);
		assertEquals(16, GameResources.tileWidth);
		SpriteNode tunnel = (SpriteNode)Game.layer(1).elementAt(0);
		// 88 and 110 are half of 176 and 220, the centre of the default screen.
		assertEquals(88, tunnel.position[0]);
		assertEquals(110, tunnel.position[1]);
		assertFalse(Game.layer(2).isEmpty());
		SpriteNode background = (SpriteNode)Game.layer(3).elementAt(0);
		// Centred in the top 135 rows: (135 - 90) / 2.
		assertEquals(22, background.getTop());
		// The third argument is a delta: x must be exactly 88 unless a wobble limit is already
		// attached, in which case 87 to 89 is accepted.
		assertEquals(88, background.position[0], background.xLimit == null ? 0 : 1);
	}
	
	@Test public void backdropLoopsTheMusicAtVolume50() throws Exception
	{
		// The volume is read from SoundPlayer, which keeps the last level passed to setVolume.
		assertEquals(Player.STARTED, GameCanvas.player.playing.getState());
		assertEquals(50, GameCanvas.player.volume);
	}
	
	@Test public void tilesStreamOutAndGoOnceOffScreen() throws Exception
	{
		Vector before = Game.layer(2);
		SpriteNode tile = (SpriteNode)before.lastElement();
		int[][] at = new int[before.size()][];
		// Cloned because each position array belongs to its node; without the copy the before and
		// after values would be the same array.
		for(int i = 0; i < at.length; i++) at[i] = ((SpriteNode)before.elementAt(i)).position.clone();
		Game.step(3);
		Vector after = Game.layer(2);
		// SpriteGroup.add puts a node after those of equal depth, so a last element that is new
		// proves a tile was added.
		assertFalse(before.contains(after.lastElement()));
		boolean diagonal = false;
		for(int i = 0; i < at.length; i++)
		{
			int[] now = ((SpriteNode)before.elementAt(i)).position;
			// At least one tile must have moved on both axes.
			diagonal |= now[0] != at[i][0] && now[1] != at[i][1];
		}
		assertTrue(diagonal);
		
		// Capped at 200 steps so the test ends even if the tile never leaves.
		for(int i = 0; i < 200 && Game.layer(2).contains(tile); i++) Game.step(1);
		assertFalse(Game.layer(2).contains(tile));
		int x = tile.position[0], y = tile.position[1];
		// The margins lie 8 beyond each edge, half of a 16-pixel low-res tile, so a centre past
		// them puts the whole centred frame off the 176 x 220 screen.
		assertTrue(x < -8 || x > 184 || y < -8 || y > 228);
	}
	
	@Test public void backgroundWobblesNowAndThen() throws Exception
	{
		SpriteNode background = (SpriteNode)Game.layer(3).elementAt(0);
		// Waits up to 192 steps for the scene to attach an x limit.
		for(int i = 0; i < 192 && background.xLimit == null; i++) Game.step(1);
		Range wobble = background.xLimit;
		assertTrue(wobble instanceof Motion);
		// Key 0 is the upper bound and key 1 the lower, one either side of 88.
		assertEquals(89, wobble.limitAt(0));
		assertEquals(87, wobble.limitAt(1));
		// Counting the step that attached it as the first, the wobble is expected to keep x within
		// 87 to 89 for 18 steps and then be gone, with x back at 88.
		for(int i = 1; i < 18; i++)
		{
			Game.step(1);
			assertTrue(background.position[0] >= 87 && background.position[0] <= 89);
		}
		assertSame(wobble, background.xLimit);
		Game.step(1);
		assertNull(background.xLimit);
		assertEquals(88, background.position[0]);
	}
	
	@Test public void everySecondStepRepaints() throws Exception
	{
		// Blinking at rate 1 flips the tunnel on every paint.
		SpriteNode tunnel = (SpriteNode)Game.layer(1).elementAt(0);
		tunnel.setBlinkRate(1);
		boolean shown = tunnel.hasState(1), flipped = false;
		for(int i = 0; i < 4; i++)
		{
			Game.step(1);
			boolean flips = tunnel.hasState(1) != shown;
			// Whether a step flips the state must alternate, which holds when the canvas repaints
			// only on every second step, that is when engine.frameSkip is 2.
			if(i > 0) assertTrue(flips != flipped);
			flipped = flips;
			shown = tunnel.hasState(1);
		}
		tunnel.startAnimation();
	}
	
	@Test public void screenDrawsTheIconGridInTheCorners() throws Exception
	{
		// Expected top-left corner of each icon's cell in the sheet: a 2 x 2 grid of 24-pixel
		// cells.
		int[][] cells = { { 0, 0 }, { 24, 24 }, { 24, 0 }, { 0, 24 } };
		for(int i = 0; i < 4; i++)
		{
			Animation icon = midlet.engine.iconFrames[i];
			assertEquals(cells[i][0], icon.x);
			assertEquals(cells[i][1], icon.y);
			assertEquals(24, icon.w);
		}
		Image frame = Image.createImage(176, 220);
		midlet.canvas.paint(frame.getGraphics());
		int[] pixel = new int[1];
		// Each point lies 2 pixels in from a corner. GameResources.paint centres each icon 12
		// pixels in from its corner, so every point falls inside an icon, whatever order the icons
		// are in.
		int[][] corners = { { 2, 2 }, { 173, 2 }, { 2, 217 }, { 173, 217 } };
		for(int i = 0; i < 4; i++)
		{
			frame.getRGB(pixel, 0, 1, corners[i][0], corners[i][1], 1, 1);
			// Compared without the alpha byte.
			assertEquals(0x2850C8, pixel[0] & 0xFFFFFF);
		}
	}
}
