/*
 * Walks the six main menu items by key and by tap. selected reads the private selectedIndex, which
 * counts items from 1 and wraps at both ends. Each screen opened from the menu returns to a new
 * menu that starts again on item 1, so the number of Down presses gives the item: 1 Start, 2
 * scores, 3 options, 4 help, 5 about, 6 exit. Help and about are overlays on the same canvas. Exit
 * destroys the MIDlet without a URL, while the right soft key on a fresh menu opens the studio
 * page and destroys it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends ServersUp {

	static int selected(MenuCanvas menu) {
		return ((Integer) Harness.field(menu, "selectedIndex")).intValue();
	}

	static MenuCanvas menu() {
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
		return (MenuCanvas) Harness.current();
	}

	@Test
	public void itemsWrapOpenTheirScreensAndExitOrTheStudioPageQuit() throws Exception {
		GameMIDlet midlet = Harness.start();
		MenuCanvas menu = menu();
		menu.keyPressed(Harness.UP);
		// Up from item 1 wraps to item 6, and Down from 6 wraps back to 1.
		assertEquals(6, selected(menu));
		menu.keyPressed(Harness.DOWN);
		assertEquals(1, selected(menu));

		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		Harness.waitFor("the scores screen", () -> Harness.current() instanceof ScoreScreen);
		// The scores screen shows a prompt until its request is answered; Fire is sent only after
		// that.
		Harness.waitFor("the scores list", () -> !(Boolean) Harness.field(Harness.current(), "showPrompt"));
		((ScoreScreen) Harness.current()).keyPressed(Harness.FIRE);

		menu = menu();
		// The returned menu starts on item 1 again, so two Downs reach options.
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		Harness.waitFor("the options screen", () -> Harness.current() instanceof OptionsCanvas);
		((OptionsCanvas) Harness.current()).keyPressed(Harness.RIGHT_SOFT);

		menu = menu();
		// Three Downs from item 1 reach help.
		for (int i = 0; i < 3; i++) menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		assertTrue((Boolean) Harness.field(menu, "showingHelp"));
		// While help is showing, the right soft key makes no platform request, unlike on the plain
		// menu.
		menu.keyPressed(Harness.RIGHT_SOFT);
		assertTrue(Harness.platformRequests.isEmpty());
		// Fire closes help, and the next Down moves from item 4 to item 5.
		menu.keyPressed(Harness.FIRE);
		assertEquals(false, Harness.field(menu, "showingHelp"));
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		assertTrue((Boolean) Harness.field(menu, "showingAbout"));
		menu.pointerPressed(120, 100);
		assertEquals("a tap on Start behind About does nothing", false, Harness.field(menu, "loading"));
		// The taps and Fire that follow leave About closed and the same menu current.
		menu.pointerPressed(40, 210);
		assertEquals(false, Harness.field(menu, "showingAbout"));
		menu.pointerPressed(120, 180);
		menu.keyPressed(Harness.FIRE);
		assertEquals(false, Harness.field(menu, "showingAbout"));
		assertTrue(Harness.current() == menu);

		// Down from item 5 reaches item 6, which destroys the MIDlet; midlet() then no longer
		// returns the same object.
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		Harness.waitFor("the MIDlet to be destroyed", () -> Harness.midlet() != midlet);
		assertTrue(Harness.platformRequests.isEmpty());

		Harness.start();
		// A fresh MIDlet's menu sends the studio page as a platform request and then ends.
		menu().keyPressed(Harness.RIGHT_SOFT);
		Harness.waitFor("the studio page request", () -> !Harness.platformRequests.isEmpty());
		assertEquals("http://www.facebook.com/SampleGameStudio", Harness.platformRequests.get(0));
		Harness.waitFor("the MIDlet to be destroyed", () -> Harness.midlet() == null);
	}
}
