import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AdCanvas extends Canvas {

	private GameMIDlet midlet;

	Image splashImage, infoImage, yesImage, noImage;

	private boolean busy = false;

	AdCanvas(GameMIDlet midlet, MyCanvas canvas, GameScreen game) {

		this.midlet = midlet;

		// A canvas exactly 240 pixels wide counts as wide screen, and then paint shows the
		// portrait prompt instead of the advert.
		if (getWidth() == 240) {
			midlet.wideScreen = true;
		} else {
			midlet.wideScreen = false;
		}

		//Load the screen images
		try {
			// Images load in this order. The first failure skips the rest, so the later fields
			// stay null and the error is only logged.
			infoImage = Image.createImage(getClass().getResourceAsStream("/infoText1.png"));
			yesImage = Image.createImage(getClass().getResourceAsStream("/yes.png"));
			noImage = Image.createImage(getClass().getResourceAsStream("/no.png"));
			splashImage = Image.createImage(getClass().getResourceAsStream("/adSplash.png"));
		}//end try
		catch (Exception ne) {
			System.out.println("gover error:093n" + ne);
		}

		setFullScreenMode(true);

	}//end constructor

/**
* Draw the advert screen
* @param 	g	the Graphics object used to draw the screen
*/
	public final void paint(Graphics g) {
		// With no advert available this jumps straight back to the menu through the same path as
		// the back key. Drawing below still runs for this call.
		if (midlet.adUrl.equals("noAd")) {
			keyPressed(-7);//return to main menu if no ad avail
		}

		if (midlet.wideScreen) {
			g.setColor(0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());

			//Write the orientation prompt
			Image[] text = FontRenderer.textToImages("Please switch");
			String toDraw = "Please switch";
			// Each prompt line is centred on a width estimated at 10 pixels per character, then
			// shifted 20 left. At width 240, "Please switch" gives 130 and starts at 120 - 65 - 20
			// = 35.
			int w = toDraw.length() * 10;
			int x = 0;
			for (int i = 0; i < text.length; i++) {
				g.drawImage(text[i], ((getWidth() / 2)) - (w / 2) - 20 + x, ((getHeight() / 2)) - 30, Graphics.TOP | Graphics.LEFT);
				x += text[i].getWidth();
				x++;
			}

			//Write the orientation prompt
			text = FontRenderer.textToImages("to");
			w = 2 * 10;
			x = 0;
			for (int i = 0; i < text.length; i++) {
				g.drawImage(text[i], ((getWidth() / 2)) - (w / 2) - 20 + x, ((getHeight() / 2)) - 5, Graphics.TOP | Graphics.LEFT);
				x += text[i].getWidth();
				x++;
			}

			//Write the orientation prompt
			text = FontRenderer.textToImages("portrait view.");
			w = 13 * 10;
			x = 0;
			for (int i = 0; i < text.length; i++) {
				g.drawImage(text[i], ((getWidth() / 2)) - (w / 2) - 20 + x, ((getHeight() / 2)) + 20, Graphics.TOP | Graphics.LEFT);
				x += text[i].getWidth();
				x++;
			}

		} else {

			//Draw the splash image
			g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			g.drawImage(infoImage, 10, 5, Graphics.TOP | Graphics.LEFT);

			g.drawImage(yesImage, 0, 190, Graphics.TOP | Graphics.LEFT);
			g.drawImage(noImage, 150, 198, Graphics.TOP | Graphics.LEFT);

			//Draw the advert image
			if (midlet.adImage != null) {
				// The advert is centred on (90, 110). A 60x40 image is drawn at (60, 90).
				// pointerPressed uses the same box.
				g.drawImage(midlet.adImage, 90 - (midlet.adImage.getWidth() / 2), 110 - (midlet.adImage.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
			}

			if (busy) {
				int x = 0;
				Image[] adImages = FontRenderer.textToImages("Please wait...");
				for (int i = 0; i < adImages.length; i++) {
					g.drawImage(adImages[i], 30 + x, 205, Graphics.TOP | Graphics.LEFT);
					x += adImages[i].getWidth();
					x++;
				}
			}
		}

	}//end method

/**
* Capture key events, update variables accordingly and paint the screen
*/
	protected final void keyPressed(int keyCode) {
		// Once an action has started, further keys are ignored. busy is never cleared here,
		// because the menu replaces this canvas.
		if (busy) {
			return;
		}

		if (keyCode == Canvas.KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) {

			busy = true;
			repaint();
			// Forces the "Please wait..." frame onto the screen before platformRequest, which can
			// block.
			serviceRepaints();

			try {
				//Launch the advert hyperlink
				if (midlet.platformRequest(midlet.adUrl)) {
					midlet.quitMyApp();
				}
			} catch (Exception e) {
			}

			midlet.setMain_canvas();
		} else if (keyCode == -7 || keyCode == Canvas.KEY_NUM1) {
			busy = true;
			repaint();
			serviceRepaints();
			midlet.setMain_canvas();
		}

	}//end method

/**
* Capture pointer events, update variables accordingly and paint the screen
*/
	public final void pointerPressed(int x, int y) {
		if (midlet.adImage != null && !midlet.adUrl.equals("noAd") && x >= 90 - (midlet.adImage.getWidth() / 2) && x <= 90 - (midlet.adImage.getWidth() / 2) + midlet.adImage.getWidth() && y >= 110 - (midlet.adImage.getHeight() / 2) && y <= 110 - (midlet.adImage.getHeight() / 2) + midlet.adImage.getHeight()) {
			try{
				//Launch the advert hyperlink
				if(midlet.platformRequest(midlet.adUrl)){
					midlet.quitMyApp();
				}//end if
			}catch(Exception e){
			}
				midlet.setMain_canvas();
		}

		// The bottom-left corner acts as OK and the bottom-right corner as back, matching where
		// the yes and no images are drawn.
		if (x <= 60 && y >= 200) {
			keyPressed(Canvas.KEY_NUM5);//simulate the user pressing the OK key
		} else if (x >= 150 && y >= 200) {
			keyPressed(-7);//go back to the menu screen
		}

	}

   protected final void sizeChanged(int width,int height){
      if(width==240) {
         midlet.wideScreen=true;
         hideNotify();
      }else{
         midlet.wideScreen=false;
         showNotify();
      }
      repaint();
   }

}
