/*
 * Full-screen instructions page that draws a bundled image with a back label, or a
 * rotate-to-portrait prompt when the canvas is 240 pixels wide; the right soft key or the 1 key
 * returns to the main menu through midlet.setMain_help.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class InstructionsCanvas extends Canvas
{
    Image instructionsImage;
    GameMIDlet midlet = null;

    InstructionsCanvas(GameMIDlet midlet)
    {
		// The same 240-pixel test as sizeChanged, so the first paint already matches the
		// orientation.
		if (this.getWidth() == 240)
		{
			GameMIDlet.wideScreen = true;
		}
		else
		{
			GameMIDlet.wideScreen = false;
		}

        this.midlet=midlet;
        Font.getDefaultFont();
        try
        {
            instructionsImage = Image.createImage(this.getClass().getResourceAsStream("/shortIns.png"));
        }
        catch (Exception e)
        { }
        this.setFullScreenMode(true);
    }

    public void paint (Graphics g)
    {
		if (GameMIDlet.wideScreen)
		{
			g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            Image[] images = FontRenderer.textToImages("Please switch");
            int width = 0;
            int totalWidth = "Please switch".length()*10;
            for(int i=0;i<images.length;i++)
            {
                // Same 10-pixels-per-character centring as the other rotate prompts, but without
                // the extra 20-pixel left shift.
                g.drawImage(images[i],getWidth()/2 - totalWidth/2 + width,
                getHeight()/2-20,Graphics.LEFT|Graphics.TOP);

                width+=images[i].getWidth();
                width++;
            }

            images = FontRenderer.textToImages("to");
            width = 0;
            totalWidth = "to".length()*10;
            for(int i=0;i<images.length;i++)
            {
                g.drawImage(images[i],getWidth()/2 - totalWidth/2 + width,
                getHeight()/2-5,Graphics.LEFT|Graphics.TOP);

                width+=images[i].getWidth();
                width++;
            }

            images = FontRenderer.textToImages("portrait view.");
            width = 0;
            totalWidth = "portrait view".length()*10;
            for(int i=0;i<images.length;i++)
            {
                g.drawImage(images[i],getWidth()/2 - totalWidth/2 + width,
                getHeight()/2+10,Graphics.LEFT|Graphics.TOP);

                width+=images[i].getWidth();
                width++;
            }
		}
		else
		{
	        g.drawImage(instructionsImage,0,0,0);

	        Image[] images = FontRenderer.textToImages("back");
	        int width = 0;
	        for(int i=0;i<images.length;i++)
	        {
	            // The back label starts at x 275, y 227; each glyph advances its own width plus
	            // one pixel.
	            g.drawImage(images[i],width+275,227,Graphics.LEFT|Graphics.TOP);
	            width+=images[i].getWidth();
	            width++;
	        }
		}
    }

    protected void keyPressed(int k)
    {
        try
        {
            this.getGameAction(k);
        }
        catch(Exception e)
        { }

        // -7 is the right soft key
        if(k == -7 ||k == '1')
        {
            // Only -7 and the 1 key do anything here; all other keys are ignored.
            midlet.setMain_help();
            return;
        }
    }
    protected void keyRepeated(int k)
    {
        // Holding a key repeats the same action as a single press.
        keyPressed(k);
    }

    protected void sizeChanged(int width, int height)
	{
		// Rotation re-runs the 240-pixel test and repaints, switching between the prompt and the
		// instructions.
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
