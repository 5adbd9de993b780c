/*
 * Runs in name order on one MIDlet, opening the options screen through menu item 3 and leaving
 * with the right soft key, which is when values are stored. The first row turns sounds off with
 * Left and back to 50 with Right. The second row steps volume by 10 between 0 and 100. Record 1
 * stores the volume, while soundVolume takes that value only on leaving with sounds on and stays 0
 * with sounds off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OptionsTest extends ServersUp {

	@BeforeClass
	public static void start() {
		Harness.start();
	}

	/**
	 * Two Downs from item 1 reach options.
	 */
	static OptionsCanvas open() {
		MenuCanvas menu = (MenuCanvas) Harness.current();
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.DOWN);
		menu.keyPressed(Harness.FIRE);
		Harness.waitFor("the options screen", () -> Harness.current() instanceof OptionsCanvas);
		return (OptionsCanvas) Harness.current();
	}

	static void back(OptionsCanvas options) {
		options.keyPressed(Harness.RIGHT_SOFT);
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
	}

	@Test
	public void a_soundsTurnOffAndOnAndTheVolumeStepsWithinItsRangeAndIsStored() throws Exception {
		OptionsCanvas options = open();
		options.keyPressed(Harness.LEFT);
		assertEquals(0, GameMIDlet.soundVolume);
		options.keyPressed(Harness.RIGHT);
		assertEquals(50, GameMIDlet.soundVolume);

		options.keyPressed(Harness.DOWN);
		// Six steps of 10 from 50 would reach 110, but the volume stops at 100.
		for (int i = 0; i < 6; i++) options.keyPressed(Harness.RIGHT);
		assertEquals(100, GameMIDlet.volume);
		// Eleven steps down from 100 would pass 0, but the volume stops at 0.
		for (int i = 0; i < 11; i++) options.keyPressed(Harness.LEFT);
		assertEquals(0, GameMIDlet.volume);
		options.keyPressed(Harness.RIGHT);
		options.keyPressed(Harness.RIGHT);
		options.keyPressed(Harness.RIGHT);
		// soundVolume still holds 50 while the screen is open; the new volume of 30 only reaches
		// it on leaving.
		assertEquals(50, GameMIDlet.soundVolume);
		back(options);
		assertEquals("30", Harness.record(1));
		assertEquals(30, GameMIDlet.soundVolume);
	}

	@Test
	public void b_withSoundsOffTheVolumeIsStoredButNoMusicPlays() throws Exception {
		OptionsCanvas options = open();
		// The presses lower the volume, move up to the sound row and turn sounds off, ending with
		// soundVolume at 0.
		options.keyPressed(Harness.LEFT);
		options.keyPressed(Harness.UP);
		options.keyPressed(Harness.LEFT);
		back(options);
		assertEquals(0, GameMIDlet.soundVolume);
		// With sounds off, record 1 still stores the volume rather than 0.
		assertEquals(String.valueOf(GameMIDlet.volume), Harness.record(1));

		PlayTest.newGame();
		// A pause of half a second gives the game time to create its music player if it were going
		// to.
		Harness.sleep(500);
		assertNull(PlayTest.game.musicPlayer);
	}
}
