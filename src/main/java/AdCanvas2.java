/*
 * Shows a full-screen loading screen while an ad is fetched over HTTP, then pulls a link and an
 * image out of the returned HTML into static GameMIDlet fields. run performs the fetch through
 * loadAd and hands control back with midlet.closeAdLoader unless the fetch threw. In that case
 * errorState makes paint draw a retry prompt, and keyPressed either starts a fresh loading thread
 * or quits. fetchAd repeats the same request statically, without touching canvas state.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AdCanvas2 extends Canvas implements Runnable {

	Image backgroundImage;
	Image retryImage;
	Image playImage;
	Image noImage;
	Image connectingImage;
	Image yesImage;

	/**
	 * Set only when loadAd throws; it gates both the retry prompt in paint and the key actions in
	 * keyPressed.
	 */
	private boolean errorState;

	private boolean adLoaded;

	private boolean loading;

	private GameMIDlet midlet;

	AdCanvas2(GameMIDlet midlet) {
		this.midlet = midlet;
		loading = true;
		setFullScreenMode(true);
		try {
			backgroundImage = Image.createImage("/aa.PNG");
			connectingImage = Image.createImage("/connText.png");
			retryImage = Image.createImage("/retryText.png");
			yesImage = Image.createImage("/yes.png");
			noImage = Image.createImage("/no.png");
		} catch (Exception e) {
			System.out.println("adloader images:" + e);
		}
	}

	public void paint(Graphics g) {
		if (GameMIDlet.wideScreen)
		{
		    g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            Image[] images = FontRenderer.textToImages("Please switch");
            int width = 0;
            // Each line is centred on an estimate of 10 pixels per character, not on real glyph
            // widths: at width 240, 13 characters give totalWidth 130 and a first glyph at 120 -
            // 65 - 20 = 35; each glyph then advances its own width plus one pixel.
            int totalWidth = "Please switch".length()*10;
            for(int i=0;i<images.length;i++)
            {
                g.drawImage(images[i],getWidth()/2 - totalWidth/2 + width-20,
                getHeight()/2-30,Graphics.LEFT|Graphics.TOP);

                width+=images[i].getWidth();
                width++;
            }

            images = FontRenderer.textToImages("to");
            width = 0;
            totalWidth = "to".length()*10;
            for(int i=0;i<images.length;i++)
            {
                g.drawImage(images[i],getWidth()/2 - totalWidth/2 + width-20,
                getHeight()/2-5,Graphics.LEFT|Graphics.TOP);

                width+=images[i].getWidth();
                width++;
            }

            images = FontRenderer.textToImages("portrait view.");
            width = 0;
            totalWidth = "portrait view".length()*10;
            for(int i=0;i<images.length;i++)
            {
                g.drawImage(images[i],getWidth()/2 - totalWidth/2 + width-20,
                getHeight()/2+20,Graphics.LEFT|Graphics.TOP);

                width+=images[i].getWidth();
                width++;
            }
		}
		else
		{
    		g.drawImage(backgroundImage, 0, 0, 0);

    		if (errorState) {
    			g.drawImage(retryImage, 0, 70, 0);
    			g.drawImage(yesImage, 0, 190, 0);
    			g.drawImage(noImage, 150, 195, 0);
    		} else if (loading) {
    			g.drawImage(connectingImage, 40, 55, 0);
    		}
    	}
	}

	protected void keyPressed(int keyCode) {

		// -5 fire, -6 left soft key
		if (keyCode == Canvas.KEY_NUM5
			|| keyCode == -5
			|| keyCode == -6
			|| keyCode == -10)
		{
			// Confirm keys only act after a failure; while loading they are ignored.
			if (errorState)
			{
				errorState = false;
				adLoaded = false;
				loading = true;
				// serviceRepaints forces the connecting image onto the screen before the new
				// loading thread starts, so the display matches the reset flags.
				repaint();
				serviceRepaints();
				new Thread(this).start();

				repaint();
			}
		}
		// -7 is the right soft key
		else if (keyCode == -7
			|| keyCode == '1')
		{
			if (errorState)
			{
				midlet.quitMyApp();
			}
		}
	}

	private boolean loadAd()
	{
		HttpConnection c = null;
		StringBuffer completeContent= null;
		int response = -1;

		String adURL = "http://m2m1.inner-active.com/simpleM2M/clientRequestHtmlAd?aid="+"YOUR_AD_UNIT_ID"+
			"&v="+"Sm2m-1.5.3"+"&h="+"220"+
			"&w="+"176"+"&po="+"551";

		InputStream in = null;

		try
		{
			//setting up http connection with the adserver
			c = (HttpConnection)Connector.open(adURL);
			c.setRequestMethod(HttpConnection.GET);
			response = c.getResponseCode();
			// A non-200 reply is only logged: errorState stays false, so run still calls
			// closeAdLoader with whatever adUrl and adImage held before.
			if (response == HttpConnection.HTTP_OK)
			{
				completeContent = new StringBuffer();
				in = c.openDataInputStream();

				int ch=-1;
				// Read the whole response, assuming it to be html
				while((ch = in.read()) != -1)
				{
					// Each byte becomes one char, so the page is read as single-byte text and
					// multi-byte characters are not decoded.
					completeContent.append((char)ch);
				}

				// Get ad link from the html
				GameMIDlet.adUrl = parseAdLink(new String(completeContent));

				// Get ad image
				GameMIDlet.adImage = parseAdImage(new String(completeContent));
			}
			else
			{
				System.out.println("Error in opening HTTP Connection. Error#"+response);
			}

		}
		catch(Exception e)
		{
			System.out.println("error in conn");
			// Any exception, including one from downloading the image, lands here and switches
			// paint to the retry prompt.
			this.errorState = true;
			loading = false;
			adLoaded = false;
			repaint();
		}

		// Closing happens after both the success and failure paths; errors while closing are
		// ignored.
		try
		{
			if (in != null)
			{
				in.close();
			}
			if (c != null)
			{
				c.close();
			}
		}
		catch(Exception e)
		{
		}

		return false;
	}

	public void run() {
		loadAd();
		if(errorState == false)
		{
			midlet.closeAdLoader();
		}
	}

	private static String parseAdLink(String s) {
		// The text No Ad anywhere in the page yields the marker noAd instead of a link.
		if(s.indexOf("No Ad") != -1)
		{
			return "noAd";
		}
		int startIndex = s.indexOf("<a");
		startIndex = s.indexOf("href=", startIndex);
		// The offset 6 skips href= and its opening quote: for <a href="x.com">, startIndex points
		// at h, so the link runs from x up to the next quote.
		String url = s.substring(startIndex + 6, s.indexOf("\"", startIndex + 6));
		String replaceThis= "&";
		String replaceWith="&amp;";
		// Turns escaped ampersands back into plain ones, e.g. a&amp;b becomes a&b.
		url = replace(url, replaceThis, replaceWith);
		return url;
	}

	// Replaces every occurrence of replaceWith with replaceThis
	private static String replace(String string, String replaceThis, String replaceWith)
	{
		int index = -1;
		int startIndex = 0;
		StringBuffer stringBuffer = new StringBuffer();
		while ((index = string.indexOf(replaceWith,startIndex)) >= 0)
		{
			stringBuffer.append(string.substring(startIndex,index));
			stringBuffer.append(replaceThis);
			startIndex = index+replaceWith.length();
		}
		stringBuffer.append(string.substring(startIndex));
		return stringBuffer.toString();
	}

	private static Image parseAdImage(String s) throws IOException {
		if(s.indexOf("No Ad") != -1)
		{
			return null;
		}
		int startIndex = s.indexOf("<img");
		startIndex = s.indexOf("src=", startIndex);
		String url = s.substring(startIndex + 5, s.indexOf("\"", startIndex + 5));
		return downloadImage(url);
	}

	private static Image downloadImage(String url) throws IOException {
		HttpConnection hc = null;
		DataInputStream in = null;
		int i;
		byte[] data;
		try {
			hc = (HttpConnection) Connector.open(url);
			i = (int) hc.getLength();
			in = new DataInputStream(hc.openInputStream());
			// getLength gives -1 when the server sends no length, so the image is decoded straight
			// from the stream; otherwise exactly that many bytes are read first.
			if (i < 0) {
				return Image.createImage(in);
			}
			data = new byte[i];
			in.readFully(data);
			return Image.createImage(data, 0, data.length);
		}
		finally {
			if (hc != null) {
				hc.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Same request as loadAd, but failures are only logged and the image is parsed before the
	 * link.
	 */
	public static boolean fetchAd()
	{
		HttpConnection c = null;
		StringBuffer completeContent= null;
		int response = -1;

		String adURL = "http://m2m1.inner-active.com/simpleM2M/clientRequestHtmlAd?aid="+"YOUR_AD_UNIT_ID"+
			"&v="+"Sm2m-1.5.3"+"&h="+"220"+
			"&w="+"176"+"&po="+"551";

		InputStream in = null;

		try
		{
			//setting up http connection with the adserver
			c = (HttpConnection)Connector.open(adURL);
			c.setRequestMethod(HttpConnection.GET);
			response = c.getResponseCode();
			if (response == HttpConnection.HTTP_OK)
			{
				completeContent = new StringBuffer();
				in = c.openDataInputStream();

				int ch=-1;
				// Read the whole response, assuming it to be html
				while((ch = in.read()) != -1)
				{
					completeContent.append((char)ch);
				}

				// Get ad image
				GameMIDlet.adImage = parseAdImage(new String(completeContent));
				GameMIDlet.adUrl = parseAdLink(new String(completeContent));
			}
			else
			{
				System.out.println("Error in opening HTTP Connection. Error#"+response);
			}

		}
		catch(Exception e)
		{
			System.out.println("error in conn");
		}

		try
		{
			if (in != null)
			{
				in.close();
			}
			if (c != null)
			{
				c.close();
			}
		}
		catch(Exception e)
		{
		}

		return false;
	}

	public void pointerPressed(int x, int y)
    {
		// The tap zones sit over the yes image at the bottom left and the no image from x 150,
		// mapping them to the confirm and quit keys.
		if (x<=60 && y>=200)
		{
			keyPressed(Canvas.KEY_NUM5);
		}
		else if (x>=150 && y>=200)
		{
			keyPressed(-7);
		}
	}

	protected void sizeChanged(int width, int height)
	{
		// A 240-pixel width counts as wide screen; hideNotify or showNotify is called directly,
		// then the rotate prompt or the normal screen is repainted.
		if (width == 240)
		{
			GameMIDlet.wideScreen = true;
			hideNotify();
		}
		else
		{
			GameMIDlet.wideScreen = false;
			showNotify();
		}
		repaint();
	}
}
