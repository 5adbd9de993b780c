/*
 * Checks the pause menu of a running game. Fire or hideNotify stops the game loop, and Fire also
 * releases the music. The private menuIndex runs from 1 to 3 and wraps: item 1 resumes and starts
 * the music again, item 2 restarts the level, and item 3 exits to the advert. A restart resets
 * score, health and missiles to 0, 10 and 3, removes every enemy and pickup spawned, returns the
 * map toward its start and places the player at x = 80. The menu reopens on the item last chosen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class PauseTest extends ServersUp {

	@BeforeClass
	public static void play() {
		PlayTest.play();
	}

	static int menuIndex() {
		return ((Integer) Harness.field(PlayTest.game, "menuIndex")).intValue();
	}

	@Test
	public void fireOrHidingPausesAndThePauseMenuResumesRestartsAndExits() throws Exception {
		MyCanvas game = PlayTest.game;
		game.keyPressed(Harness.FIRE);
		assertEquals(false, GameScreen.running);
		assertNull("the music is released", game.musicPlayer);
		game.keyPressed(Harness.UP);
		// Up from item 1 wraps to item 3, and Down from 3 wraps back to 1.
		assertEquals(3, menuIndex());
		game.keyPressed(Harness.DOWN);
		assertEquals(1, menuIndex());
		game.keyPressed(Harness.FIRE);
		assertTrue(GameScreen.running);
		// Resuming creates a new music player and starts it.
		assertEquals(Player.STARTED, game.musicPlayer.getState());

		// An enemy and a pickup are spawned and every counter is moved away from its start value,
		// so the restart's reset can be seen.
		PlayTest.spawn(208, 10, 10);
		PlayTest.spawn(212, 100, 10);
		GameScreen.score = 700;
		GameScreen.health = 4;
		GameScreen.missiles = 1;
		// scrollY falls as the map scrolls, so a larger value after the restart means the map went
		// back toward its start.
		int scrolled = GameScreen.mapLoader.scrollY;
		game.hideNotify();
		assertEquals(false, GameScreen.running);
		// Down moves from item 1 to item 2, restart.
		game.keyPressed(Harness.DOWN);
		game.keyPressed(Harness.FIRE);
		assertTrue(GameScreen.running);
		assertEquals(0, GameScreen.score);
		assertEquals(10, GameScreen.health);
		assertEquals(3, GameScreen.missiles);
		assertEquals(0, PlayTest.count(208) + PlayTest.count(212));
		assertTrue(GameScreen.mapLoader.scrollY > scrolled);
		assertEquals(80, GameScreen.player.bounds.left);

		game.keyPressed(Harness.FIRE);
		assertEquals("the pause menu keeps its place", 2, menuIndex());
		// Down from item 2 reaches item 3, exit, which leads to the advert; the right soft key
		// then returns to the menu.
		game.keyPressed(Harness.DOWN);
		game.keyPressed(Harness.FIRE);
		Harness.waitFor("the post-game advert", () -> Harness.current() instanceof AdCanvas);
		((AdCanvas) Harness.current()).keyPressed(Harness.RIGHT_SOFT);
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
	}
}
