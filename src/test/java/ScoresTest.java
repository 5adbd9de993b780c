/*
 * Exercises the online score table through the scores screen. post sets the player's name and best
 * score and opens the screen, which sends them and lists the answer in the public names and scores
 * arrays, best first. The private playerRank is "---" for the default name "Player", and an empty
 * name is sent as that default. With the servers stopped the screen shows its retry prompt: a tap
 * on the bottom right returns to the menu, and Fire after the servers restart retries on the same
 * screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest extends ServersUp {

	@BeforeClass
	public static void start() {
		Harness.start();
	}

	static boolean flag(ScoreScreen screen, String name) {
		return (Boolean) Harness.field(screen, name);
	}

	static ScoreScreen open() {
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
		MenuCanvas menu = (MenuCanvas) Harness.current();
		// One Down from item 1 reaches the scores screen.
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		Harness.waitFor("the scores screen", () -> Harness.current() instanceof ScoreScreen);
		ScoreScreen screen = (ScoreScreen) Harness.current();
		// The prompt clears once the request gets an answer; either showScores or showError is
		// then set.
		Harness.waitFor("an answer", () -> !flag(screen, "showPrompt"));
		return screen;
	}

	/** Posts the name and best score as the game would after a game over, and returns the screen's list. */
	static ScoreScreen post(String name, int score) {
		GameMIDlet.playerName = name;
		GameMIDlet.highScore = score;
		ScoreScreen screen = open();
		assertTrue(flag(screen, "showScores"));
		return screen;
	}

	static void back(ScoreScreen screen) {
		screen.keyPressed(Harness.FIRE);
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
	}

	@Test
	public void postedNamesComeBackBestFirstWithTheRank() throws Exception {
		ScoreScreen screen = post("Player", 100);
		assertEquals("Player", screen.names[0]);
		assertEquals("100", screen.scores[0]);
		assertEquals("the default name has no rank", "---", Harness.field(screen, "playerRank"));
		back(screen);

		// Posting 900 and then 300 gives the order 900, 300, 100, and Zed ranks "2"; the ampersand
		// comes back unchanged.
		screen = post("Ace & Bo", 900);
		back(screen);
		screen = post("Zed", 300);
		assertEquals("Ace & Bo", screen.names[0]);
		assertEquals("900", screen.scores[0]);
		assertEquals("Zed", screen.names[1]);
		assertEquals("Player", screen.names[2]);
		assertEquals("100", screen.scores[2]);
		assertEquals("2", Harness.field(screen, "playerRank"));
		back(screen);

		// The empty name becomes "Player", and 5000 puts that name first, so the rank is "---"
		// again.
		screen = post("", 5000);
		assertEquals("an empty name is sent as the default", "Player", GameMIDlet.playerName);
		assertEquals("Player", screen.names[0]);
		assertEquals("5000", screen.scores[0]);
		assertEquals("---", Harness.field(screen, "playerRank"));
		back(screen);
	}

	@Test
	public void withoutTheServerTheRetryPromptShowsAndFireRetries() throws Exception {
		// With no server, the request fails and the screen shows its error.
		Harness.stopServers();
		ScoreScreen screen = open();
		assertTrue(flag(screen, "showError"));
		// a tap on the "no" image drawn at the bottom right
		screen.pointerPressed(160, 215);
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);

		// The servers are still down, so reopening shows the error again.
		screen = open();
		assertTrue(flag(screen, "showError"));
		Harness.startServers();
		// Fire retries on the same screen object, now that the servers have been restarted.
		screen.keyPressed(Harness.FIRE);
		// A copy is made because screen is reassigned, and a lambda can capture only an
		// effectively final local.
		ScoreScreen retried = screen;
		Harness.waitFor("the list", () -> flag(retried, "showScores"));
		assertEquals(GameMIDlet.playerName, screen.names[0]);
		back(screen);
	}
}
