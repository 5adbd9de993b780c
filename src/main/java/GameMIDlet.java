/*
 * Runs the game's lifecycle and moves between screens. On first start it reads four settings from
 * the record store "mission_sky" into static fields, writing the defaults instead if any read
 * fails, then shows the AdCanvas2 loader and runs it on its own thread. Each navigation method
 * nulls the image fields of the screen being left, calls the garbage collector, and builds a fresh
 * target screen, usually a new MenuCanvas. The static fields hold settings, the player name and
 * the current advert, which the other screens read directly; returning from a game also starts a
 * thread that fetches a new advert.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet implements Runnable, CommandListener {

	private static boolean paused = false;

	/**
	 * The value "noAd" means no advert is available; AdCanvas goes back to the menu when it sees
	 * it and ignores taps on the advert image.
	 */
	static String adUrl = "noAd";

	static Image adImage = null;

	private static GameMIDlet instance;

	Display display;

	private static MyCanvas playScreen;

	private ScoreScreen scoreScreen;

	private AdCanvas2 adLoader;

	private OptionsCanvas optionsScreen;

	private static MenuCanvas menuScreen;

	AdCanvas adCanvas;

	private static AboutCanvas aboutScreen;

	private static InstructionsCanvas helpScreen;

	private boolean sessionStarted;

	static int soundVolume, volume;

	static int savedLevel;

	private RecordStore recordStore;

	static int startLevel;

	/**
	 * AdCanvas sets this to true when its width is exactly 240, and then draws a prompt to switch
	 * to portrait view instead of the advert.
	 */
	static boolean wideScreen;

	private TextBox nameBox;

	static int highScore;

	static String playerName;

	/**
	 * Filled from the name box in commandAction, with every '|' replaced by a space.
	 */
	static String enteredName;//setup temporary string to hold entered name until accepted

/**
* class constructor
*/
	public GameMIDlet() {

		// These defaults stay in use when the store cannot be read, and they are also what gets
		// written as the first records.
		soundVolume = 50;
		volume = 50;
		instance = this;
		savedLevel = 1;
		highScore = 100;
		playerName = "Player";
		enteredName = "";
		sessionStarted = false;
		display = Display.getDisplay(instance);

	}//end constructor

/**
* Called by MIDP environment when MIDlet starts
*/
	public void startApp() {
		//If the game has been paused then
		if (paused) {
			// On resume after pauseApp only a screen is shown again, picked in this order: menu,
			// play, options, help; settings are not reread and no advert is loaded.
			try {
				if (menuScreen != null) {
					display.setCurrent(menuScreen);

				} else if (playScreen != null) {
					display.setCurrent(playScreen);
				} else if (optionsScreen != null) {
					display.setCurrent(optionsScreen);
				} else if (helpScreen != null) {
					display.setCurrent(helpScreen);
				}
			} catch (Exception e) {

			}
			paused = false;
			return;

		}
		try {

			//read the previously saved scores
			try {
				// Each record is decimal text, or the raw name, read into this 100-byte buffer and
				// turned back into a String using the returned length.
				byte[] in = new byte[100];
				int numBytes;
				String read;

				// Records 1 to 4 hold volume, saved level, high score and player name. A new,
				// empty store has no record 1, so getRecord throws and control jumps to the catch.
				recordStore = RecordStore.openRecordStore("mission_sky", true);
				numBytes = recordStore.getRecord(1, in, 0);//get the sound volume
				read = new String(in, 0, numBytes);
				soundVolume = Integer.parseInt(read);
				recordStore.closeRecordStore();

				recordStore = RecordStore.openRecordStore("mission_sky", true);
				numBytes = recordStore.getRecord(2, in, 0);//get the level at which the player died;
				read = new String(in, 0, numBytes);
				savedLevel = Integer.parseInt(read);
				recordStore.closeRecordStore();

				recordStore = RecordStore.openRecordStore("mission_sky", true);
				numBytes = recordStore.getRecord(3, in, 0);//get the high score
				read = new String(in, 0, numBytes);
				highScore = Integer.parseInt(read);
				recordStore.closeRecordStore();

				recordStore = RecordStore.openRecordStore("mission_sky", true);
				numBytes = recordStore.getRecord(4, in, 0);//get the player name
				read = new String(in, 0, numBytes);
				playerName = read;
				recordStore.closeRecordStore();

			} catch (Exception e) {
				// recordStore may be null or already closed here, so any failure to close is
				// ignored.
				try {
					recordStore.closeRecordStore();
				} catch (Exception notOpen) {
				}

				RecordStore store;

				// addRecord gives a new store ids 1, 2, 3 and 4 in call order, which matches the
				// ids read above. For example, the default volume 50 is stored as the bytes of
				// "50".
				byte[] out = (new Integer(soundVolume)).toString().getBytes();
				store = RecordStore.openRecordStore("mission_sky", true);
				store.addRecord(out, 0, out.length);
				store.closeRecordStore();

				out = (new Integer(savedLevel)).toString().getBytes();
				store = RecordStore.openRecordStore("mission_sky", true);
				store.addRecord(out, 0, out.length);
				store.closeRecordStore();

				out = (new Integer(highScore)).toString().getBytes();
				store = RecordStore.openRecordStore("mission_sky", true);
				store.addRecord(out, 0, out.length);
				store.closeRecordStore();

				out = playerName.getBytes();
				store = RecordStore.openRecordStore("mission_sky", true);
				store.addRecord(out, 0, out.length);
				store.closeRecordStore();

			}//end catch

			// volume starts as a copy of the stored soundVolume.
			volume = soundVolume;
			new FontRenderer();

			// The loader is shown and runs on a separate thread; closeAdLoader releases it and
			// opens the menu.
			adLoader = new AdCanvas2(instance);
			display.setCurrent(adLoader);
			new Thread(adLoader).start();

		} catch (Throwable e) {
			System.out.println("Exception startapp of midlet:ads" + e);
		}//end catch

	}//end method

