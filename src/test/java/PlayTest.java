import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Methods run by name and share one game, each relying on the state the ones before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends ServersUp {

	static MyCanvas game;

	@BeforeClass
	public static void play() {
		Harness.start();
		newGame();
	}

	/** Chooses Start on the main menu and waits for the level to run. */
	static void newGame() {
		Harness.waitFor("the main menu", () -> Harness.current() instanceof MenuCanvas);
		((MenuCanvas) Harness.current()).keyPressed(Harness.FIRE);
		Harness.waitFor("the game screen", () -> Harness.current() instanceof MyCanvas);
		game = (MyCanvas) Harness.current();
		// the map starts 220 pixels above its 22000 pixel end and scrolls once the game loop runs
		Harness.waitFor("play to start", () -> GameScreen.display == game && GameScreen.mapLoader != null
				&& GameScreen.mapLoader.mapLength > 0 && GameScreen.mapLoader.scrollY < 21780 && GameScreen.running);
	}

	/**
	 * Counts the level's objects of one kind, for example 217 for the player's shots or 110 for
	 * missiles.
	 */
	static int count(int kind) {
		int n = 0;
		for (int i = 0; i < GameScreen.level.objects.size(); i++) {
			if (((Sprite) GameScreen.level.objects.elementAt(i)).kind == kind) n++;
		}
		return n;
	}

	/** Spawns as the map does, then holds back the map's own spawns. */
	static void spawn(int type, int x, int y) {
		// spawnEnemy drops a spawn while heldSpawns is above 0 and counts it down, so 0 lets this
		// one through and 1000 then keeps the map's spawns out.
		GameScreen.mapLoader.heldSpawns = 0;
		FrameSet.spawnEnemy(type, x, y);
		GameScreen.mapLoader.heldSpawns = 1000;
	}

	static void pickUp(int type) {
		int before = count(type);
		// Spawned on the player, a pickup is collected and removed, so the count falls back.
		spawn(type, GameScreen.player.bounds.left, GameScreen.player.bounds.top);
		Harness.waitFor("the pickup to be collected", () -> count(type) == before);
	}

	/** Stops the player's auto fire, so that what is spawned onto the player is not shot first. */
	static void holdFire() {
		// Both the delay and its running counter are raised, so the pending shot waits too.
		GameScreen.player.repeatDelay = GameScreen.player.delayCounter = 100000;
	}

	static void clearEnemies() {
		// Walking backwards keeps removal from skipping the next object; kinds 99 and 217 are
		// kept.
		for (int i = GameScreen.level.objects.size() - 1; i >= 0; i--) {
			Sprite s = (Sprite) GameScreen.level.objects.elementAt(i);
			if (s.kind != 99 && s.kind != 217) GameScreen.level.removeObject(s);
		}
	}

	@Test
	public void a_playScrollsSpawnsMovesFiresScoresAndPlaysMusic() throws Exception {
		int startY = GameScreen.mapLoader.scrollY;
		Harness.waitFor("the map to scroll", () -> GameScreen.mapLoader.scrollY < startY - 20);
		// row 996 of map1.dat holds 'j' in column 3: a plane of kind 205 at x = 54
		assertTrue(TileMap.collected[996][3]);
		Harness.waitFor("an enemy from the map", () -> count(205) > 0);
		Harness.waitFor("the player's auto fire", () -> count(217) > 0);

		int x = GameScreen.player.bounds.left;
		game.keyPressed(Harness.RIGHT);
		Harness.waitFor("the player to move right", () -> GameScreen.player.bounds.left > x + 10);
		game.keyReleased(Harness.RIGHT);
		// Digit keys are sent as characters: '8' moves down and '5' launches a missile.
		game.keyPressed('8');
		int y = GameScreen.player.bounds.top;
		Harness.waitFor("the player to move down", () -> GameScreen.player.bounds.top > y);
		game.keyReleased('8');

		game.keyPressed('5');
		// The launch uses one of the 3 missiles a game starts with.
		assertEquals(2, GameScreen.missiles);
		assertEquals(1, count(110));

		// the host's MIDI VolumeControl keeps no level, so only the playing state can be seen
		Harness.waitFor("the music", () -> game.musicPlayer != null && game.musicPlayer.getState() == Player.STARTED);
	}

	@Test
	public void b_killsScoreByKind() throws Exception {
		// Kills score 100, 50 and 500 by kind; each enemy is spawned 120 pixels above the player,
		// in the path of its auto fire.
		int[][] kindAndScore = {{201, 100}, {225, 50}, {208, 500}};
		for (int i = 0; i < kindAndScore.length; i++) {
			clearEnemies();
			int before = GameScreen.score;
			spawn(kindAndScore[i][0], GameScreen.player.bounds.left - 5, GameScreen.player.bounds.top - 120);
			Harness.waitFor("a kill", () -> GameScreen.score > before);
			assertEquals(before + kindAndScore[i][1], GameScreen.score);
		}
	}

	@Test
	public void c_pickupsChangeHealthMissilesAndFireRate() {
		clearEnemies();
		// Health pickup 212 adds 3 up to 10, and missile pickup 213 adds 1 up to 9.
		GameScreen.health = 5;
		pickUp(212);
		assertEquals(8, GameScreen.health);
		pickUp(212);
		assertEquals("health is capped", 10, GameScreen.health);
		GameScreen.missiles = 8;
		pickUp(213);
		assertEquals(9, GameScreen.missiles);
		pickUp(213);
		assertEquals("missiles are capped", 9, GameScreen.missiles);

		// Each 211 lowers repeatDelay by 2, from 9 to 7, 5 and 3; the first that would go below 3
		// gives the double shot and resets it to 9, and later ones stop at 3.
		GameScreen.player.repeatDelay = 9;
		pickUp(211);
		assertEquals(7, GameScreen.player.repeatDelay);
		pickUp(211);
		pickUp(211);
		assertEquals(false, GameScreen.doubleShot);
		pickUp(211);
		assertTrue("below 3 the first time gives the double shot", GameScreen.doubleShot);
		assertEquals(9, GameScreen.player.repeatDelay);
		for (int i = 0; i < 4; i++) pickUp(211);
		assertEquals("after that the fire rate stops at 3", 3, GameScreen.player.repeatDelay);
	}

	@Test
	public void d_noMissileIsLaunchedWithoutMissiles() {
		clearEnemies();
		GameScreen.missiles = 0;
		int missiles = count(110);
		game.keyPressed('9');
		assertEquals(0, GameScreen.missiles);
		assertEquals(missiles, count(110));
	}

	@Test
	public void e_healthIsLostByWhatHitsThePlayer() {
		clearEnemies();
		holdFire();
		GameScreen.health = 10;
		// Touching kind 201 costs 1 health and 225 costs 2.
		int[][] kindAndLoss = {{201, 1}, {225, 2}};
		for (int i = 0; i < kindAndLoss.length; i++) {
			int before = GameScreen.health;
			spawn(kindAndLoss[i][0], GameScreen.player.bounds.left, GameScreen.player.bounds.top);
			Harness.waitFor("a hit", () -> GameScreen.health < before);
			assertEquals(before - kindAndLoss[i][1], GameScreen.health);
			clearEnemies();
		}
		// an enemy's shot: a plain bullet, and the big bullet of the 210 tank, 50 pixels below where it fires
		FrameSet plane = new FrameSet(1);
		plane.addFrame(TileMap.enemyPlane1, 0);
		// The shooter is never added to the level; only its kind changes between the two shots.
		Sprite shooter = new Sprite(plane, 0, 0, new Rect(), 3, 201);
		int[][] shooterAndLoss = {{201, 1, 0}, {210, 4, 50}};
		for (int i = 0; i < shooterAndLoss.length; i++) {
			int before = GameScreen.health;
			shooter.kind = shooterAndLoss[i][0];
			// Aimed 5 pixels inside the player's corner; the tank's shot starts 50 higher so it
			// lands at the same place.
			FrameSet.spawnEnemyShot(shooter, GameScreen.player.bounds.left + 5, GameScreen.player.bounds.top + 5 - shooterAndLoss[i][2], 0, 2);
			Harness.waitFor("a hit", () -> GameScreen.health < before);
			assertEquals(before - shooterAndLoss[i][1], GameScreen.health);
		}
	}

	@Test
	public void f_theMapWrapsBackToRow707AndReArmsItsSpawnsAfterThreeAreHeldBack() {
		// Spawns are let through so that the re-arming after the wrap can be seen.
		GameScreen.mapLoader.heldSpawns = 0;
		TileMap.collected[996][3] = true;
		// Near the top end of the map the next scroll wraps back to row 707; 15554 is 707 x 22,
		// with rows 22 pixels high.
		GameScreen.mapLoader.scrollY = 4465;
		Harness.waitFor("the wrap", () -> GameScreen.mapLoader.scrollY > 15000);
		assertTrue(GameScreen.mapLoader.scrollY <= 15554);
		// The wrap clears the collected marks, so row 996's plane can spawn again.
		assertEquals(false, TileMap.collected[996][3]);
		GameScreen.mapLoader.heldSpawns = 3;
		// Three held spawns are dropped and count heldSpawns down to 0, and the fourth gets
		// through.
		for (int i = 0; i < 3; i++) FrameSet.spawnEnemy(213, 10, 10);
		assertEquals(0, GameScreen.mapLoader.heldSpawns);
		FrameSet.spawnEnemy(213, 10, 10);
		assertEquals(1, count(213));
	}

	@Test
	public void g_aMissileExplodesAfterClimbingAndItsBlastClearsWhatItTouches() {
		clearEnemies();
		holdFire();
		GameScreen.missiles = 1;
		int score = GameScreen.score;
		int health = GameScreen.health;
		int left = GameScreen.player.bounds.left;
		int top = GameScreen.player.bounds.top;
		game.keyPressed('5');
		// The kind 225 rod sits 60 pixels left of and 130 above the player; the blast removes it
		// without scoring or costing health.
		spawn(225, left - 60, top - 130);
		// the blast comes after 100 pixels of climb, long before the slow rod could reach the player
		Harness.waitFor("the blast", 2500, () -> count(225) == 0);
		assertEquals(score, GameScreen.score);
		assertEquals(health, GameScreen.health);
	}

	/** A 20 x 20 sprite with two one-frame sequences, that leaves once out of a wide box. */
	static Sprite plane(int x, int y) {
		FrameSet frames = new FrameSet(2);
		frames.addFrame(new Image[] {Image.createImage(20, 20), Image.createImage(20, 20)}, 1000);
		frames.addFrame(new Image[] {Image.createImage(20, 20)}, 0);
		Sprite sprite = new Sprite(frames, 0, 0, new Rect(-100, -100, 300, 300), 3, 205);
		sprite.setPosition(x, y);
		return sprite;
	}

	@Test
	public void h_aSwitchedSequenceShowsItsFirstFrameForItsFullTime() {
		Sprite sprite = plane(0, 0);
		// Switching with restart starts at frame 0, and one advance must not move past it, as
		// frame 0 gets its full 1000.
		sprite.setSequence(0, true, -1);
		sprite.advanceFrame();
		assertEquals(0, sprite.frame);
	}

	@Test
	public void i_theSpriteAfterOneABlastRemovesStillMoves() {
		holdFire();
		Harness.sleep(1000);
		GameScreen.running = false;
		// the game loop parks once its frame is done, and the test runs the next frame itself
		Harness.sleep(200);
		try {
			// The blast comes first after, then before, the touched sprite's turn; either way next
			// must still move by its velocity, from 20 to 22.
			for (int blastsTurn = 0; blastsTurn < 2; blastsTurn++) {
				clearEnemies();
				Sprite blast = plane(30, 20);
				blast.kind = 110;
				blast.setSequence(1, true, -1);
				Sprite touched = plane(15, 20);
				Sprite next = plane(120, 20);
				next.setVelocity(0, 2);
				if (blastsTurn == 0) {
					// the touched sprite meets the blast on its own turn
					GameScreen.level.addObject(touched);
					GameScreen.level.addObject(next);
					GameScreen.level.addObject(blast);
				} else {
					// a plane in front holds the touched sprite's turn, and the blast removes it on the blast's turn
					GameScreen.level.addObject(plane(0, 20));
					GameScreen.level.addObject(touched);
					GameScreen.level.addObject(blast);
					GameScreen.level.addObject(next);
				}
				GameScreen.level.updateObjects();
				assertEquals(-1, GameScreen.level.objects.indexOf(touched));
				assertEquals(22, next.bounds.top);
			}
		} finally {
			clearEnemies();
			// The game loop restarts even if an assertion failed, for the tests that follow.
			GameScreen.running = true;
		}
	}
}
