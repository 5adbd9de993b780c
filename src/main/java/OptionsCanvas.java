/*
 * Options screen for turning sound on or off and setting the volume in steps of 10, both kept in
 * static GameMIDlet fields. selectedRow picks which of the two rows the arrow keys and side taps
 * change, and the selector image follows it. A soundVolume of 0 means sound is off; switching on
 * copies volume into it. Leaving with the right soft key or 1 writes volume to the record store,
 * then hands back to the menu. A width of 220 is treated as wide screen and shows a rotate prompt.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsCanvas extends Canvas
{
    /**
     * Set once the screen has been left, so keys arriving afterwards do nothing.
     */
    private boolean exiting = false;

    Image backgroundImage;
    Image selectorImage;
    /**
     * 1 is the Sounds row and 2 the Volume row; no other values are reached.
     */
    private int selectedRow;
    private GameMIDlet midlet;

    OptionsCanvas(GameMIDlet midlet)
    {
        // Here the wide-screen test is a width of 220, unlike the 240 used by the other canvases.
        if (this.getWidth() == 220)
        {
            GameMIDlet.wideScreen = true;
        }
        else
        {
            GameMIDlet.wideScreen = false;
        }

        this.midlet = midlet;
        this.selectedRow = 1;

        try
        {
            this.backgroundImage = Image.createImage(this.getClass().getResourceAsStream("/aa.PNG"));
            this.selectorImage = Image.createImage(this.getClass().getResourceAsStream("/optionSelector.png"));
        }
        catch(Exception e)
        {
        }

        this.setFullScreenMode(true);
    }

    public void paint(Graphics g)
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
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.drawImage(backgroundImage, 0, 0, 0);
            // Row 1 puts the selector at y 93 and row 2 at y 153, near the Sounds and Volume
            // labels.
            g.drawImage(selectorImage, 0, 48 + selectedRow * 60 - 15, 0);

            //Options
            Image[] images = FontRenderer.textToImages("Options");
            int width = 0;
            for (int i = 0;i < images.length;i++)
            {
                g.drawImage(images[i], width + 130 - 75, 35, Graphics.LEFT|Graphics.TOP);
                width += images[i].getWidth();
                width++;
            }

            //Sounds
            images = FontRenderer.textToImages("Sounds");
            width = 0;
            for (int i = 0;i < images.length;i++)
            {
                g.drawImage(images[i], width + 130 - 75, 105, Graphics.LEFT|Graphics.TOP);
                width += images[i].getWidth();
                width++;
            }

            //On or Off
            if (GameMIDlet.soundVolume == 0)
            {
                // A soundVolume of 0 shows Off; any other value shows on.
                images = FontRenderer.textToImages("Off");
            }
            else
            {
                images = FontRenderer.textToImages("on");
            }
            width = 0;
            for (int i = 0;i < images.length;i++)
            {
                g.drawImage(images[i], width + 150 - 75, 130, Graphics.LEFT|Graphics.TOP);
                width += images[i].getWidth();
                width++;
            }

            //Volume
            images = FontRenderer.textToImages("Volume");
            width = 0;
            for (int i = 0;i < images.length;i++)
            {
                g.drawImage(images[i], width + 130 - 75, 165, Graphics.LEFT|Graphics.TOP);
                width += images[i].getWidth();
                width++;
            }

            g.setColor(0xF3F301);
            g.fillRect(30, 190, 120, 10);
            g.setColor(0xBB8D00);
            // The fill width is 12*volume/10 - 2 inside a one-pixel border: volume 100 gives 118
            // pixels in the 120-wide frame, volume 50 gives 58, and volume 0 gives -2, which draws
            // nothing.
            g.fillRect(31, 191, (12*GameMIDlet.volume)/10-2, 8);

            //Back
            images = FontRenderer.textToImages("back");
            width = 0;
            for (int i = 0;i < images.length;i++)
            {
                g.drawImage(images[i], width + 275 - 144, 205, Graphics.LEFT|Graphics.TOP);
                width += images[i].getWidth();
                width++;
            }
        }
    }

    protected void keyPressed(int keyCode)
    {
        if (exiting)
        {
            return;
        }

        this.getKeyName(keyCode);

        // -7 is the right soft key
        if (keyCode == -7 ||  keyCode == '1')
        {
            try
            {
                // The volume is saved as decimal text, e.g. 70 becomes the bytes of "70", in
                // record 1 of the mission_sky store, which is created if absent.
                String volumeStr = new Integer(GameMIDlet.volume).toString();
                byte[] volumeBytes = volumeStr.getBytes();
                RecordStore rs = RecordStore.openRecordStore("mission_sky",true);
                try
                {
                    rs.setRecord(1,volumeBytes,0,volumeBytes.length);
                }
                finally
                {
                    // The store is closed even when setRecord fails, keeping opens and closes
                    // balanced.
                    rs.closeRecordStore();
                }
            }
            catch(Exception e)
            {
                // Any record store error, such as record 1 not existing yet, is only logged and
                // the screen still exits.
                System.out.println("rmsExcep:"+e);
            }
            // With sound on, the playback level follows the volume just chosen; with sound off it
            // stays 0.
            if (GameMIDlet.soundVolume != 0)
                GameMIDlet.soundVolume = GameMIDlet.volume;
            exiting = true;
            midlet.setMain_help();
        }

        int gameAction = this.getGameAction(keyCode);

        if(gameAction == this.UP)
        {
            // UP and DOWN wrap around between the two rows.
            if(selectedRow==1)
                selectedRow = 2;
            else
                selectedRow--;

            this.repaint();
        }
        else if(gameAction == this.DOWN)
        {
            if(selectedRow==2)
                selectedRow = 1;
            else
                selectedRow++;

            this.repaint();
        }

        if(gameAction == this.RIGHT)
        {
            switch(selectedRow)
            {
                case 1://Sounds
					// Switching on restores the current volume; if volume is 0, sound stays off
					// and Off is still shown.
					GameMIDlet.soundVolume = GameMIDlet.volume;
                    break;

                case 2://Volume + volume ++
                    // Volume only rises while below 100, so starting from a multiple of 10 it
                    // stops at 100.
                    if( GameMIDlet.volume < 100)
                        GameMIDlet.volume+=10;
                    break;
            }
            this.repaint();
        }
        else if(gameAction == this.LEFT)
        {
            switch(selectedRow)
            {
                case 1://Sounds
					GameMIDlet.soundVolume = 0;
                    break;

                case 2://Volume - volume --
                    if( GameMIDlet.volume > 0)
                        GameMIDlet.volume-=10;
                    break;
            }
            this.repaint();
        }

    }

	protected void sizeChanged(int width, int height)
	{
		if (width == 220)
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

    public void pointerPressed(int x, int y)
    {
		// A tap in the bottom-right corner acts as the right soft key.
		if (x>=260 && y>=215)
        {
			keyPressed(-7);
            return;
        }

		// A tap at the left edge inside the selected row's band acts like LEFT; taps on an
		// unselected row fall through and just select it.
		if (x<=63 && ((y>=100 && y<=160 && selectedRow==1) || (y>=160 && selectedRow==2)))
	    {
            switch(selectedRow)
            {
                case 1://Sounds
					GameMIDlet.soundVolume = 0;
                    break;

                case 2://Volume - volume --
                    if( GameMIDlet.volume > 0)
                        GameMIDlet.volume-=10;
                    break;
            }
	        repaint();
	        return;
	    }

		// The right edge, from x 256, acts like RIGHT under the same row rule.
		if (x>=256 && ((y>=100 && y<=160 && selectedRow==1) || (y>=160 && selectedRow==2)))
	    {
            switch(selectedRow)
            {
                case 1://Sounds
					GameMIDlet.soundVolume = GameMIDlet.volume;
                    break;

                case 2://Volume + volume ++
                    if( GameMIDlet.volume < 100)
                        GameMIDlet.volume+=10;
                    break;
            }
	        repaint();
	        return;
	    }

        // Rows are picked by band: y 100 to 160 is row 1 and below that row 2; y exactly 160
        // matches this test first and selects row 1.
        if (y>=100 && y<=160)
        {
			selectedRow = 1;
            repaint();
            return;
        }

        if (y>=160)
        {
			selectedRow = 2;
            repaint();
            return;
        }
	}
}