/**
* Shut down the MIDlet
*/
	public void quitApp() {
		quitMyApp();
	}//end method

	public void quitMyApp() {
		try {
			instance.destroyApp(true);
			instance.notifyDestroyed();
		} catch (Exception e) {

		}
	}

/**
* Release the advert loader and show the main menu
*/
	public void closeAdLoader() {
		try {
			// Clearing the loader's images lets gc reclaim them before the menu loads its own.
			adLoader.retryImage = null;
			adLoader.noImage = null;
			adLoader.playImage = null;
			adLoader.connectingImage = null;
			adLoader.yesImage = null;
			adLoader.backgroundImage = null;
			adLoader = null;
			Runtime.getRuntime().gc();
		} catch (Exception e) {
			System.out.println("Error:93jc8" + e);
		}

		menuScreen = new MenuCanvas(instance);
		display.setCurrent(menuScreen);

	}//end method

	/**
	 * option is "start", "score", "help" or "options"; any other value releases the menu and shows
	 * nothing new.
	 */
	public void next(String option) {

		try {
			// If menuScreen is already null, this first line throws and the rest of the block is
			// skipped.
			menuScreen.background = null;
			menuScreen.aboutScreen = null;
			menuScreen.backButton = null;
			menuScreen.shield = null;
			menuScreen.lockedIcon = null;
			menuScreen.splash = null;
			menuScreen.helpScreen = null;
			menuScreen.selector = null;
			menuScreen = null;
		} catch (Exception e) {

		}

		Runtime.getRuntime().gc();

		try {

			if (option.equals("start")) {
				try {
					playScreen = new MyCanvas(instance, false);
					display.setCurrent(playScreen);
				} catch (Exception e) {
					System.out.println("Error:895095kf" + e);

				}
			} else if (option.equals("score")) {

				scoreScreen = new ScoreScreen(instance);
				display.setCurrent(scoreScreen);
			} else if (option.equals("help")) {

				helpScreen = new InstructionsCanvas(instance);
				display.setCurrent(helpScreen);
			} else if (option.equals("options")) {

				optionsScreen = new OptionsCanvas(instance);
				display.setCurrent(optionsScreen);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * The about screen is released here, then a new menu is built.
	 */
	public void setMain_about() {

		try {
			aboutScreen.midlet = null;
			aboutScreen.logo = null;
			aboutScreen = null;
		} catch (Exception e) {

		}

		Runtime.getRuntime().gc();

		setMain();
	}

	/**
	 * Releases both the help and options screens, so either one can return to the menu through
	 * this method.
	 */
	public void setMain_help() {

		try {
			helpScreen.instructionsImage = null;
			helpScreen.midlet = null;
			helpScreen = null;
		} catch (Exception e) {

		}

		Runtime.getRuntime().gc();

		try {
			optionsScreen.selectorImage = null;
			optionsScreen.backgroundImage = null;
			optionsScreen = null;
		} catch (Exception e) {

		}

		Runtime.getRuntime().gc();

		setMain();
	}

	public void setMain_canvas() {

		//clean up memory by unloading objects no longer needed
		try {
			// Frees the level, tile images, player and play canvas in one block. If any reference
			// in the chain is already null, the exception stops the block there and later fields
			// keep their values.
			GameScreen.level.objects.removeAllElements();
			GameScreen.level.objects = null;
			GameScreen.level = null;
			GameScreen.mapLoader.tileImages = null;
			TileMap.enemyPlane1 = null;
			TileMap.enemyPlane3 = null;
			TileMap.enemyPlane2 = null;
			TileMap.enemyPlane4 = null;
			TileMap.enemyPlane5 = null;
			TileMap.enemyPlane6 = null;
			TileMap.enemyPlane7 = null;
			TileMap.enemyPlane8 = null;
			TileMap.tank1 = null;
			TileMap.tank3 = null;
			TileMap.laserTank = null;
			TileMap.bulletExplosion = null;
			TileMap.eBigPlane = null;
			TileMap.enemyBullet = null;
			TileMap.explosion = null;
			TileMap.healthIcon = null;
			TileMap.laser = null;
			TileMap.healthMeter = null;
			TileMap.missile = null;
			TileMap.missileIcon = null;
			TileMap.pickup1 = null;
			TileMap.pickup2 = null;
			TileMap.pickup3 = null;
			TileMap.pickup1Icon = null;
			TileMap.pickup2Icon = null;
			TileMap.pickup3Icon = null;
			TileMap.bullet = null;
			TileMap.rod = null;
			GameScreen.mapLoader = null;
			GameScreen.player.animation.frames = null;
			GameScreen.player.animation = null;
			GameScreen.player = null;
			MyCanvas.game = null;
			playScreen.pauseImage = null;
			playScreen.menuImage = null;
			playScreen.selectorImage = null;
			MyCanvas.bufferImage = null;
			MyCanvas.bufferGraphics = null;
			playScreen.sfxPlayer = null;
			playScreen.musicPlayer = null;

			playScreen = null;

			// adCanvas is only set after the advert screen has been used, so it is checked before
			// clearing.
			if (adCanvas != null) {
				adCanvas.splashImage = null;
				adCanvas.yesImage = null;
				adCanvas.noImage = null;
				adCanvas.infoImage = null;
				adCanvas = null;
			}

		} catch (Exception e) {

		}

		Runtime.getRuntime().gc();

		// The menu is shown first, then refreshAd fetches a new advert in the background.
		setMain();
		refreshAd();
	}

	public void setMain() {

		try {
			menuScreen = new MenuCanvas(instance);
			display.setCurrent(menuScreen);
		} catch (Exception e) {

		}

	}

/**
* Called by MIDP environment when MIDlet is paused
*/
	public void pauseApp() {
		// Only sets the flag; startApp checks it to choose between resuming and a full start.
		paused = true;
	}//end method

/**
* Called by MIDP environment when MIDlet is destroyed
* @param	unconditional whether or not to destroy the MIDlet no mater what
*/
	public void destroyApp(boolean unconditional) {

	}//end method

/**
* Terminate the application and display the error
* @param error	the error that caused the exception and needs to be displayed
*/
	public void ErrorQuit(String error) {
		AlertType.ERROR.playSound(display);
		System.out.println("ErrorQuit:" + error);

		// Stops the play loop before the four-second pause that lets the error sound play; this
		// line throws if no game screen exists.
		playScreen.running = false;

		try {
			Thread.sleep(4000);
		} catch (Exception e) {

		}
		destroyApp(true);
		notifyDestroyed();

	}//end method

	public void refreshAd() {
		// Every call starts a new thread, and each thread runs run once.
		new Thread(this).start();
	}

/**
* Fetch the advert in this thread
*/
	public void run() {

		AdCanvas2.fetchAd();
	}//end method

	public void setMain_score() {

		try {
			scoreScreen.background = null;
			scoreScreen.backButton = null;
			scoreScreen.retryText = null;
			scoreScreen.connText = null;
			scoreScreen.yesImage = null;
			scoreScreen.noImage = null;
			scoreScreen.names = null;
			scoreScreen.scores = null;
			scoreScreen = null;
			Runtime.getRuntime().gc();
		} catch (Exception e) {

		}

		setMain();
	}//end method

	public void setNameBox() {

		// The name is limited to 8 characters of any kind.
		nameBox = new TextBox("Enter name:", "", 8, TextField.ANY);

		nameBox.addCommand(new Command("OK", Command.OK, 0));

		nameBox.setCommandListener(this);
		display.setCurrent(nameBox);
	}

	public void commandAction(Command c, Displayable d) {
		String label = c.getLabel();

		// OK is the only command added to the name box, so this is the only branch.
		if (label.equals("OK")) {
			try {

				enteredName = nameBox.getString();

				enteredName = enteredName.replace('|', ' ');
				// After the name is taken, the game is marked over and refreshed, and the play
				// canvas is shown again.
				GameScreen.display.gameOver = true;
				GameScreen.display.refresh();
				GameScreen.inMenu = false;

				display.setCurrent(playScreen);

			} catch (Exception e) {
				System.out.println("error:32jcu" + e);
			}
		}
	}
}//end class
