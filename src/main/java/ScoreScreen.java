/*
 * Shows global high scores on a full-screen canvas. It posts the player's name and high score over
 * HTTP on a background thread, and parses the pipe-separated reply into name and score arrays.
 * Three flags select what paint shows: the connecting prompt, the error and retry screen, or the
 * score table. A loading flag blocks input while leaving for the main screen. Key and pointer
 * handlers run on the UI thread, while run() changes the same flags from the fetch thread. All
 * text is drawn glyph by glyph through FontRenderer.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScoreScreen extends Canvas implements Runnable {

    private GameMIDlet midlet;
    Image background, backButton, retryText, connText, yesImage, noImage;
    /**
     * showPrompt, showError and showScores are set as a group. fetchScores selects the prompt, and
     * run() then selects either error or scores.
     */
    private boolean loading, showError, showPrompt, showScores;
    /**
     * Each array has 50 slots. parseScores fills the first 30, and paint reads only the first 8.
     */
    String names[], scores[];
    /**
     * Stays "NA" until a reply is parsed.
     */
    private String playerRank;

    ScoreScreen(GameMIDlet gmidlet) {
        // A width of exactly 240 counts as the wide layout. paint then shows only the request to
        // rotate the device.
        if (getWidth() == 240) {
            GameMIDlet.wideScreen = true;
        } else {
            GameMIDlet.wideScreen = false;
        }
        // A missing image is silently left null.
        try {
            background = Image.createImage(getClass().getResourceAsStream("/aa.PNG"));
            backButton = Image.createImage(getClass().getResourceAsStream("/back_button.png"));
            retryText = Image.createImage(getClass().getResourceAsStream("/retryText.png"));
            connText = Image.createImage(getClass().getResourceAsStream("/connText.png"));
            yesImage = Image.createImage(getClass().getResourceAsStream("/yes.png"));
            noImage = Image.createImage(getClass().getResourceAsStream("/no.png"));
        } catch (Exception exception) {
        }
        midlet = gmidlet;
        loading = false;
        showError = false;
        showPrompt = true;
        showScores = false;
        names = new String[50];
        scores = new String[50];
        playerRank = "NA";

        // The fetch starts immediately from the constructor, so the network thread is already
        // running when the screen first appears.
        setFullScreenMode(true);
        fetchScores();
    }

    public final void paint(Graphics g) {
        // Each line is centred by assuming 10 px per character rather than summing glyph widths.
        // For example, "to" starts 10 px left of the centre line.
        if (GameMIDlet.wideScreen) {
            g.setColor(0,0,0);
            g.fillRect(0, 0, getWidth(), getHeight());
            String text = "Please switch";
            Image images[] = FontRenderer.textToImages(text);
            int x = 0,
             y = getHeight() / 2 -20;
            for (int j = 0; j < images.length; j++) {
                // The pen advances by each glyph's width plus one pixel of spacing.
                g.drawImage(images[j], x + getWidth() / 2 - (text.length() * 10) / 2, y, Graphics.TOP | Graphics.LEFT);
                x += images[j].getWidth();
                x++;
            }
            text = "to";
            images = FontRenderer.textToImages(text);
            x = 0;
            y = getHeight() / 2 -5;
            for (int j = 0; j < images.length; j++) {
                g.drawImage(images[j], x + getWidth() / 2 - (text.length() * 10) / 2, y, Graphics.TOP | Graphics.LEFT);
                x += images[j].getWidth();
                x++;
            }
            text = "portrait view.";
            images = FontRenderer.textToImages(text);
            x = 0;
            y = getHeight() / 2 + 10;
            for (int j = 0; j < images.length; j++) {
                // The offset is computed from "portrait view", which has 13 characters, so the
                // line starts 65 px left of centre.
                g.drawImage(images[j], x + getWidth() / 2 - ("portrait view".length() * 10) / 2, y, Graphics.TOP | Graphics.LEFT);
                x += images[j].getWidth();
                x++;
            }
            return;
        }
        // In portrait mode the background is drawn first, and every later image is painted over
        // it.
        g.drawImage(background, 0, 0, 0);

        String s = "Global hi-scores";
        Image images[] = FontRenderer.textToImages(s);
        int x = 0,
         y;
        y = 5;
        for (int j = 0; j < images.length; j++) {
            g.drawImage(images[j], x +10, y, 0);
            x += images[j].getWidth();
            x++;
        }

        // Only one state panel is shown, checked in the order prompt, error, scores.
        if (showPrompt) {
            g.drawImage(connText, 40, 100, 0);
            g.drawImage(backButton, 5, 185, 0);
        } else if (showError) {
            g.drawImage(retryText, 0, 135, 0);
            g.drawImage(yesImage, 0, 190, 0);
            g.drawImage(noImage, 151, 195, 0);
        } else if (showScores) {
            g.drawImage(backButton, 5, 185, 0);
            // Eight rows, 20 px apart from y 25, so the last row sits at y 165. Each row has the
            // rank number at x 0, the name at x 15 and the score at x 105.
            for (int i = 0; i < 8; i++) {
                s = i + 1 + ".";
                images = FontRenderer.textToImages(s);
                x = 0;
                y = 25;
                for (int j = 0; j < images.length; j++) {
                    g.drawImage(images[j], x + 0, (y + i * 20), Graphics.TOP | Graphics.LEFT);
                    x += images[j].getWidth();
                    x++;
                }
                s = names[i];
                images = FontRenderer.textToImages(s);
                x = 0;
                y = 25;
                for (int j = 0; j < images.length; j++) {
                    g.drawImage(images[j], x + 15, (y + i * 20), Graphics.TOP | Graphics.LEFT);
                    x += images[j].getWidth();
                    x++;
                }

                s = scores[i];
                images = FontRenderer.textToImages(s);
                x = 0;
                y = 25;
                for (int j = 0; j < images.length; j++) {
                    g.drawImage(images[j], x + 105, (y + i * 20), Graphics.TOP | Graphics.LEFT);
                    x += images[j].getWidth();
                    x++;

                }
            }
            // The rank line and the "Please wait..." line share the bottom of the screen, so the
            // rank is hidden while loading.
            if (!loading) {
                s = "Your rank: " + playerRank;
                images = FontRenderer.textToImages(s);
                x = 0;
                y = 200;
                for (int i = 0; i < images.length; i++) {
                    g.drawImage(images[i], x + 30, y, Graphics.TOP | Graphics.LEFT);
                    x += images[i].getWidth();
                    x++;
                }
            }
        }
        if (loading) {
            s = "Please wait...";
            images = FontRenderer.textToImages(s);
            x = 0;
            y = 205;
            for (int i = 0; i < images.length; i++) {
                g.drawImage(images[i], x + 30, y, 0);
                x += images[i].getWidth();
                x++;
            }
        }

    }

    /**
     * All keys are ignored while loading, so leaving can be requested only once.
     */
    protected final void keyPressed(int key) {
        if (loading) {
            return;
        }
        // KEY_NUM5 or the raw codes -5, -6 and -10 either retry the fetch on the error screen or
        // leave. In either case, serviceRepaints forces the "Please wait..." frame to appear
        // before setMain_score is called.
        if (key == Canvas.KEY_NUM5 || key==-5 || key==-6 || key==-10) {
            if (showError) {
                fetchScores();
                return;
            }
            loading = true;
            repaint();
            serviceRepaints();
            midlet.setMain_score();

        } else if (key == -7 || key == Canvas.KEY_NUM1) {
            if (showPrompt) {
                return;
            }
            if (showError) {
                loading = true;
                repaint();
                serviceRepaints();
                midlet.setMain_score();
            }
        }
    }

    /**
     * The wide flag is recomputed from the new width, and the next paint chooses its layout from
     * it.
     */
    protected final void sizeChanged(int w, int h) {
        if (w == 240) {
            GameMIDlet.wideScreen = true;
            hideNotify();
        } else {
            GameMIDlet.wideScreen = false;
            showNotify();
        }
        repaint();
    }

    /**
     * On the prompt and score screens, a tap in the bottom-left corner (x up to 65, y from 210)
     * leaves. On the error screen, taps are turned into key presses. For example, a tap at (160,
     * 215) becomes -7, which leaves.
     */
    public final void pointerPressed(int x, int y) {
        if (loading) {
            return;
        }
        if (showPrompt || showScores) {
            if (x <= 65 && y >= 210) {
                loading = true;
                repaint();
                serviceRepaints();
                midlet.setMain_score();
            }
            return;
        }
        if (showError) {
            if (x <= 60 && y >= 210) {
                keyPressed(Canvas.KEY_NUM5);
            } else if (x >= 151 && y >= 210) {
                keyPressed(-7);
            }
        }
    }

    /**
     * Resets to the prompt state, paints it synchronously, then starts a new thread that runs
     * run(). Each call starts another thread.
     */
    private void fetchScores() {
        showPrompt = true;
        showScores = false;
        showError = false;
        repaint();
        serviceRepaints();
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Sends a form-encoded POST and reads the whole reply one byte per char. A successful parse
     * switches to the score table. Any exception, including one thrown while parsing, switches to
     * the error screen instead.
     */
    public final void run() {
        String url = "http://www.scoreboard.example/scores/MissionSky.php";
        HttpConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {

            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Confirguration/CLDC-1.0");
            conn.setRequestProperty("Accept_Language", "en-US");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuffer sb = new StringBuffer();
            out = conn.openOutputStream();
            // An empty name is replaced with "Player" in the shared static field itself, which
            // later also makes parseScores show the rank as "---".
            if (GameMIDlet.playerName.equals("")) {
                GameMIDlet.playerName = "Player";
            }
            // For example, name "Ann Lee" with score 120 sends the body
            // "fname=Ann%20Lee&score=120".
            out.write(("fname=" + urlEncode(GameMIDlet.playerName) + "&score=" + GameMIDlet.highScore).getBytes());
            in = conn.openDataInputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                sb.append((char) ch);
            }
            parseScores(new String(sb));
        } catch (Exception e) {
            // State flags are set for the error screen here, so the check after finally skips the
            // switch to scores.
            System.out.println("error in conn:" + e);
            showError = true;
            showPrompt = false;
            showScores = false;
            repaint();
        } finally {
            // Streams are closed before the connection, and each one only if it was opened. Close
            // errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
        repaint();
        // Reached both after success and after a failure. showError decides whether the score
        // table is shown.
        if (!showError) {
            showPrompt = false;
            showError = false;
            showScores = true;
            repaint();
        }

    }

    // Percent-encodes a value for an application/x-www-form-urlencoded body
    private static String urlEncode(String str) {
        // Only ASCII letters and digits pass through unchanged. Every other byte of the string's
        // default encoding becomes % plus two upper-case hex digits, so space gives "%20" and '&'
        // gives "%26".
        String hex = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer();
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns negative bytes into 0 to 255, so c >> 4 stays a valid index. For
            // example, byte -61 becomes 195 and is written as "%C3".
            int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append((char) c);
            } else {
                sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0xF));
            }
        }
        return sb.toString();
    }

    /**
     * Expects 30 name|score pairs followed by the player's rank, each value terminated by '|', for
     * example "Ann|120|Bob|90|...|7|". If a '|' is missing, indexOf returns -1 and substring
     * throws, which run() reports as the error screen.
     */
    private void parseScores(String str) {
        int i = 0;
        for (int j = 0; j < 30; j++) {
            int m = str.indexOf("|", i);
            names[j] = str.substring(i, m);
            // Finding the same '|' again gives m + 1, the start of the next field.
            i = str.indexOf("|", i) + 1;
            m = str.indexOf("|", i);
            scores[j] = str.substring(i, m);
            i = str.indexOf("|", i) + 1;
        }
        int k = str.indexOf("|", i);
        playerRank = str.substring(i, k);
        // The default name replaces whatever rank the server sent with "---".
        if (GameMIDlet.playerName.equals("Player")) {
            playerRank = "---";
        }

    }
}
