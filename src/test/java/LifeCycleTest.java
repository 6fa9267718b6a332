/*
 * The music across pause and resume, and the images let go on exit.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.Test;

/**
 * Starts the game, checks that pausing stops the music and resuming starts it again, then destroys
 * the app and expects the layer 1 and 3 sprites to lose their images and leave their layers within
 * three steps.
 */
public class LifeCycleTest
{
	@Test public void musicStopsOnPauseAndReturnsAndImagesGoOnExit() throws Exception
	{
		GameMIDlet midlet = Game.start();
		// Kept before pausing, because SoundPlayer.play(null, 0) closes the player and sets
		// playing to null.
		Player music = GameCanvas.player.playing;
		midlet.pauseApp();
		assertTrue(music.getState() != Player.STARTED);
		midlet.startApp();
		assertEquals(Player.STARTED, GameCanvas.player.playing.getState());
		
		SpriteNode tunnel = (SpriteNode)Game.layer(1).elementAt(0);
		SpriteNode background = (SpriteNode)Game.layer(3).elementAt(0);
		midlet.destroyApp(true);
		assertNull(tunnel.image.image);
		assertNull(background.image.image);
		Game.step(3);
		assertTrue(Game.layer(1).isEmpty());
		assertTrue(Game.layer(3).isEmpty());
	}
}
