/*
 * Checks that a screen turned to landscape paints a black prompt and waits until it is turned
 * back. corner paints a canvas into a 176 x 220 off-screen image and returns its top-left pixel
 * without alpha, so 0 means the prompt and any other value means the screen's own art. The main
 * menu ignores keys and taps while in landscape, the options screen switches at a width of 220,
 * and the game screen also stops running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class LandscapeTest extends ServersUp {

	@BeforeClass
	public static void start() {
		Harness.start();
	}

	/** Paints the canvas off screen and reads its top left pixel: the prompt's black, or the screen's own art. */
	static int corner(Canvas canvas) {
		// Each canvas type's paint is called through a cast, because Canvas's own paint is
		// protected and cannot be reached from here.
		Image image = Image.createImage(176, 220);
		if (canvas instanceof MenuCanvas) ((MenuCanvas) canvas).paint(image.getGraphics());
		else if (canvas instanceof OptionsCanvas) ((OptionsCanvas) canvas).paint(image.getGraphics());
		else ((MyCanvas) canvas).paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		// Masking off the alpha byte lets an opaque black pixel compare equal to 0.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void aLandscapeScreenShowsThePortraitPromptUntilTurnedBack() throws Exception {
		MenuCanvas menu = (MenuCanvas) Harness.current();
		int art = corner(menu);
		// The menu's art must not be black, or the prompt could not be told apart from it.
		assertTrue(art != 0);
		menu.sizeChanged(240, 176);
		assertEquals(0, corner(menu));
		menu.keyPressed(Harness.FIRE);
		menu.pointerPressed(120, 100);
		// Fire would choose Start and the tap lands on it; since neither started loading or
		// changed the screen, input is held while in landscape.
		assertTrue("keys and taps wait for portrait", Harness.current() == menu && !(Boolean) Harness.field(menu, "loading"));
		menu.sizeChanged(176, 220);
		assertEquals(art, corner(menu));

		OptionsTest.open();
		OptionsCanvas options = (OptionsCanvas) Harness.current();
		options.sizeChanged(240, 176);
		// At 240 x 176 the options screen still shows its art; it shows the prompt only at 220 x
		// 176.
		assertTrue("options turn at 220", corner(options) != 0);
		options.sizeChanged(220, 176);
		assertEquals(0, corner(options));
		options.sizeChanged(176, 220);
		assertTrue(corner(options) != 0);
		OptionsTest.back(options);

		PlayTest.newGame();
		MyCanvas game = PlayTest.game;
		game.sizeChanged(240, 176);
		// Turning the game to landscape also stops the game loop.
		assertEquals(false, GameScreen.running);
		assertEquals(0, corner(game));
		game.sizeChanged(176, 220);
		assertTrue(corner(game) != 0);
	}
}
