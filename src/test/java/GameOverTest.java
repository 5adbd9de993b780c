/*
 * Plays three game overs in name order, and each test depends on the best score the one before it
 * left in the record store. die sets the score, leaves one point of health and flies a kind 201
 * plane into the player with auto fire held. A score above the best opens a name box; enter fills
 * it, sends OK through the MIDlet's commandAction and waits for the game-over screen. Record 3
 * holds the best score and record 4 the name. backToMenu leaves through the advert and starts a
 * new game, so the next test begins in play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.sound.sampled.Clip;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The order is fixed: b's 2600 beats a's 2500, and c's 1200 is checked against b's 2600.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest extends ServersUp {

	@BeforeClass
	public static void play() {
		PlayTest.play();
	}

	/** The last point of health goes to an enemy plane flying into the player. */
	static void die(int score) {
		GameScreen.score = score;
		GameScreen.health = 1;
		// Without holding fire, the player's shots could destroy the plane before it reaches the
		// player.
		PlayTest.holdFire();
		PlayTest.spawn(201, GameScreen.player.bounds.left, GameScreen.player.bounds.top);
	}

	static TextBox nameBox() {
		// Allows 30 seconds instead of the default 20 between the death and the name box.
		Harness.waitFor("the name box", 30000, () -> Harness.current() instanceof TextBox);
		return (TextBox) Harness.current();
	}

	static void enter(TextBox box, String name) {
		box.setString(name);
		// Builds an OK command and calls the MIDlet's handler directly, in place of a soft key
		// press.
		Harness.midlet().commandAction(new Command("OK", Command.OK, 0), box);
		Harness.waitFor("the game-over screen", () -> Harness.current() == PlayTest.game && PlayTest.game.gameOver);
	}

	static void backToMenu() {
		PlayTest.game.keyPressed(Harness.FIRE);
		Harness.waitFor("the post-game advert", () -> Harness.current() instanceof AdCanvas);
		((AdCanvas) Harness.current()).keyPressed(Harness.RIGHT_SOFT);
		// Starts a fresh game, so the next test's die finds a running level and player.
		PlayTest.newGame();
	}

	@Test
	public void a_aNewHighScoreAsksForTheNameAndIsStored() throws Exception {
		MyCanvas game = PlayTest.game;
		die(2500);
		// the host's WAV player reports no state: its sound line is what plays
		Harness.waitFor("the death sound", () -> game.sfxPlayer != null && ((Clip) Harness.field(game.sfxPlayer, "clip")).isRunning());
		assertEquals(false, GameScreen.running);
		assertTrue(GameScreen.inMenu);
		TextBox box = nameBox();
		assertNull("the game's images are released, the missile icon too", TileMap.missileIcon);
		// Names are limited to 8 characters.
		assertEquals(8, box.getMaxSize());
		// The bar in the entered name is stored as a space, giving "Ace Bo" in record 4 and in
		// playerName.
		enter(box, "Ace|Bo");
		Harness.waitFor("the score to be stored", () -> "2500".equals(Harness.record(3)));
		assertEquals("Ace Bo", Harness.record(4));
		assertEquals("2", Harness.record(2));
		assertEquals("Ace Bo", GameMIDlet.playerName);
		assertEquals(2500, GameMIDlet.highScore);
		backToMenu();
	}

	@Test
	public void b_anEmptyNameIsStoredAsEntered() throws Exception {
		die(2600);
		enter(nameBox(), "");
		Harness.waitFor("the score to be stored", () -> "2600".equals(Harness.record(3)));
		// The stored name stays empty here; ScoresTest shows that the default name is only
		// substituted when scores are sent.
		assertEquals("", Harness.record(4));
		backToMenu();
	}

	@Test
	public void c_aScoreNotAboveTheBestGoesStraightToGameOver() throws Exception {
		// 1200 is not above the 2600 that b stored, so no name box appears.
		die(1200);
		Harness.waitFor("the game-over screen", 30000, () -> PlayTest.game.gameOver);
		assertTrue(Harness.current() == PlayTest.game);
		// The best score in record 3 is unchanged.
		assertEquals("2600", Harness.record(3));
		PlayTest.game.keyPressed(Harness.FIRE);
		// This last test leaves the advert showing rather than returning to the menu.
		Harness.waitFor("the post-game advert", () -> Harness.current() instanceof AdCanvas);
	}
}
