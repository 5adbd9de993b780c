/*
 * Runs a full-screen game canvas. The constructor creates a 176x220 off-screen buffer and starts a
 * thread. That thread's loop scrolls and draws the map, HUD and rising pickup effects into the
 * buffer, moves the player from static direction flags, and repaints at the level's frame rate.
 * paint copies the buffer and adds a pause icon while the game runs; otherwise it draws the pause
 * menu or the game-over screen, which writes the next level and any new high score to the record
 * store. Key and touch handlers set flags in GameScreen, fire missiles and drive a three-entry
 * menu that resumes, resets or exits. Music and the effect sound are loaded, started, paused and
 * released by id, and the music's play position survives a pause.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class MyCanvas extends Canvas implements Runnable {
	/**
	 * Created by loadSound(303) and set back to null by releaseSound(303); startSound and
	 * pauseSound run inside try blocks, so calling them while it is null fails silently.
	 */
	Player sfxPlayer;
	Player musicPlayer;
	Image menuImage, pauseImage, selectorImage;
	boolean gameOver;
	private boolean showMenu;
	private boolean exiting;
	private boolean loading; 
	static Graphics bufferGraphics;
	public static Image bufferImage;
	boolean running;
	static GameMIDlet midlet;
	static GameScreen game;
	private Thread gameThread;
	private boolean firstRun;
	/**
	 * Music media time saved by pauseSound(306) and applied again by loadSound and startSound, so
	 * resumed music continues where it stopped; resetGame sets it back to 0.
	 */
	long mediaPosition;
	/**
	 * Selected pause-menu entry, kept between 1 and 3 with wraparound: 1 resumes, 2 resets and 3
	 * exits.
	 */
	private int menuIndex;

	MyCanvas(GameMIDlet parent, boolean firstRun) {
		// A 240-pixel-wide screen sets wideScreen, and paint then shows only a rotate message
		// instead of the game.
		if (getWidth() == 240) GameMIDlet.wideScreen = true;
		else GameMIDlet.wideScreen = false;	
		// Any exception here is swallowed, so a missing image leaves later fields unset and the
		// thread never starts.
		try {
			exiting = false;
			loading = false;
			gameOver = false;
			this.firstRun = firstRun;
			menuIndex = 1;
			mediaPosition = 0;
			// The buffer size is fixed whatever the screen size is; all game drawing goes through
			// bufferGraphics, and paint copies the buffer to the origin.
			bufferImage = Image.createImage(176, 220);
			pauseImage =  Image.createImage("/pause.png");
			selectorImage = Image.createImage(getClass().getResourceAsStream("/selector.png"));
			bufferGraphics = bufferImage.getGraphics();
			game = new GameScreen(midlet);
			running = true;
			midlet = parent;
			setFullScreenMode(true);
			// The thread starts last so run already sees bufferGraphics and game assigned.
			gameThread = new Thread(this);
			gameThread.start();
		} catch (Exception e) {
			
		}
	}

	public final void paint(Graphics g) {
		setFullScreenMode(true);
		if (GameMIDlet.wideScreen) {
			 g.setColor(0,0,0);
			 g.fillRect(0, 0, getWidth(), getHeight());
			 
			 Image[] images = FontRenderer.textToImages("Please switch");
			 int j=0, x=0;
				 
			 j = ("Please switch").length();
			 
			 // Centering assumes about 10 pixels per character. For "Please switch" (13
			 // characters) centerX is 130, so the text starts 65 pixels left of center, and each
			 // glyph advances by its real width plus 1.
			 int centerX = 10*j;
			 for (int i=0; i<images.length; i++) {
				 g.drawImage(images[i], getWidth()/2-centerX/2 + x, getHeight()/2-20 , Graphics.TOP|Graphics.LEFT);
				 x += images[i].getWidth() +1;
			 }
			 
			Image[] images2 = FontRenderer.textToImages("to");
 
			 j = ("to").length();
			 x=0;
			 centerX = 10*j;
			 for (int i=0; i<images2.length; i++) {
				 g.drawImage(images2[i], getWidth()/2-centerX/2 + x, getHeight()/2-5 , Graphics.TOP|Graphics.LEFT);
				 x += images2[i].getWidth() +1;
			 }

			Image[] images3 = FontRenderer.textToImages("portrait view.");

			 j = ("portrait view").length();
			 x=0;

			 centerX = 10*j;

			 for (int i=0; i<images3.length; i++) {
				 g.drawImage(images3[i], getWidth()/2-centerX/2 + x, getHeight()/2+10 , Graphics.TOP|Graphics.LEFT);
				 x += images3[i].getWidth() +1;
			 }

			// Returning here skips all game and menu drawing while the screen is wide.
			return;
		}
		try {
			if (!GameScreen.running) {
				if (showMenu) {
					try {
						// The menu image is loaded on each paint and dropped again below, so it is
						// not kept in memory during play.
						menuImage = Image.createImage("/pauseMenu.png");
					} catch (Exception e) {
						
					}
					bufferGraphics.drawImage(menuImage, 0, 0, 0);
					// Selector y is 70 + menuIndex*20: entry 1 at 90, entry 2 at 110, entry 3 at
					// 130.
					bufferGraphics.drawImage(selectorImage, 20, 70+menuIndex*(14+6), 0);
					menuImage = null;
					
				}
				else if (gameOver) {
				
					/**
					 * draw game over image
					*/
					Image gtext = FrameSet.loadImage("/gameover.png");
					bufferGraphics.drawImage(gtext, 0, 0, 0);
					/**
					 * draw score
					*/
					 Image[] images = FontRenderer.textToImages("Your score: "+GameScreen.score);
					 int x=0;
					 
					 for (int i=0; i<images.length; i++) {
						 FrameSet.drawImage(bufferGraphics, images[i], x+5, 10);
						 x += images[i].getWidth() +1;
					 }
					 
				/**
				 * if score reaches 2000, save next level number to RMS
				 * save score/player name to RMS if score > highscore
				 */
					 if (GameScreen.score >= 2000) {
						 try {
								// Record 2 of "mission_sky" gets the next level number as decimal
								// text, so finishing level 3 stores "4". setRecord only replaces a
								// record that already exists. Because this runs inside paint, it
								// happens again on every repaint of the game-over screen.
								String a= new Integer(GameScreen.levelNumber + 1).toString();
								byte[] ab= a.getBytes();
								RecordStore rs=RecordStore.openRecordStore("mission_sky",true);
								try {
									rs.setRecord(2,ab,0,ab.length);
								} finally {
									// The finally block closes the store even when setRecord
									// throws.
									rs.closeRecordStore();
								}
							} catch (Exception e) {
								System.out.println("rmsExcep:" + e);
							}
							// The in-memory saved level is updated even if the write failed,
							// because this line is outside the try.
							GameMIDlet.savedLevel = GameScreen.levelNumber+1;
					 }
					 if (GameScreen.score > GameMIDlet.highScore) {
						 try {
								// The score goes to record 3 and the entered name to record 4, and
								// only when the score beats the stored high score.
								String a= new Integer(GameScreen.score).toString();
								byte[] ab= a.getBytes();
								RecordStore rs=RecordStore.openRecordStore("mission_sky",true);
								try {
									rs.setRecord(3,ab,0,ab.length);
								} finally {
									rs.closeRecordStore();
								}
								byte[] ac=GameMIDlet.enteredName.getBytes();
								RecordStore rs1=RecordStore.openRecordStore("mission_sky",true);
								try {
									rs1.setRecord(4,ac,0,ac.length);
								} finally {
									rs1.closeRecordStore();
								}
							} catch (Exception e) {
								System.out.println("rmsExcep:" + e);
							}
							GameMIDlet.playerName = GameMIDlet.enteredName;
							// With highScore raised, the comparison above fails on later repaints,
							// so records 3 and 4 are written once per new high score.
							GameMIDlet.highScore = GameScreen.score;
					}
				/**
				 * draw hi-score
				 */
					Image[] images2 = FontRenderer.textToImages("Highest: "+GameMIDlet.playerName+","+
							(GameMIDlet.highScore));
					 // The high-score line is drawn at y 25, just below the score line at y 10.
					 int a=0, y2=15;

					 for (int i=0; i<images2.length; i++) {
						 FrameSet.drawImage(bufferGraphics, images2[i], a+5, y2+10);
						 a += images2[i].getWidth() +1;
					 }
					 			
				}
				// The buffer is copied first, so "Please wait" or "select" is drawn on the screen
				// over it and never into the buffer itself.
				g.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				/**
				 * if loading: draw 'please wait'
				 */
				if (loading) {
					 Image[] images = FontRenderer.textToImages("Please wait...");
 
					 int x=0;

					 for (int i=0; i<images.length; i++) {
						 g.drawImage(images[i], x+20, 190, 0);
						 x += images[i].getWidth() +1;
					 }
				}
				/**
				 * draw 'select' only if paused
				 */
				else if (showMenu) {
					
					 Image[] images = FontRenderer.textToImages("select");
					
					 int x=0;

					 for (int i=0; i<images.length; i++) {
						 g.drawImage(images[i], x+2, 200, Graphics.TOP | Graphics.LEFT);
						 x += images[i].getWidth() +1;
					 }
				}
			} else {
				// While running, the run loop has already filled the buffer; only the pause icon
				// at y 195 is added.
				g.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				g.drawImage(pauseImage, 0, 195, 0);
				
				
			}
		} catch (Exception e) {
			System.out.println("---");
		}
	}


	/**
	 * intializations and frame rate management are done here
	 */
	public final void run() {
		try {
			
			try {
				// A splash and a one-second wait come before setup. setup is given bufferGraphics,
				// so the game draws into this canvas's buffer.
				showSplash(500);
				
				try {Thread.sleep(1000);} catch (Exception e) {}
				game.setup(this, firstRun, bufferGraphics);
				game.startGame();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			System.out.println("MyCanvas: Error 22309:" + e);
		}

		int frameTime= 0;
		long timeSpent;
		GameWorld level = GameScreen.level;
		// Milliseconds per frame: at 20 fps this is 50. An fps of 0 throws here, outside the
		// loop's try, which ends the thread.
		frameTime = 1000 / level.fps;
		while (running) {
			try {
				timeSpent = System.currentTimeMillis();
				GameScreen g= game;
				// level is read again from GameScreen.level on each use, so a replaced level takes
				// effect in the same frame.
				GameScreen.mapLoader.scrollY(3, 1, (level=GameScreen.level).screenWidth, (level=GameScreen.level).screenHeight);
				level.updateObjects();
				// While inMenu is set, objects still update and the map still scrolls, but nothing
				// is drawn into the buffer.
				if (!GameScreen.inMenu) {
					GameScreen.mapLoader.paintMap((level=GameScreen.level).screenWidth, (level=GameScreen.level).screenHeight, g.graphics);
					g.renderHud();
					// floating pickup icon rises until it reaches its target height
					switch (GameScreen.effectType) {
					case 220:
						break;
					case 221:
						if (GameScreen.effectY > GameScreen.effectTextY) {
							FrameSet.drawImage(g.graphics, TileMap.pickup2Icon, GameScreen.effectX, GameScreen.effectY);
							GameScreen.effectY--;
						}
						else GameScreen.effectType = 220;
						break;

					case 222:
						if (GameScreen.effectY > GameScreen.effectTextY) {
							FrameSet.drawImage(g.graphics, TileMap.pickup1Icon, GameScreen.effectX, GameScreen.effectY);
							GameScreen.effectY--;
						}
						else GameScreen.effectType = 220;
						break;
					case 223:
						if (GameScreen.effectY > GameScreen.effectTextY) {
							FrameSet.drawImage(g.graphics, TileMap.pickup3Icon, GameScreen.effectX, GameScreen.effectY);
							GameScreen.effectY--;
						}
						else GameScreen.effectType = 220;
						break;
					case 226:
						if (GameScreen.effectY > GameScreen.effectTextY) {
							
								FrameSet.drawImage(g.graphics, GameScreen.scoreTextImage, GameScreen.effectX, GameScreen.effectY);
								GameScreen.effectY--;
							
						}
						else GameScreen.effectType = 220;
						break;
					}
				}
				try {
					// While paused, the thread waits here in 1 ms sleeps, so movement and frame
					// timing stop until GameScreen.running is set true again.
					while (!GameScreen.running) {
						Thread.sleep(1);
					}
				} catch (Exception e) {

				}
				refresh();
				try {
					if (GameScreen.movingLeft) {
						// Each set flag moves the player 5 pixels per frame. Horizontal and
						// vertical moves are checked separately, so diagonal motion works; left
						// movement stops once the left edge is no longer above 0.
						int stepSize = 5;
						if (GameScreen.player.getBounds().left > 0) GameScreen.player.setPosition(GameScreen.player.getBounds().left -stepSize,
								GameScreen.player.getBounds().top);
					}
					else if (GameScreen.movingRight) {
						int stepSize = 5;
						// Rightward movement is allowed while the right edge is below
						// screenWidth+31.
						if (GameScreen.player.getBounds().right < (level=GameScreen.level).screenWidth+31) {
							GameScreen.player.setPosition(GameScreen.player.getBounds().left + stepSize, GameScreen.player.getBounds().top);
						}
					}
					
					
					
					
					if (GameScreen.movingUp) {
						int stepSize = 5;
						if (GameScreen.player.getBounds().top > 0) GameScreen.player.setPosition(GameScreen.player.getBounds().left, 
								GameScreen.player.getBounds().top - stepSize);
					}
					else if (GameScreen.movingDown) {
						int stepSize = 5;
						// Downward movement is allowed while the top edge is below
						// screenHeight-33.
						if (GameScreen.player.getBounds().top < (level=GameScreen.level).screenHeight-33) GameScreen.player.setPosition(GameScreen.player.getBounds().left, 
								GameScreen.player.getBounds().top + stepSize);
					}
				} catch (Exception e) {
					
				}
				
				// Sleeps for the rest of the frame: with a 50 ms frame and 30 ms of work it sleeps
				// 20 ms. An overrun still sleeps 5 ms so other threads get time.
				long timeDifference=
					frameTime-(System.currentTimeMillis()-timeSpent);
				if (timeDifference<=0) timeDifference= 5;
				try {
					Thread.sleep(timeDifference);
				} catch (Exception e) {
					System.out.println("thread sleep error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * serviceRepaints blocks until the pending paint has finished, so the next frame's drawing
	 * into the buffer starts only after this one is shown.
	 */
	public final void refresh() {
			repaint();
			serviceRepaints();
	}
	
	protected final void keyPressed(final int keyCode) {
		// Once exitGame has begun, all key input is ignored.
		if (exiting) return;
		try {
			int action=-1;
			try {
				action= getGameAction(keyCode);
			} catch (Exception e) {
			}

			if (showMenu) {
					// Down wraps from 3 to 1 and up wraps from 1 to 3.
					if (action == Canvas.DOWN) {
						if (menuIndex == 3) menuIndex = 1;
						else menuIndex++;
					}
					else if (action == Canvas.UP) {
						if (menuIndex == 1) menuIndex = 3;
						else menuIndex--;
					}
					else if (keyCode == -5 || keyCode == -6 || keyCode == -10) {
						switch (menuIndex) {
						case 1: resumeGame();
							 break;

						case 2: resetGame();
							 break;

						case 3: exitGame();
							break;
						}
					}
					
					repaint();
					return;
			}
			else if (keyCode == -5 || keyCode == -6 || keyCode == -10) {
				// Pausing stops the loop, shows the menu and stops and frees both players;
				// resumeGame later reloads the music.
				if (GameScreen.running) {
					GameScreen.running = false;
					showMenu = true;
					this.repaint();
						try {
							// pauseSound(306) saves mediaPosition before the player is released,
							// so the music resumes from the same point.
							pauseSound(303);
							releaseSound(303);
							pauseSound(306);
							releaseSound(306);
						}catch (Exception e) {
							
						}
				}
				 
				else if (gameOver) exitGame();
		
			}

			else 
				if (keyCode != -7 && keyCode != Canvas.KEY_NUM1) {
				 // Any other key except -7 and 1 goes to keyRepeated, so a first press already
				 // starts movement or fires.
				 keyRepeated(keyCode);
			 } 
		} catch (Exception e) {}
		
	}

	protected final void keyRepeated(int keyCode) {
		int action;
		// Setting a direction clears its opposite, so this method never leaves both up and down,
		// or left and right, set; keyReleased clears them.
		if ((action=getGameAction(keyCode)) ==Canvas. UP || keyCode == '2') {
			GameScreen.movingUp = true;
			GameScreen.movingDown = false;
		}
		else if (action == Canvas.DOWN || keyCode == '8') {
			GameScreen.movingUp = false;
			GameScreen.movingDown = true;

		}
		else if (action == Canvas.LEFT || keyCode == '4') {
			GameScreen.movingLeft = true;
			GameScreen.movingRight = false;

		}
		else if (action == Canvas.RIGHT || keyCode == '6') {
			GameScreen.movingLeft = false;
			GameScreen.movingRight = true;
		}

		else if (keyCode =='9' || keyCode =='5' || keyCode == 'o' || keyCode == 't' || action == 0) {
			// Each shot uses one missile, and none fire at zero. The missile starts 9 pixels right
			// of the player's left edge, moves up 3 per step and records its launch height in
			// baseY.
			if (GameScreen.missiles > 0 ) {
				GameScreen.missiles --;
				FrameSet flame = new FrameSet(2);
				flame.addFrame(TileMap.missile, 0);
				flame.addFrame(TileMap.explosion, 100);
				Rect block = new Rect(0, 0, 200, 260);
				Sprite missile = new Sprite(flame, 0, 0, block, 3, 110);

				missile.setPosition(GameScreen.player.bounds.left + 9, GameScreen.player.bounds.top);
						missile.setVelocity(0, -3);
						missile.baseY = GameScreen.player.bounds.top;
						GameScreen.level.addObject(missile);

			}
		}
	}
	/**
	 * Only the released direction's flag is cleared; fire keys need nothing on release.
	 */
	protected final void keyReleased(int keyCode) {
		int action;
		if ((action=getGameAction(keyCode)) ==Canvas. UP || keyCode == '2') {
			GameScreen.movingUp = false;
		}
		else if (action == Canvas.DOWN || keyCode == '8') {
			GameScreen.movingDown = false;

		}
		else if (action == Canvas.LEFT || keyCode == '4') {
			GameScreen.movingLeft = false;
		}
		else if (action == Canvas.RIGHT || keyCode == '6') {
			GameScreen.movingRight = false;
		}
	}
	
	private void showSplash(int i){
		try{
			bufferGraphics.setColor(0,0,0);
			bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
			Image imgTitle  = Image.createImage(this.getClass().getResourceAsStream("/splash"));
			// The splash is drawn into the buffer over black, so it appears only through paint's
			// buffer copy.
			bufferGraphics.drawImage(imgTitle, 80, 200, Graphics.TOP|Graphics.LEFT);
			
			repaint();
			Thread.sleep(500);

	}catch(Exception e){
		System.out.println("here"+e);
	}
}
	
	public final void hideNotify() {
		// Hiding the canvas while running pauses the game as if the pause key had been pressed.
		if (GameScreen.running) keyPressed(-10);
	}
	
	protected final void sizeChanged(int width, int height) {
		// Turning to 240 pixels wide pauses the game; any other width calls showNotify. Both then
		// repaint.
		if (width == 240) {
			GameMIDlet.wideScreen = true;
			hideNotify();
		}
		else {
			GameMIDlet.wideScreen = false;
			showNotify();
		}
		repaint();
	}

	public final void loadSound(int voice) {
		// With volume 0, all four sound methods return at once, so the players stay null.
		if (GameMIDlet.soundVolume == 0) return;
		try {
			switch (voice) {
			case 306:
					musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/audio/music.mid"),"audio/midi");
					// A loop count of -1 repeats the music forever. After realize and prefetch, it
					// seeks to mediaPosition so that start resumes rather than restarts.
					musicPlayer.setLoopCount(-1);
					musicPlayer.realize();
					VolumeControl musicVolctrl = (VolumeControl) musicPlayer.getControl("VolumeControl");
					if (musicVolctrl != null) musicVolctrl.setLevel(GameMIDlet.soundVolume);
					musicPlayer.prefetch();
					musicPlayer.setMediaTime(mediaPosition);
					break;
			case 303:
					sfxPlayer = Manager.createPlayer(getClass().getResourceAsStream("/audio/dead.wav"),"audio/x-wav");
					sfxPlayer.realize();
					VolumeControl volctrl = (VolumeControl) sfxPlayer.getControl("VolumeControl");
					if (volctrl != null) volctrl.setLevel(GameMIDlet.soundVolume);
					sfxPlayer.prefetch();
					break;
			
			}
		} catch (Exception e) {
			System.out.println("errorLoadingsound:" + e);
		}
	}

	public final void releaseSound(int voice) {
		if (GameMIDlet.soundVolume == 0) return;
		try {
			switch (voice) {
			case 306:
					if (musicPlayer != null) {
						// The player is closed and its field cleared so the next loadSound builds
						// a new one.
						musicPlayer.close();
						musicPlayer = null;
						System.gc();
					}
				break;
			case 303:
					if (sfxPlayer != null) {
						sfxPlayer.close();
						sfxPlayer = null;
						System.gc();
					}
				break;
			}
		} catch (Exception e) {
			
		}
	}
	
	public final void startSound(int voice) {
		if (GameMIDlet.soundVolume == 0) return;
		try {
			switch (voice) {
			case 306:
				// The music seeks to the saved position again just before starting.
				musicPlayer.setMediaTime(mediaPosition);
				musicPlayer.start();
				break;
			case 303:
				sfxPlayer.start();
				break;
			}
		} catch (Exception e) {
			
		}
	}
	
	public final void pauseSound(int voice) {
		if (GameMIDlet.soundVolume == 0) return;
		try {
			switch (voice) {
			case 306:
				// The position is saved before stopping, and only if the music was actually
				// playing.
				if(musicPlayer.getState() == Player.STARTED) {
					mediaPosition = musicPlayer.getMediaTime();
					musicPlayer.stop();
				}
				break;
			case 303:
				if(sfxPlayer.getState() == Player.STARTED) sfxPlayer.stop();
				break;
			}
		} catch (Exception e) {
			
		}
	}

	public final void pointerPressed(int x, int y) {
	if (!GameScreen.inMenu && ! exiting)	
		if (showMenu) {
			// Touch areas for the three menu entries, each 100 to 225 wide, stacked at y 80-105,
			// 110-125 and 130-150.
			if (x >= 100 && x <= 225 && y >= 80 && y<= 105) {
				resumeGame();
			}
			else if (x >= 100 && x <= 225 && y >= 110 && y<= 125) {
				resetGame();
			}
			else if (x >= 100 && x <= 225 && y >= 130 && y<= 150) {
				exitGame();
			}
		}
		else if (x <=60 && y>= 280 && gameOver) {
			// A tap in the bottom-left corner on the game-over screen exits.
			exitGame();
		}
		else if (x<=70 && y >= 210) {
			if (GameScreen.running) {
				// A tap in the lower-left corner while running acts as the -5 pause key.
				keyPressed(-5);
			}
		}
		

    }

    public final void pointerReleased(int x, int y) {

    }

    public final void pointerDragged(int x, int y) {
          
    }
    
   
    private void resumeGame() {
		showMenu = false;
		GameScreen.running = true;
		// Music is loaded again because pausing released it; it starts from the saved
		// mediaPosition.
		loadSound(306);
		startSound(306);
	}
    
	private void resetGame() {
		// "Please wait" is painted synchronously before the long reset, and loading is cleared
		// before the splash.
		loading = true;
		repaint();
		serviceRepaints();
		mediaPosition = 0;
		gameOver = false;
		showMenu = false;
		loading = false;
		showSplash(500);
    	serviceRepaints();
		GameScreen.player.setSequence(0,false, -1);
		GameScreen.health = 10;
		GameScreen.player.setPosition(80, 180);
		GameScreen.score = 0;
		Sprite no_match = GameScreen.player;
		GameWorld l = GameScreen.level;
		
		// remove every object except the player's own kind
		for (int p= 0; p< l.objects.size(); p++) {
			// p-- makes the next pass re-check index p, where the following element has shifted.
			// Removing index 2 of 5 moves old index 3 to 2, and that element is checked next.
			if (((Sprite) l.objects.elementAt(p)).kind != 
				no_match.kind) {
					l.objects.removeElementAt(p);
					p--;
			}
		}
		
			GameScreen.inMenu = false;
			GameScreen.player.setVelocity(0, 0);
			GameScreen.movingDown = false;
			GameScreen.movingUp = false;
			GameScreen.movingRight = false;
			GameScreen.movingLeft = false;
			GameScreen.releaseImages();
			GameScreen.loadImages();
			GameScreen.effectType = 220;
			GameScreen.missiles = 3;
			GameScreen.doubleShot = false;
			GameScreen.player.repeatDelay = 10;
			GameScreen.player.delayCounter = 10;

		// Scroll state is cleared before loadMap reads the current level's file, for example
		// "map1.dat" for level 1.
		GameScreen.mapLoader.scrollX = 0;
		GameScreen.mapLoader.scrollY = 0;
		GameScreen.mapLoader.startOffset = 0;
		GameScreen.mapLoader.mapLength = 0;

		if (!GameScreen.mapLoader.loadMap("map" + GameScreen.levelNumber + ".dat"))
			GameScreen.level.showErrorAndQuit("can not read map" 
			+ "X.dat");
		
		// Music restarts from the beginning because mediaPosition was set to 0 above.
		GameScreen.display.loadSound(306);
		GameScreen.display.startSound(306);
		try {
			// The game resumes after one more second with the menu hidden.
			Thread.sleep(1000);
			} catch (Exception e) {}
		showMenu = false;
		GameScreen.running = true;
	}
	
	private void exitGame() {
		// exiting blocks further input, and loading shows "Please wait" through a synchronous
		// paint. running false ends the run loop after its current frame.
		exiting = true;
		loading = true;
		repaint();
		serviceRepaints();
		pauseSound(306);
		releaseSound(306);
		running = false;
		// "noAd" returns to the main canvas; any other value shows an AdCanvas first.
		if (GameMIDlet.adUrl.equals("noAd")) midlet.setMain_canvas();
		else {
			midlet.adCanvas = new AdCanvas(midlet, this, game);
			midlet.display.setCurrent(midlet.adCanvas);
		}
	}
}
