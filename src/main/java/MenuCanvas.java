/*
 * Runs the main menu. The constructor loads every menu image up front and switches to full-screen
 * mode. paint layers the splash and background, then either the about image, the help image, or
 * the selector with its label. Key and pointer handlers move or act on a selection index that runs
 * from 1 to 6. Choices 1 to 3 set a loading flag, force an immediate repaint so a wait message
 * shows, and ask the midlet to change screen by name. Choices 4 and 5 open local overlays, and 6
 * quits. All input is ignored while loading or while the shared wideScreen flag is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuCanvas extends Canvas 
{

	Image background;
	Image aboutScreen;
	Image backButton;
	Image shield;
	Image lockedIcon;
	Image splash;
	Image helpScreen;
	Image selector;
	private boolean initialized;
	private boolean loading = false;
	/**
	 * At most one overlay is open at a time: both input paths only open one when neither is
	 * showing, and they close an open one before doing anything else.
	 */
	private boolean showingAbout;
	private boolean showingHelp;
	/**
	 * A 1-based menu position kept within 1..6 by wrap-around in keyPressed. paint draws the
	 * selector at y 75 + 20 × index, so item 1 sits at 95 and item 6 at 195.
	 */
	private int selectedIndex;
	private GameMIDlet midlet;
	
	public MenuCanvas(GameMIDlet midlet) 
	{
		
		// Sets the rotate-message flag from the width at construction, before any sizeChanged call
		// arrives.
		if (getWidth() == 240)
		{
			GameMIDlet.wideScreen = true;
		}
		else
		{
			GameMIDlet.wideScreen = false;
			
		}

		selectedIndex = 1;
		initialized = false;
		this.midlet = midlet;

		// Any exception while loading prints its trace and calls ErrorQuit with the exception
		// text. The remaining images are then left unloaded.
		try 
		{
			// load menu images
			background = Image.createImage(this.getClass().getResourceAsStream("/menu.png"));
			aboutScreen = Image.createImage(this.getClass().getResourceAsStream("/aboutScreen.png"));
			helpScreen = Image.createImage(this.getClass().getResourceAsStream("/helpScreen.png"));
			backButton = Image.createImage(this.getClass().getResourceAsStream("/back_button.png"));
			lockedIcon = Image.createImage(this.getClass().getResourceAsStream("/locked.png"));
			shield = Image.createImage(this.getClass().getResourceAsStream("/shield.png"));
			splash = Image.createImage(this.getClass().getResourceAsStream("/aa.PNG"));
			selector = Image.createImage(this.getClass().getResourceAsStream("/selector.png"));
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			midlet.ErrorQuit("Error3903:" + e);
		}
		
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) 
	{
		
		if(GameMIDlet.wideScreen == true)//only on landscape screens
		{
			g.setColor(0,0,0);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			String text = "Please switch";
			Image[] img = FontRenderer.textToImages(text);
			int txt_len = text.length() * 10;
			for(int i = 0, x = 0; i < img.length; x += img[i].getWidth() + 1, i ++)
			{
				// Uses the same 10-pixels-per-character centring as the about screen, shifted a
				// further 20 pixels left.
				g.drawImage(img[i], (getWidth()/2) - (txt_len/2) - 20 + x, (getHeight()/2) - 30, Graphics.TOP | Graphics.LEFT);
			}

			text = "to";
			img = FontRenderer.textToImages(text);
			txt_len = text.length() * 10;
			for(int i = 0, x = 0; i < img.length; x += img[i].getWidth() + 1, i ++)
			{
				g.drawImage(img[i], (getWidth()/2) - (txt_len/2) - 20 + x, (getHeight()/2) - 5, Graphics.TOP | Graphics.LEFT);
			}
			
			text = "portrait view.";
			img = FontRenderer.textToImages(text);
			txt_len = "portrait view".length() * 10;
			for(int i = 0, x = 0; i < img.length; x += img[i].getWidth() + 1, i ++)
			{
				g.drawImage(img[i], (getWidth()/2) - (txt_len/2) - 20 + x, (getHeight()/2) + 20, Graphics.TOP | Graphics.LEFT);
			}
			
			return;
		}
		
		
		// Both images are drawn at the origin, so the background covers the splash wherever the
		// two overlap.
		g.drawImage(splash, 0, 0, 0);
		
		g.drawImage(background, 0, 0, 0);
		
		if (showingAbout)
		{
			
			g.drawImage(aboutScreen,0,0,0);
			g.drawImage(backButton,5,180,0);			
		}
		else if (showingHelp)
		{
			
			g.drawImage(helpScreen,0,0,0);
			g.drawImage(backButton,5,180,0);
			
		}
		else
		{
			//SET SELECTOR
			g.drawImage(selector,35,75 + selectedIndex*20,0);
			
			String text = "select";
			Image[] img = FontRenderer.textToImages(text);
			for(int i = 0, x = 0; i < img.length; x += img[i].getWidth() + 1, i ++)
			{
				g.drawImage(img[i], 2 + x, 205, Graphics.TOP | Graphics.LEFT);
			}
			
		}
		
		// Drawn last, so the wait message sits above whichever menu state was painted.
		if(loading)
		{
			String text = "Please wait...";
			Image[] img = FontRenderer.textToImages(text);
			for(int i = 0, x = 0; i < img.length; x += img[i].getWidth() + 1, i ++)
			{
				g.drawImage(img[i], 30 + x, 190, 0);
			}
		}

		
	}
	
	/************KEY EVENTS*******************/
	
	
	protected final void keyPressed(int keyCode)
	{
		if(loading) // no event, key, or touch on MenuCanvas while loading GameCanvas
			return;
		
		if(GameMIDlet.wideScreen == true)
			return;
		
		// k stays -1 if getGameAction throws, so such a key skips the up and down tests and only
		// the raw key-code checks can match it.
		int k = -1;
		
		try
		{
			k = getGameAction(keyCode); 
		}
		catch(Exception ex)
		{
			
		}

		if (k == Canvas.UP)
		{
			// Wraps around: up from item 1 goes to item 6, and down from item 6 goes back to item
			// 1.
			if (selectedIndex == 1)
			{
				selectedIndex = 6;
			}
			else
			{
				selectedIndex--;
			}
		}
		else if (k == Canvas.DOWN)
		{
			if (selectedIndex == 6)
			{
				selectedIndex = 1;
			}
			else
			{
				selectedIndex++;
			}
		}
		else if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10)//fire
		{
			// Fire keys close an open overlay first. Only with no overlay open do they act on
			// selectedIndex.
			if(showingAbout == true)//if about is being shown
			{
				//don't go to game start screen
				showingAbout = false;				
			}
			else if (showingHelp)
			{
				showingHelp = false;
			}
			else
			{
				if (selectedIndex == 6)
				{
					midlet.quitApp();
				}
				else if (selectedIndex == 1)
				{
					// The flag is painted synchronously through serviceRepaints before next(), so
					// the wait message is on screen while the next screen is built. The flag also
					// blocks further input.
					loading = true;
					repaint();
					serviceRepaints();
					// Only the new-game choice resets the shared starting level to 1.
					GameMIDlet.startLevel = 1;
					midlet.next("start");
				}
				else if (selectedIndex == 2)
				{
					loading = true;
					repaint();
					serviceRepaints();
					midlet.next("score");
				}
				else if (selectedIndex == 3)
				{
					loading = true;
					repaint();
					serviceRepaints();
					midlet.next("options");
				}
				else if (selectedIndex == 4)
				{
					showingHelp = true;
				}
				else if (selectedIndex == 5)
				{
					showingAbout = true;
				}
				
			}
		}
		else if (keyCode == -7 || keyCode == -5)
		{			
			// -5 is already taken by the fire branch above, so only -7 reaches this branch.
			if(showingAbout == false && showingHelp == false)//if about is not being shown
			{
				//open facebook page
				openFacebookPage();
			}			
		}
		
		// Repaint after every handled key so selector and overlay changes show.
		repaint();
	}
	

	/**
	 * Empty overrides: the menu does nothing when hidden or shown.
	 */
	public final void hideNotify() 
	{}

	public final void showNotify() 
	{
		
	}

	protected final void keyRepeated(int keyCode) 
	{
		// A held key repeats the press, so holding up or down keeps scrolling through the items.
		keyPressed(keyCode);  
	}

	//game from smaller to larger screen or vice versa--for handling entire game layout.
	protected final void sizeChanged(int w, int h) 
	{
		// Uses the same 240-pixel rule as the constructor. The static flag is shared with the
		// other canvases.
		if (w == 240)
		{
			GameMIDlet.wideScreen = true;
		} 
		else 
		{
			GameMIDlet.wideScreen = false;
		}
		repaint();
	}
	
	/********POINTER EVENT************/
	
	//touch input
	public final void pointerPressed(int x, int y)
	{
		if(loading == true)// no event, key, or touch on MenuCanvas while loading GameCanvas
			return;
			
		if(GameMIDlet.wideScreen == true)
			return;
		
		// While an overlay is open, only a touch in the bottom-left back area (x up to 80, y from
		// 200) gets through.
		if((showingAbout || showingHelp) && !(x <= 80 && y >= 200))//only back works while about or help is shown
			return;
			
		//EXIT
		if (x >= 100 && y >= 195 && y <= 220)
		{
			// The bands are tested top to bottom and the first match wins. Touches at x of 100 or
			// more map y ranges to actions; for example, a tap at (150, 100) falls in the 90..110
			// band and starts level 1.
			midlet.quitApp();
		}
		else if (x >= 100 && y >= 175 && y <= 190)
		{
			showingAbout = true;
		}
		else if (x >= 100 && y >= 155 && y <= 170)
		{
			showingHelp = true;
		}
		else if (x <= 80 && y >= 200)
		{
			// This back area does nothing when no overlay is open.
			if(showingAbout == true )
			{
				showingAbout = false;
			}
			else if (showingHelp)
			{
				showingHelp = false;
			}

		}
		else if (x >= 100 && y >= 90 && y <= 110)
		{
			// Follows the same loading sequence as the fire key, so the wait message shows before
			// the screen changes.
			loading = true;
			repaint();
			serviceRepaints();
			GameMIDlet.startLevel = 1;
			midlet.next("start");

		}
		else if (x >= 100 && y >= 115 && y <= 130)
		{
			loading = true;
			repaint();
			serviceRepaints();
			midlet.next("score");

		}
		else if (x >= 100 && y >= 135 && y <= 150)
		{
			loading = true;
			repaint();
			serviceRepaints();
			midlet.next("options");						
		}
		else if ( x >= 280 && y >= 200)//facebook button
		{
			// The bottom-right corner opens the web page only from the plain menu, not from an
			// overlay.
			if(showingAbout == false && showingHelp == false)//if about is not being shown
			{
				//open facebook page
				openFacebookPage();
			}
		}
		
		repaint();
	}
	
	/************POINTER EVENTS ENDS******************/
	
	private void openFacebookPage()
	{
		// On success the request is followed by quitMyApp. Any exception is printed, and the menu
		// stays as it was.
		try
		{
			midlet.platformRequest("http://www.facebook.com/SampleGameStudio");
			midlet.quitMyApp();
		}
		catch(Exception e)
		{
			System.out.println("error:PlatformRequest:"+e);
		}
	}
	
}
