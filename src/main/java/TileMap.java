/*
 * Preloads the sprites and icons the game draws, holds a character-coded level grid, and turns the
 * grid into pictures and enemy spawns as the view scrolls. The constructor allocates tiles and
 * collected, so it must run before loadMap, and loadMap must fill them before paintMap reads them.
 * Each call to scrollY moves the view up one pixel, and paintMap walks the visible cells. For
 * picture codes it draws a row strip at x 0; for spawn codes it spawns an enemy once, marking the
 * cell in the static collected grid. showGameOver is a separate static sequence that animates the
 * player's death and a banner, then opens name entry or sets the game over state.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{
	       /**
	        * Pixel offsets of the view into the map: scrollX picks the first column (18 pixels
	        * wide) and scrollY the first row (22 pixels high), and scrollY counts down as the
	        * level advances.
	        */
	       int scrollX;
	       int scrollY;
		/**
		 * Set to 0 by the constructor and to 3 each time scrollY wraps.
		 */
		int heldSpawns;
		/**
		 * Both set by loadMap; mapLength is 22000, the pixel height of 1000 rows of 22.
		 */
		int mapLength;
		int startOffset;
		 GameWorld game;
		
	 /**
	  * Map codes, one byte per cell, indexed by row then column; loadMap fills rows 0 to 999 and
	  * columns 0 to 9, and the spare cells stay 0, which matches no code in paintMap, so they
	  * paint nothing.
	  */
	 byte tiles[][];	
	 /**
	  * Static, so shared by every TileMap; true marks a spawn cell that has already fired, and
	  * both loadMap and each wrap in scrollY clear it.
	  */
	 static boolean collected[][];		
	 static Image healthIcon,pickup1Icon,pickup2Icon,pickup3Icon,  missileIcon;	
    /**
     * Row strips cut from tiles.png; paintMap uses indices 0 to 21.
     */
    Image tileImages[];
    		
    static Image explosion[],  bullet[],enemyBullet[], bulletExplosion[],missile[],
			enemyPlane1[],  enemyPlane2[],enemyPlane3[],enemyPlane4[],enemyPlane5[],enemyPlane6[],enemyPlane7[],enemyPlane8[], pickup1[], pickup2[],pickup3[],
			tank1[], laserTank[],laser[],tank3[],eBigPlane[],rod[];
	
	static Image text50,text100,text500,healthMeter;
	
	
    TileMap() {}
    
    /**
     * Runs the whole death sequence on the calling thread and sleeps between frames, so that
     * thread is blocked for roughly five seconds; the early return keeps it from running again
     * once gameOver is set.
     */
    static public void showGameOver()
    {
    	if(GameScreen.display.gameOver) return;
    	
    	GameScreen.inMenu = true; 
    	try
        {
	    	// Stops and frees sound 306 and rewinds mediaPosition to 0 before loading and starting
	    	// sound 303.
	    	GameScreen.display.pauseSound(306);
	    	GameScreen.display.releaseSound(306);
	    	GameScreen.display.mediaPosition = 0;
	    	GameScreen.display.loadSound(303);
	    	GameScreen.display.startSound(303);
	        	
        	GameScreen.running = false;
        	
        	// Paints the final scene before releaseImages runs; the animation below redraws only
        	// the snapshot taken from bufferImage.
        	GameScreen.mapLoader.paintMap(GameScreen.level.screenWidth,GameScreen.level.screenHeight, MyCanvas.game.graphics);
        	GameScreen.level.drawObjects(MyCanvas.game.graphics);	        	
        	GameScreen.releaseImages();
        	
           Image explosion[] = FrameSet.cropFrames(Image.createImage("/PlayerPlane/playerExplosion.png"), 0, 0, 10, 1, 64, 64);  	
            // Image.createImage(Image) gives an immutable copy of the buffer, so each frame can
            // wipe out the previous explosion frame by redrawing this snapshot first.
            Image bufferImage = Image.createImage(MyCanvas.bufferImage);
            for(int i=0; i<10; i++)
        	{        		
            	MyCanvas.game.graphics.drawImage(bufferImage, 0, 0, 0);        		
        		// Ten 64 by 64 frames at 60 ms each take about 0.6 s, drawn 16 pixels left of and
        		// 8 pixels above the player's bounds.
        		FrameSet.drawImage(MyCanvas.game.graphics, explosion[i],  GameScreen.player.bounds.left-16, GameScreen.player.bounds.top-8);
        		GameScreen.display.refresh();
        		try {   Thread.sleep(60);   } catch(Exception e){} 
        	}
        	MyCanvas.game.graphics.drawImage(bufferImage, 0, 0, 0);
        	GameScreen.display.refresh();
			try 
	        {   
				Thread.sleep(2000);
				 
					
			} 
			catch(Exception e) 
			{
			}
            Image gameText = Image.createImage("/others/game.png");
            Image overText = Image.createImage("/others/over.png");
            
            int  slide = 0;
	        // 45 steps of 2 pixels: slide is drawn at 0, 2, up to 88, so game.png moves down from
	        // y 0 to 88 while over.png rises from screenHeight to screenHeight - 88, taking about
	        // 0.45 s.
	        for(int step=0; step<45; step++)
	        {
	        	MyCanvas.game.graphics.drawImage(bufferImage, 0, 0, 0);
	        	FrameSet.drawImage(MyCanvas.game.graphics, gameText, 40, 0+slide);
	        	FrameSet.drawImage(MyCanvas.game.graphics, overText, 43, GameScreen.level.screenHeight-slide);
	        	GameScreen.display.refresh();
	        	slide +=2;
	        	try {   Thread.sleep(10);   } catch(Exception e){} 
	        }
	        try {	Thread.sleep(2000);    } catch(Exception e){} 
	        
        } 
        catch (Exception e) {System.out.println("Error:ed32"+e);}    
	
        // Runs even when the sequence above throws, because that catch only prints, so sound 303
        // is still stopped and freed.
        GameScreen.display.pauseSound(303);
        GameScreen.display.releaseSound(303);
        
        
        
        // A strictly higher score opens name entry and does not set gameOver here; an equal or
        // lower score sets gameOver and refreshes the display.
        if(GameScreen.score > GameMIDlet.highScore)
        {
	        MyCanvas.midlet.setNameBox();
        }
        else
        {
        	GameScreen.display.gameOver = true;
        	GameScreen.display.refresh();
        }       
        
        
	}
    /**
     * Allocates the grids and loads every image inside one try, so the first resource that fails
     * skips all later loads and leaves those fields as they were, while the constructor still
     * returns normally.
     */
    TileMap(GameWorld game) {
    	heldSpawns =0;
    	this.game = game;
		// Both grids are larger than the 1000 by 10 area that loadMap fills; paintMap reaches row
		// 1000 when the bottom row is partly visible, and these sizes still cover it.
		tiles = new byte[1005 ][15];
		collected = new boolean[1003][13];
		
		try{
			
			 tileImages = FrameSet.cropFrames(Image.createImage("/tiles/tiles.png"), 0, 0, 1, 22, 176, 22);    
			 enemyPlane1 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane1.png"), 0, 0, 1, 1, 26, 23);   
			 // enemyPlane1 to enemyPlane3 come from the same sheet at offsets 0, 26 and 52, all
			 // with the same 26 by 23 size.
			 enemyPlane2 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane1.png"), 26, 0, 1, 1, 26, 23);    
			 enemyPlane3 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane1.png"), 52, 0, 1, 1, 26, 23);     
			 enemyPlane4 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane3.png"), 0, 0, 1, 1, 28, 29);     
			 enemyPlane5 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane4.png"), 0, 0, 1, 1, 34, 30);     
			 enemyPlane6 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane5.png"), 0, 0, 1, 1, 53, 51);   
			 enemyPlane7 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane6.png"), 0, 0, 1, 1, 18, 34); 
			 enemyPlane8 = FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane7.png"), 0, 0, 1, 1, 22, 34);
			 rod = FrameSet.cropFrames(Image.createImage("/ePlanes/rod.png"), 0, 0, 1, 1, 166, 15);
			 tank1 = FrameSet.cropFrames(Image.createImage("/ePlanes/tank1.png"), 0, 0, 12, 1, 30, 21);
			 tank3 = FrameSet.cropFrames(Image.createImage("/ePlanes/tank3.png"), 0, 0, 1, 1, 40, 82);
			 laserTank = FrameSet.cropFrames(Image.createImage("/ePlanes/laser_tank.png"), 0, 0, 1, 1, 35, 25);
			 pickup1 = FrameSet.cropFrames(Image.createImage("/pickups/pickup1.png"), 0, 0, 4, 1, 40, 40);            
			 pickup2 = FrameSet.cropFrames(Image.createImage("/pickups/pickup2.png"), 0, 0, 1, 1, 16, 20);  
			 pickup3 = FrameSet.cropFrames(Image.createImage("/pickups/pickup3.png"), 0, 0, 4, 1, 40, 40);  
		    explosion = FrameSet.cropFrames(Image.createImage("/others/explosion.png"), 0, 0, 10, 1, 32, 32);                       
		    bulletExplosion = FrameSet.cropFrames(Image.createImage("/others/bulletExplosion.png"), 0, 0, 10, 1, 8, 8);    
		    missile =  FrameSet.cropFrames(Image.createImage("/PlayerPlane/missile.png"), 0, 0, 1, 1, 7, 35);
			bullet =  FrameSet.cropFrames(Image.createImage("/PlayerPlane/bullet.png"), 0, 0, 1, 1, 5, 11);
			enemyBullet =  FrameSet.cropFrames(Image.createImage("/ePlanes/eBullet.png"), 0, 0, 1, 1, 6, 6);
			laser = FrameSet.cropFrames(Image.createImage("/ePlanes/laser.png"), 0, 0, 1, 1, 60, 2);
			
			eBigPlane = FrameSet.cropFrames(Image.createImage("/ePlanes/eBIG.png"), 0, 0, 1, 1, 10, 23);
			healthIcon  = Image.createImage("/others/health.png");
			healthMeter  = Image.createImage("/others/h_meter.png");
			
			missileIcon  = Image.createImage("/others/missile_icon.png");
			
			pickup1Icon  = Image.createImage("/pickups/p1_t.png");
			pickup2Icon  = Image.createImage("/pickups/p2_t.png");
			pickup3Icon  = Image.createImage("/pickups/p3_t.png");
			
			text50 =  Image.createImage("/others/text50.png");
			text100 =  Image.createImage("/others/text100.png");
			text500 =  Image.createImage("/others/text500.png");
			
		} catch (Exception e) {	System.out.println("Error:844nd:"+e);	e.printStackTrace();}
		
	}
    

    /**
     * Reads one character per cell without skipping anything, so every character in the resource,
     * line breaks included, becomes a cell; any exception is printed and the method returns false.
     */
    boolean loadMap(String fileName)  {
        try 
        {
				InputStream inT = this.getClass().getResourceAsStream("/"+fileName);
				InputStreamReader	reader = new InputStreamReader(inT);      		
	   			for(int i=0; i<1000; i++)
				{
					for (int j = 0; j < 10; j++)
					{ 
						// At the end of the stream read returns -1, which is stored as byte -1 and
						// matches no code in paintMap.
						tiles[i][j] = (byte)reader.read();
						collected[i][j] = false;
					}
				}
	   			
	   			// Starts at the bottom of the 22000-pixel map: with screenHeight 208, scrollY is
	   			// 21792 and the first row drawn is 21792 / 22 = 990.
	   			scrollX = 0; scrollY = 22000-game.screenHeight;
   				startOffset = 180; mapLength = 22000;
				reader.close();
            return true;
        }	catch (Exception e) 
        {
            System.out.println("Exception caught in loadMap():" + e);
            return false;
        }
    }
   
    

	/**
	 * Moves the view up one pixel per call.
	 */
	void scrollY(int minScrollY, int maxScrollY, int height, int mapIndex)	{
		scrollY--;		
			
		// wrap back into the looping part of the map and re-arm every spawn
		if(scrollY < 4464)
		{
			// 15554 is 707 * 22, so after the jump the top visible row starts exactly on row 707.
			scrollY = 15554;
			heldSpawns = 3;
			for(int i=0; i<1000; i++)
			{
				for (int j = 0; j < 10; j++)
				{ 
					collected[i][j] =false;
				}
				
			}
		}
	}
	
	/**
	 * Walks the visible cells row by row and column by column and tests each cell's code; picture
	 * codes draw a full strip at x 0, and spawn codes pass the cell's screen x and y to
	 * FrameSet.spawnEnemy.
	 */
	void paintMap(int screenWidth, int screenHeight, Graphics graphics)			{
		int TILEH = 22;
		int TILEW = 18;
		int x,y;    
		// Negative offset of the first, partly visible column; rightX gains an extra column only
		// when that column is cut. With scrollX 0 and screenWidth 176, x takes 0, 18, up to 162,
		// which is ten columns, 0 to 9.
		int leftX    = -(scrollX % TILEW);
		int rightX  = leftX + screenWidth+(leftX == 0 ? 0 : TILEW);
		// Rows work the same way: scrollY 21792 gives 21792 % 22 = 12, so topY is -12, bottomY is
		// -12 + 208 + 22 = 218, and eleven rows, 990 to 1000, are visited.
		int topY     = -(scrollY % TILEH);
		int bottomY  = topY + screenHeight +(topY == 0 ? 0 : TILEH);
		int startRow = scrollY / TILEH;
		int startCol = scrollX / TILEW;
	     
		for (y = topY; y < bottomY; y += TILEH)
		{                
			// Reset for each row, because the inner loop advances startCol across the row.
			startCol = scrollX / TILEW;  
	        // collected is set before spawnEnemy, so later paints of the same visible cell skip
	        // it; '0', byte 0 and byte -1 fall through every branch and draw nothing.
	        for (x = leftX; x < rightX; x += TILEW) 
	        {       	
	        	// tile codes draw a row image; 'b' to 'p' spawn an enemy once
	        	if(tiles[startRow][startCol] == '0'){}
	        else if(tiles[startRow][startCol] == '1'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[0], 0, y);}
	        else if(tiles[startRow][startCol] == '2'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[1], 0, y);}
	        else if(tiles[startRow][startCol] == '3'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[2], 0, y);}
	        else if(tiles[startRow][startCol] == '4'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[3], 0, y);}
	        else if(tiles[startRow][startCol] == '5'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[4], 0, y);}
	        else if(tiles[startRow][startCol] == '6'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[5], 0, y);}
	        else if(tiles[startRow][startCol] == '7'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[6], 0, y);}
	        else if(tiles[startRow][startCol] == '8'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[7], 0, y);}
	        else if(tiles[startRow][startCol] == '9'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[8], 0, y);}
	        
	        else if(tiles[startRow][startCol] == 'a'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[9], 0, y);}
	        else if(tiles[startRow][startCol] == 'b'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(201, x, y);}
	        else if(tiles[startRow][startCol] == 'c'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(202, x, y);}
	        else if(tiles[startRow][startCol] == 'd'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(203, x, y);}
	        else if(tiles[startRow][startCol] == 'e'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(204, x, y);}
	        else if(tiles[startRow][startCol] == 'f'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(208, x, y);}
	        else if(tiles[startRow][startCol] == 'g'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(209, x, y);}
	        else if(tiles[startRow][startCol] == 'h'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(205, x, y);}
	        else if(tiles[startRow][startCol] == 'i'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(210, x, y);}
	        else if(tiles[startRow][startCol] == 'j'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(206, x, y);}
	        else if(tiles[startRow][startCol] == 'k'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(207, x, y);}
	        else if(tiles[startRow][startCol] == 'l'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(211, x, y);}  	        
	        else if(tiles[startRow][startCol] == 'm'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(212, x, y);}
	        else if(tiles[startRow][startCol] == 'n'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(213, x, y);}
	        
	        else if(tiles[startRow][startCol] == 'o'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(224, x, y);}
	        else if(tiles[startRow][startCol] == 'p'&&collected[startRow][startCol]==false){collected[startRow][startCol]=true;FrameSet.spawnEnemy(225, x, y);}
	        
	        else if(tiles[startRow][startCol] == 'q'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[10], 0, y);}
	        else if(tiles[startRow][startCol] == 'r'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[11], 0, y);}
	        else if(tiles[startRow][startCol] == 's'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[12], 0, y);}
	        
	        else if(tiles[startRow][startCol] == 't'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[13], 0, y);}
	        else if(tiles[startRow][startCol] == 'u'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[14], 0, y);}
	        else if(tiles[startRow][startCol] == 'v'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[15], 0, y);}
	        
	        
	        else if(tiles[startRow][startCol] == 'w'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[16], 0, y);}
	        else if(tiles[startRow][startCol] == 'x'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[17], 0, y);}
	        else if(tiles[startRow][startCol] == 'y'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[18], 0, y);}
	        else if(tiles[startRow][startCol] == 'z'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[19], 0, y);}
	        
	        else if(tiles[startRow][startCol] == 'A'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[20], 0, y);}
	        else if(tiles[startRow][startCol] == 'B'&&collected[startRow][startCol]==false){FrameSet.drawImage(graphics, tileImages[21], 0, y);}
	        
	        
	        	startCol++;
	        }
	        // startRow and startCol advance in step with y and x, so the cell indices track screen
	        // positions.
	        startRow++;    
        }  
        
	}
	
}
