/*
 * Drives the advert flow from start to finish. With the HTTP servers stopped, the advert loader
 * reaches its retry state, and a tap on the bottom right ends the MIDlet. A second launch retries
 * with Fire once the servers are back, and the main menu then follows. advertRequests counts
 * advert requests in the server log that Harness fills from another thread, so the totals of one
 * and then two show that the advert screen after a game fetches one further advert. A tap leaves
 * that screen without opening anything, while Fire opens the current advert URL.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdvertTest extends ServersUp {

	static int advertRequests() {
		int n = 0;
		// The log is a synchronized list that Harness's reader thread appends to, and iterating
		// over such a list needs the caller to hold its lock.
		synchronized (Harness.serverLog) {
			for (String line : Harness.serverLog) if (line.contains("/simpleM2M/clientRequestHtmlAd")) n++;
		}
		return n;
	}

	static AdCanvas2 loaderInRetryState() {
		Harness.launch();
		// current() is checked before errorState is read, so the field is only looked up on the
		// loader screen, and the Boolean is unboxed for the test.
		Harness.waitFor("the advert loader's retry state", () -> Harness.current() instanceof AdCanvas2
				&& (Boolean) Harness.field(Harness.current(), "errorState"));
		return (AdCanvas2) Harness.current();
	}

	static AdCanvas exitToAdvert() {
		PlayTest.newGame();
		PlayTest.game.keyPressed(Harness.FIRE);
		// Fire pauses the game, and Up wraps the pause menu from item 1 to item 3, the item that
		// PauseTest shows leads out to the advert.
		PlayTest.game.keyPressed(Harness.UP);
		PlayTest.game.keyPressed(Harness.FIRE);
		Harness.waitFor("the post-game advert", () -> Harness.current() instanceof AdCanvas);
		return (AdCanvas) Harness.current();
	}

	@Test
	public void theLoaderRetriesOrQuitsAndTheAdvertShowsAfterAGame() throws Exception {
		// With the servers down, the loader's advert request fails, which puts it into its retry
		// state.
		Harness.stopServers();
		// a tap on the "no" image drawn at the bottom right
		loaderInRetryState().pointerPressed(160, 210);
		// midlet() returns null once no GameMIDlet is current, so this waits for the destroy to
		// finish.
		Harness.waitFor("the MIDlet to be destroyed", () -> Harness.midlet() == null);

		AdCanvas2 loader = loaderInRetryState();
		// The servers must be up before Fire, or the retry would fail again.
		Harness.startServers();
		loader.keyPressed(Harness.FIRE);
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
		// Requests made while the servers were down never reached the log, so only the successful
		// retry is counted.
		assertEquals(1, advertRequests());
		assertEquals("http://m2m1.inner-active.com/simpleM2M/click?ad=1&src=MissionSky", GameMIDlet.adUrl);
		// the stand-in sends the image without a Content-Length
		assertEquals(120, GameMIDlet.adImage.getWidth());

		exitToAdvert().pointerPressed(160, 210);
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
		// The next advert arrives after the menu is already showing, so its URL is polled until it
		// carries the second advert's number.
		Harness.waitFor("a new advert", () -> GameMIDlet.adUrl.contains("ad=2&"));
		assertEquals(2, advertRequests());
		// Leaving by a tap sends no platform request.
		assertTrue(Harness.platformRequests.isEmpty());

		exitToAdvert().keyPressed(Harness.FIRE);
		Harness.waitFor("the advert's link to be opened", () -> !Harness.platformRequests.isEmpty());
		// Fire opens exactly the advert URL held at that moment, as recorded by Harness's message
		// listener.
		assertEquals(GameMIDlet.adUrl, Harness.platformRequests.get(0));
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
	}
}
