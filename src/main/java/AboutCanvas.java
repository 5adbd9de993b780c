/*
 * Draws an about screen on a canvas. Each text line is turned into an array of images by
 * FontRenderer.textToImages, and the images are placed one after another at fixed pixel positions,
 * with an optional logo drawn first. When the shared GameMIDlet.wideScreen flag is set, paint
 * instead fills the canvas black and centres a three-line rotate request. sizeChanged keeps that
 * flag in step with the canvas width, and keyPressed hands control back through
 * midlet.setMain_about.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas
{

	/**
	 * keyPressed dereferences this without a check, so it must be assigned before the first key
	 * press reaches the canvas.
	 */
	GameMIDlet midlet;

	/**
	 * Optional. paint skips it while null and otherwise draws it at the top-left corner, under all
	 * the text.
	 */
	Image logo;
	/**
	 * Redraws the whole screen on every call, so nothing from an earlier frame needs clearing
	 * beyond the background fill.
	 */
	public final void paint(Graphics g)
	{

		if (GameMIDlet.wideScreen == true)// only on landscape screens
		{
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, getWidth(), getHeight());

			String text = "Please switch";
			Image[] img = FontRenderer.textToImages(text);
			// Centring assumes 10 pixels per character rather than summing the real image widths.
			// For the 13 characters here txt_len is 130, so the first image starts 65 pixels left
			// of centre.
			int txt_len = text.length() * 10;
			for (int i = 0, x = 0; i < img.length; i++) 
			{
				g.drawImage(img[i], getWidth() / 2 - txt_len / 2 + x, getHeight() / 2 - 20, Graphics.TOP | Graphics.LEFT);
				x += img[i].getWidth();
				// Leaves a one-pixel gap between consecutive images; x restarts at 0 for every
				// line.
				x++;
			}

			text = "to";
			img = FontRenderer.textToImages(text);
			txt_len = text.length() * 10;
			for (int i = 0, x = 0; i < img.length; i++) 
			{
				g.drawImage(img[i], getWidth() / 2 - txt_len / 2 + x, getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
				x += img[i].getWidth();
				x++;
			}

			text = "portrait view.";
			img = FontRenderer.textToImages(text);
			// The width comes from the 13-character string without the full stop, so the line is
			// centred as 130 pixels wide while the images for all 14 characters are drawn.
			txt_len = "portrait view".length() * 10;
			for (int i = 0, x = 0; i < img.length; i++)
			{
				g.drawImage(img[i], getWidth() / 2 - txt_len / 2 + x, getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
				x += img[i].getWidth();
				x++;
			}

			// Returning here keeps the about text from ever being drawn over the rotate request.
			return;
		}

		// The white fill clears the previous frame before the logo and text go on top.
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());


		if (logo != null) g.drawImage(logo, 0, 0, 0);

		//ABOUT
		String text = "About";
		Image[] img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			// The heading starts at x 100. The other lines start at x 5 and step 15 pixels down
			// within each block.
			g.drawImage(img[i], 100 + x, 5, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		//GAME INFO
		text = "Adventure of Ted v.1.2.0";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 35, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "Copyright @ 2011 Alex";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++)
		{
			g.drawImage(img[i], 5 + x, 50, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "Morgan";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 65, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		//DISCLAIMER
		text = "This software is provided";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 110, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "without warranty of any kind.";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 125, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "Developer will not be liable";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 140, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "for any loss or damages";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 155, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "relating to your use of this";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 170, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}

		text = "software.";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 5 + x, 185, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}
	
		text = "Thanks for playing.";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++) 
		{
			g.drawImage(img[i], 50 + x, 210, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}
		
		text = "back";
		img = FontRenderer.textToImages(text);
		for (int i = 0, x = 0; i < img.length; i++)
		{
			g.drawImage(img[i], 275 + x, 227, Graphics.TOP | Graphics.LEFT);
			x += img[i].getWidth();
			x++;
		}
	}

	//for app with multiple canvases, which can be switched on a key press
	protected final void keyPressed(int keyCode) 
	{
		getKeyName(keyCode);
		
		// -7 is compared as a raw device key code. Either it or the 1 key leaves the screen
		// through the midlet.
		if (keyCode == -7 || keyCode == Canvas.KEY_NUM1)
		{
			midlet.setMain_about();
		}
	}

	//game from smaller to larger screen or vice versa--for handling entire game layout.
	protected final void sizeChanged(int w, int h) 
	{
		// Only a width of exactly 240 sets the shared flag, and any other width clears it. The
		// flag is static, so MenuCanvas reads the same value.
		if (w == 240)
		{
			GameMIDlet.wideScreen = true;
			// These are the inherited Canvas notify methods called directly, since this class does
			// not override them.
			hideNotify();
		} 
		else 
		{
			GameMIDlet.wideScreen = false;
			showNotify();
		}
		// Repaint so the layout matching the new flag value appears at once.
		repaint();
	}
}
