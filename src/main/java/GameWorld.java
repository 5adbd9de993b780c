/*
 * Owns the game's sprites in a Vector, drawing them and advancing them each tick. After each
 * sprite's update it finds the first other sprite it overlaps, and resolves the pair by their
 * numeric kind codes through FrameSet handlers, which report whether the sprite's move must be
 * undone. It also implements Runnable to start a looping MIDI player, and can paint an error
 * message into the shared canvas buffer before handing the quit to the midlet.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

final class GameWorld implements Runnable {

    private MyCanvas display;
    private Player musicPlayer;
    private GameScreen handler;
    /**
     * Width and height are fixed at 176 by 220 in the constructor, whatever the real canvas
     * reports.
     */
    int fps, screenWidth, screenHeight;
    /**
     * Holds Sprite elements, and list order is both update order and draw order, so later elements
     * are painted over earlier ones.
     */
    Vector objects;

    /**
     * Any exception during setup is swallowed, which leaves the remaining fields null.
     */
    GameWorld(final MyCanvas display, final boolean play_music) {

        try {
            this.display = display;
            this.screenWidth = 176;
            this.screenHeight = 220;
            handler = new GameScreen();
            objects = new Vector();
        } catch (Exception e) {
        }
    }

    /**
     * The buffer is painted and repainted before ErrorQuit is called, so the message is already in
     * the back buffer when control passes to the midlet.
     */
    final void showErrorAndQuit(final String s) {

        stopMusic();

        MyCanvas.bufferGraphics.setColor(255, 255, 255);
        MyCanvas.bufferGraphics.fillRect(0, 0, display.getWidth(), display.getHeight());
        MyCanvas.bufferGraphics.setColor(0, 0, 0);
        // The text is drawn at the left edge, with its top at half the display height.
        MyCanvas.bufferGraphics.drawString(s, 0, display.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        display.repaint();

        MyCanvas.midlet.ErrorQuit(s);
    }

    /**
     * Null sprites are ignored. The same sprite can be added twice, and it would then be updated
     * and drawn twice per tick.
     */
    final void addObject(final Sprite sprite) {
        if (sprite != null) {
            objects.addElement(sprite);
        }
    }

    /**
     * Draws in list order at each sprite's bounds top-left corner. Sprites of kind 99 are skipped
     * here.
     */
    final void drawObjects(final Graphics graphics) {
        for (int i = 0; i < objects.size(); i++) {
            final Sprite sprite;
            if ((sprite = (Sprite) objects.elementAt(i)).kind != 99) {
                sprite.draw(graphics, sprite.getBounds().left, sprite.getBounds().top);
            }
        }
    }

    /**
     * For each sprite, a new Rect is built from its bounds before update(), then update() is
     * called. A result of 1002 removes the sprite. Otherwise the first overlapping other sprite is
     * resolved by kind, and a true result from the handler puts the sprite back at the earlier
     * rect. The index i is adjusted whenever removal shifts the list, so that no element is
     * skipped.
     */
    final void updateObjects() {
        for (int i = 0; i < objects.size(); i++) {
            final Sprite sprite = (Sprite) objects.elementAt(i);
            final Rect rect = new Rect(sprite.bounds);
            final int update = sprite.update();
            // The menu check runs after update(). If this update switched into the menu, the rest
            // of the list is not advanced in this pass.
            if (GameScreen.inMenu) {
                return;
            }
            // 1002 from update() means the sprite is gone. Otherwise it takes part in collisions.
            if (update != 1002) {
                boolean b = false;
                // only the first sprite that collides with this one is handled
                for (int n2 = 0; n2 != objects.size(); n2++) {
                    final Sprite other = (Sprite) objects.elementAt(n2);
                    if (sprite == other || !sprite.collidesWith(other)) {
                        continue;
                    }
                    collision:
                    {
                        // A colliding kind-110 sprite in sequence 1 removes the current sprite.
                        // Stepping i back makes the loop's i++ land on the element that moved into
                        // the removed slot. If the sequence is not 1, execution falls through to
                        // the pair checks below.
                        if (other.kind == 110) {
                            if (other.sequence == 1) {
                                GameScreen.level.removeObject(sprite);
                                --i;
                                b = false;
                                break collision;
                            }
                        } else if (sprite.kind == 110 && sprite.sequence == 1) {
                            GameScreen.level.removeObject(other);
                            // Only a removal at an earlier index shifts the current sprite down.
                            // For example, with i = 3 and n2 = 1, the sprite moves to index 2, i
                            // becomes 2, and i++ then continues at the next sprite.
                            if (n2 < i) --i;
                            b = false;
                            break collision;
                        }
                        // Each branch accepts both orders of the pair, and the ternary passes the
                        // two sprites in the order the handler expects, for example kind 217 first
                        // to handlePlayerBulletHit. Pairs that match no branch resolve to false,
                        // so the move stands.
                        if (other.kind == 217 && sprite.kind == 201 || other.kind == 201 && sprite.kind == 217) {
                            b = other.kind == 217 ? FrameSet.handlePlayerBulletHit(other, sprite) : FrameSet.handlePlayerBulletHit(sprite, other);
                        } else if (other.kind == 99 && sprite.kind == 218 || other.kind == 218 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.playerHit(sprite) : FrameSet.playerHit(other);
                        } else if (other.kind == 99 && sprite.kind == 219 || other.kind == 219 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.playerHitByBigBullet(sprite) : FrameSet.playerHitByBigBullet(other);
                        } else if (other.kind == 99 && sprite.kind == 201 || other.kind == 201 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.playerHit(sprite) : FrameSet.playerHit(other);
                        } else if (other.kind == 217 && sprite.kind == 205 || other.kind == 205 && sprite.kind == 217) {
                            b = other.kind == 217 ? FrameSet.handlePlayerBulletHit(other, sprite) : FrameSet.handlePlayerBulletHit(sprite, other);
                        } else if (other.kind == 217 && sprite.kind == 208 || other.kind == 208 && sprite.kind == 217) {
                            b = other.kind == 217 ? FrameSet.handleBigHit(other, sprite) : FrameSet.handleBigHit(sprite, other);
                        } else if (other.kind == 217 && sprite.kind == 210 || other.kind == 210 && sprite.kind == 217) {
                            b = other.kind == 217 ? FrameSet.handleBigHit(other, sprite) : FrameSet.handleBigHit(sprite, other);
                        } else if (other.kind == 217 && sprite.kind == 224 || other.kind == 224 && sprite.kind == 217) {
                            b = other.kind == 217 ? FrameSet.handleBigHit(other, sprite) : FrameSet.handleBigHit(sprite, other);
                        } else if (other.kind == 217 && sprite.kind == 225 || other.kind == 225 && sprite.kind == 217) {
                            b = other.kind == 217 ? FrameSet.handleRodHit(other, sprite) : FrameSet.handleRodHit(sprite, other);
                        } else if (other.kind == 99 && sprite.kind == 225 || other.kind == 225 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.playerHitByRod(sprite) : FrameSet.playerHitByRod(other);
                        } else if (other.kind == 99 && sprite.kind == 211 || other.kind == 211 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.collectFireRatePickup(sprite) : FrameSet.collectFireRatePickup(other);
                        } else if (other.kind == 99 && sprite.kind == 212 || other.kind == 212 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.collectHealthPickup(sprite) : FrameSet.collectHealthPickup(other);
                        } else if (other.kind == 99 && sprite.kind == 213 || other.kind == 213 && sprite.kind == 99) {
                            b = other.kind == 99 ? FrameSet.collectMissilePickup(sprite) : FrameSet.collectMissilePickup(other);
                        } else {
                            b = false;
                        }
                    }
                    // The scan stops after the first overlapping sprite, whether or not a handler
                    // matched.
                    break;
                }
                // Reverting to the pre-update rect cancels this tick's movement for the sprite,
                // not for the other sprite.
                if (b) {
                    sprite.setBounds(rect);
                }
            } else {
                // Stepping i back keeps the sprite that slid into slot i from being skipped.
                objects.removeElementAt(i);
                --i;
            }
        }
    }

    /**
     * Removes only the first equal element. It does nothing if the sprite is absent.
     */
    public final void removeObject(final Sprite sprite) {
        objects.removeElement(sprite);
    }

    public final void run() {
        try {
            final String s = null;
            musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/" + s), "audio/midi");
            // A loop count of -1 makes the player repeat indefinitely.
            musicPlayer.setLoopCount(-1);
            // The player must be realized before getControl can return a VolumeControl.
            musicPlayer.realize();

            final VolumeControl volumeControl;
            // Volume is applied only when the device exposes the control. Otherwise the player
            // starts at its default level.
            if ((volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl")) != null) {
                volumeControl.setLevel(GameMIDlet.soundVolume);
            }
            musicPlayer.start();
        } catch (Exception e) {
            // On any failure the error is only printed, and musicPlayer may remain null or
            // unstarted.
            System.out.println("exception in music" + e);
        }
    }

    /**
     * Music is stopped only when the stored volume is non-zero. Exceptions are swallowed,
     * including the one thrown when no player exists.
     */
    final void stopMusic() {
        if (GameMIDlet.soundVolume != 0) {
            try {
                musicPlayer.stop();
                musicPlayer.close();
            } catch (Exception e) {
            }
        }
    }
}
