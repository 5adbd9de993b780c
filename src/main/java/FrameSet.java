import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frame list and pixel-utility set for one sprite
 */
public class FrameSet{
    /** number of frames in the sequence array, this isn't authoritative -
     * don't use this to determine the length of the arrays (use frames.length
     * for that). frameCount tells the number of frames currently stored.
     */
    int frameCount;
    /** set of image frames corresponding to different actions.
     * Frames within the sets are animation frames.
     */
    Image[][] frames;
    /**
     * the delays between frames - again delays[i] gives the delay of frame i
     * if you want the delay within a animation sequence, divide it by the dim
     * of array side
     */
    int[] delays;
    /**
     * the width of the frame image of each frameset.
     * This is the size of the rectangular area in the palette that is removed
     * to create the animation frames on each sequence
     */
    int[] frameWidths;
    /**
     * the height of the frame image of each frameset.
     * @see frameWidths
     */
    int[] frameHeights;

    /**
     * Leaves every array null, so addFrame fails on this instance until they are assigned.
     */
    public FrameSet(){}

    /** new frame set with room for the given number of sequences, use addFrame to add frames*/
    public FrameSet(int capacity){
        // initialise the frame array for that number of objects
        delays=new int[capacity];
        frameWidths=new int[capacity];
        frameHeights=new int[capacity];
        frames=new Image[capacity][]; // frames per object unknown yet
    }

    // spawns the shot fired by an enemy: tank bullet, big ship bullet or laser
    public static void spawnEnemyShot(Sprite obj,int _x,int _y,int xv,int yv){
        // make up the animation sequence
        if(obj.kind==208){
            // turn the tank toward the firing direction
            if(yv==2){
                switch(xv){
                    case 0:
                        obj.setFrame(5);
                        _y-=5;break;
                    case 1:
                        obj.setFrame(6);
                        _x+=5;_y-=7;
                        break;
                    case 2:
                    case 3:
                        obj.setFrame(7);
                        _x+=10;_y-=9;
                        break;
                    case -1:
                    case -2:
                        obj.setFrame(4);
                        break;
                    case -3:
                        obj.setFrame(3);
                        break;
                }
            }else if(yv==-2){
                _y-=30;
                switch(xv){
                    case 0:
                        obj.setFrame(11);
                        break;
                    case 1:
                        obj.setFrame(10);
                        _x+=5;
                        break;
                    case 2:
                    case 3:
                        obj.setFrame(9);
                        _x+=10;
                        break;
                    case -1:
                    case -2:
                        obj.setFrame(0);
                        break;
                    case -3:
                        obj.setFrame(1);
                        break;
                }
            }
        }else if(obj.kind==210){
            // big bullet fired downward
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.eBigPlane,0);
            // The big bullet gets kind 219 of its own rather than the 218 used by the other shots.
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,219);
            // Placed 50 below the shooter's y, undoing the 50 the 210 spawn subtracts.
            obj2.setPosition(_x,_y+50);
            obj2.setVelocity(0,4);
            GameScreen.level.addObject(obj2);
            return;
        }else if(obj.kind==224){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.bulletExplosion,100);
            f.addFrame(TileMap.laser,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,218);
            obj2.setPosition(_x-70,_y-10);
            obj2.setVelocity(-4,1);
            GameScreen.level.addObject(obj2);
            return;
        }
        // plain enemy bullet with the given velocity
        FrameSet f=new FrameSet(2);
        f.addFrame(TileMap.bulletExplosion,100);
        f.addFrame(TileMap.enemyBullet,0);
        Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,218);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(xv,yv);
            GameScreen.level.addObject(obj2);
    }
    // spawns an enemy or pickup of the given type, unless the map loader is still delaying spawns
    public static void spawnEnemy(int type,int _x,int _y){
        // Each pending held spawn swallows one request entirely; the skipped enemy is not queued
        // for later.
        if(GameScreen.mapLoader.heldSpawns>0){
            GameScreen.mapLoader.heldSpawns--;
            return;
        }
        // For enemies, baseY doubles as hit points. Each hit subtracts 10 and the kill comes at 0
        // or below, so 10 means one hit, 20 two, and 200 twenty.
        if(type==201){
            FrameSet f=new FrameSet(4);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane1,0);
            f.addFrame(TileMap.enemyPlane3,0);
            f.addFrame(TileMap.enemyPlane2,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,type);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,4);
            obj2.repeatDelay=80;
            obj2.delayCounter=80;
            obj2.baseY=10;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==202){
            FrameSet f=new FrameSet(4);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane1,0);
            f.addFrame(TileMap.enemyPlane3,0);
            f.addFrame(TileMap.enemyPlane2,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,201);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,4);
            obj2.repeatDelay=80;
            obj2.delayCounter=80;
            obj2.baseY=20;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==225){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.rod,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,225);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,1);
            obj2.baseY=100;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==203){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane4,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,205);
            // This type ignores the requested position and always enters at (-50,0).
            obj2.setPosition(-50,0);
            obj2.setVelocity(3,2);
            obj2.baseY=40;
            obj2.repeatDelay=30;
            obj2.delayCounter=30;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==204){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane5,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,205);
            // Starts at the bottom edge and climbs, hence the negative y velocity.
            obj2.setPosition(_x,GameScreen.level.screenHeight);
            obj2.setVelocity(0,-2);
            obj2.baseY=30;
            obj2.repeatDelay=35;
            obj2.delayCounter=35;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==205){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane6,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(-100,-100,200,260),
                    3,205);
            obj2.setPosition(_x,GameScreen.level.screenHeight);
            obj2.setVelocity(0,-1);
            obj2.baseY=200;
            obj2.repeatDelay=30;
            obj2.delayCounter=30;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==206){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane7,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(0,-100,290,260),5,205);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(3,1);
            obj2.baseY=100;
            obj2.repeatDelay=10;
            obj2.delayCounter=10;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==207){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.explosion,100);
            f.addFrame(TileMap.enemyPlane8,0);
            Sprite obj2=new Sprite(f,1,0,new Rect(0,-100,290,260),5,205);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(4,1);
            obj2.baseY=80;
            obj2.repeatDelay=10;
            obj2.delayCounter=10;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==208){
            // Tanks put their body in sequence 0 and the explosion in sequence 1, the reverse of
            // the planes. The frames 0 to 11 set by spawnEnemyShot index the 12 cut from tank1.
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.tank1,0);
            f.addFrame(TileMap.explosion,100);
            Sprite obj2=new Sprite(f,0,5,new Rect(-100,-100,200,260),
                    3,208);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,1);
            obj2.baseY=80;
            obj2.repeatDelay=35;
            obj2.delayCounter=35;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==209){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.tank1,0);
            f.addFrame(TileMap.explosion,100);
            // The bounds rectangle depends on the spawn x, so it differs for each tank of this
            // type.
            Sprite obj2=new Sprite(f,0,5,new Rect(_x-20,-100,_x+200,260),5,208);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(1,1);
            obj2.baseY=60;
            obj2.repeatDelay=25;
            obj2.delayCounter=25;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==210){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.tank3,0);
            f.addFrame(TileMap.explosion,100);
            Sprite obj2=new Sprite(f,0,0,new Rect(-100,-100,200,260),
                    3,210);
            obj2.setPosition(_x,_y-50);
            obj2.setVelocity(0,1);
            obj2.baseY=150;
            obj2.repeatDelay=50;
            obj2.delayCounter=50;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==224){
            FrameSet f=new FrameSet(2);
            f.addFrame(TileMap.laserTank,0);
            f.addFrame(TileMap.explosion,100);
            Sprite obj2=new Sprite(f,0,0,new Rect(-100,-100,200,260),
                    3,224);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,1);
            obj2.baseY=70;
            obj2.repeatDelay=20;
            obj2.delayCounter=20;
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==211){
            FrameSet f=new FrameSet(1);
            // A single sequence with no explosion. Its delay of 200 is spread over pickup1's 4
            // frames.
            f.addFrame(TileMap.pickup1,200);
            Sprite obj2=new Sprite(f,0,0,new Rect(-100,-100,200,260),
                    3,type);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,2);
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==212){
            FrameSet f=new FrameSet(1);
            f.addFrame(TileMap.pickup2,200);
            Sprite obj2=new Sprite(f,0,0,new Rect(-100,-100,200,260),
                    3,type);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,2);
            GameScreen.level.addObject(obj2);
            return;
        }else if(type==213){
            FrameSet f=new FrameSet(1);
            f.addFrame(TileMap.pickup3,200);
            Sprite obj2=new Sprite(f,0,0,new Rect(-100,-100,200,260),
                    3,type);
            obj2.setPosition(_x,_y);
            obj2.setVelocity(0,2);
            GameScreen.level.addObject(obj2);
            return;
        }
    }
    // player shots hitting enemies: damage the enemy, on a kill add score and show the score text
    public static boolean handlePlayerBulletHit(Sprite o1,Sprite o2){
        // A shot or enemy already in sequence 0 is exploding, so it cannot be hit or score again.
        // Always returns false.
        if(o2.sequence==0||o1.sequence==0)
            return false;
        o2.baseY-=10;
        if(o2.baseY<=0){
            // On a kill, the shot is removed and the enemy explodes. The effect is placed at the
            // shot's position, with its score text 15 pixels higher.
            GameScreen.level.removeObject(o1);
            o2.setSequence(0,false,1);
            o2.setPosition(o2.bounds.left,o2.bounds.top);
            GameScreen.score+=100;
            GameScreen.effectType=226;
            GameScreen.effectX=o1.bounds.left;
            GameScreen.effectY=o1.bounds.top;
            GameScreen.effectTextY=GameScreen.effectY-15;
            GameScreen.scoreTextImage=TileMap.text100;
        }else{
            // Otherwise the shot itself explodes and takes the enemy's velocity, so the burst
            // moves with it.
            o1.setSequence(0,false,1);
            o1.velocity.x=o2.velocity.x;
            o1.velocity.y=o2.velocity.y;
        }
        return false;
    }
    public static boolean handleRodHit(Sprite o1,Sprite o2){
        if(o2.sequence==0||o1.sequence==0)
            return false;
        o2.baseY-=10;
        if(o2.baseY<=0){
            GameScreen.level.removeObject(o1);
            o2.setSequence(0,false,1);
            // The explosion is placed 10 pixels left of the shot rather than at the rod's own left
            // edge.
            o2.setPosition(o1.bounds.left-10,o2.bounds.top);
            GameScreen.score+=50;
            GameScreen.effectType=226;
            GameScreen.effectX=o1.bounds.left;
            GameScreen.effectY=o1.bounds.top;
            GameScreen.effectTextY=GameScreen.effectY-15;
            GameScreen.scoreTextImage=TileMap.text50;
        }else{
            o1.setSequence(0,false,1);
            o1.velocity.x=o2.velocity.x;
            o1.velocity.y=o2.velocity.y;
        }

        return false;
    }
    
    public static boolean handleBigHit(Sprite o1,Sprite o2){
        // Here the enemy's exploding state is sequence 1, matching sets built like the tanks with
        // the explosion added second.
        if(o2.sequence==1||o1.sequence==0)
            return false;
        o2.baseY-=10;
        if(o2.baseY<=0){
            GameScreen.level.removeObject(o1);
            o2.setSequence(1,false,1);
            o2.setPosition(o2.bounds.left,o2.bounds.top);
            GameScreen.score+=500;
            GameScreen.effectType=226;
            GameScreen.effectX=o1.bounds.left;
            GameScreen.effectY=o1.bounds.top;
            GameScreen.effectTextY=GameScreen.effectY-15;
            GameScreen.scoreTextImage=TileMap.text500;
        }else{
            o1.setSequence(0,false,1);
            o1.velocity.x=o2.velocity.x;
            o1.velocity.y=o2.velocity.y;
        }

        return false;
    }
    // enemy shots hitting the player and pickups being collected
    public static boolean playerHit(Sprite effect){
        if(effect.sequence==0) return false;
        // Health starts at 10, so ten of these hits end the game. On the last one, the sprites are
        // left unchanged.
        GameScreen.health--;
        if(GameScreen.health<=0){
            TileMap.showGameOver();
            return false;
        }
        GameScreen.player.setSequence(1,false,1);
        effect.setSequence(0,false,1);
        effect.velocity.x=0;effect.velocity.y=0;
        return false;
    }
    public static boolean playerHitByBigBullet(Sprite effect){
        if(effect.sequence==0) return false;
        // Four per hit, so from 10 the third big bullet ends the game. Only the x velocity is
        // cleared, so the burst keeps its y motion.
        GameScreen.health-=4;
        if(GameScreen.health<=0){
            TileMap.showGameOver();
            return false;
        }
        GameScreen.player.setSequence(1,false,1);
        effect.setSequence(0,false,1);
        effect.velocity.x=0;
        return false;
    }
    public static boolean collectFireRatePickup(Sprite effect){
        GameScreen.effectType=222;
            GameScreen.effectX=effect.bounds.left;
            GameScreen.effectY=effect.bounds.top;
            GameScreen.effectTextY=GameScreen.effectY-15;

        GameScreen.level.removeObject(effect);
        // Each pickup shortens the fire delay by 2. From the starting 9 it goes 7, 5, 3; the next
        // would be 1, which is below 3, so double shot switches on and the delay resets to 9. Once
        // double shot is on, the delay stops at 3.
        GameScreen.player.delayCounter-=2;
        GameScreen.player.repeatDelay-=2;
        if(GameScreen.player.repeatDelay<3){
            if(!GameScreen.doubleShot){
                GameScreen.doubleShot=true;
                GameScreen.player.repeatDelay=9;
                GameScreen.player.delayCounter=9;
            } else{
                GameScreen.player.repeatDelay=3;
                GameScreen.player.delayCounter=3;
            }

        }
        return false;
    }
    public static boolean collectHealthPickup(Sprite effect){
        GameScreen.effectType=221;
        GameScreen.effectX=effect.bounds.left;
            GameScreen.effectY=effect.bounds.top;
            GameScreen.effectTextY=GameScreen.effectY-15;
        GameScreen.level.removeObject(effect);
        GameScreen.health+=3;
        // Adds 3 but never exceeds the 10 the HUD meter is drawn for.
        if(GameScreen.health>10) GameScreen.health=10;
        return false;
    }
    public static boolean collectMissilePickup(Sprite effect){
        GameScreen.effectType=223;
        GameScreen.effectX=effect.bounds.left;
            GameScreen.effectY=effect.bounds.top;
            GameScreen.effectTextY=GameScreen.effectY-15;
        GameScreen.level.removeObject(effect);
        GameScreen.missiles++;
        // Capped at 9 because the HUD draws only the first digit of the count.
        if(GameScreen.missiles>9) GameScreen.missiles=9;
        return false;
    }
    public static boolean playerHitByRod(Sprite effect){
        if(effect.sequence==0) return false;
        // Two per hit, and the rod's explosion is moved to 10 pixels left of the player.
        GameScreen.health-=2;
        if(GameScreen.health<=0){
            TileMap.showGameOver();
            return false;
        }
        GameScreen.player.setSequence(1,false,1);
        effect.setSequence(0,false,1);
        effect.setPosition(GameScreen.player.bounds.left-10,effect.bounds.top);
        return false;
    }

    /** add a frame to the set in object SET */
    public void addFrame(Image[] ims,int duration){
        int i;
        // The frame array grows by one slot here, so each sequence added beyond the constructor
        // capacity copies it again. The parallel arrays are grown alongside so index i stays valid
        // in all four.
        if(frameCount>=frames.length){
            // make room for one object
            delays=Sprite.growArray(delays,1);
            frameWidths=Sprite.growArray(frameWidths,1);
            frameHeights=Sprite.growArray(frameHeights,1);
            // for object, a bit more tricky
            Image[][] n=new Image[frames.length+1][];
            System.arraycopy(frames,0,n,0,frames.length);
            frames=n;
        }
        // Sequence numbers follow call order, so the first addFrame is sequence 0. Planes and
        // bullets add the explosion first, while tanks add it second.
        i=frameCount++;
        delays[i]=duration;
        // Width and height come from the first image only, so all images in ims should share its
        // size. An empty ims throws ArrayIndexOutOfBoundsException.
        frameWidths[i]=ims[0].getWidth(); // have a standard width/height for each sequence
        frameHeights[i]=ims[0].getHeight();
        frames[i]=ims;

    }

    /** get number of frames in the sequence (should be the length of frames
     * [seq] array.
     */
    public int getFrameCount(int seq){
        return frames[seq].length;
    }
    /**
     * get delay of the sequence
     */
    public int getDelay(int seq){
        return delays[seq];
    }

    /** frame duration for a sequence */
    public int getFrameDuration(int seq){
        // Integer division of the sequence delay by its frame count: the explosion's 100 over 10
        // frames gives 10 per frame, and pickup1's 200 over 4 gives 50. A delay of 0 gives 0, and
        // a sequence with no frames divides by zero.
        return delays[seq]/frames[seq].length;
    }

    /** draw the frame Frame in seq at the location x,y */
    public void drawFrame(Graphics g,int sequence,int i,int x,int y){
        // Null entries are skipped, so a sequence may hold gaps without failing the draw.
        if(frames[sequence][i]!=null)g.drawImage(frames[sequence][i],x,y,g.LEFT|g.TOP);
    }

    /* draw an image anchored at its top left corner */
    public static void drawImage(Graphics g,Image im,int x,int y){
        g.drawImage(im,x,y,g.LEFT|g.TOP);
    }

    /** returns cropped image */
    public static Image cropImage(Image im,int x,int y,int w,int h){
        // One int per pixel, so a 24 by 33 frame takes 792 ints. A scan length of w packs the rows
        // without gaps.
        int[] buffer=new int[w*h];
        im.getRGB(buffer,0,w,x,y,w,h);
        if((x+w)>im.getWidth()||(y+h)>im.getHeight()) System.out.println(
                "Warning: attempting extract using ("+x+","+y+","+w+","+h
                +") when image is "+"("+im.getWidth()+","+im.getHeight()+")");
        // Passing true keeps the alpha channel, so transparent pixels of the sheet stay
        // transparent in the frame.
        return Image.createRGBImage(buffer,w,h,true);
    }

    /** crop set of frame images from image
     * @param image source image
     * @param x offset x
     * @param y unused, rows always start at the top of the image
     * @param xframes number of frames on x
     * @param yframes number of frames on y
     * @param w frame width
     * @param h frame height
     */
    public static Image[] cropFrames(Image image,int x,int y,int xframes,int yframes,int w,int h){
        // Always xframes*yframes entries; a zero count in either direction gives an empty array,
        // which addFrame cannot take.
        Image[] images=new Image[xframes*yframes];
        int idx=0;
        for(int ny=0;ny<yframes;ny++){
            for(int nx=0;nx<xframes;nx++){
                // Frames are stored row by row at index ny*xframes+nx, with column nx starting at
                // x+nx*w and row ny at ny*h. For tank1 (12 by 1, 30 wide) frame 5 starts at x=150.
                // For the tile sheet (1 by 22, 22 high) tile 3 starts at y=66.
                images[idx++]=cropImage(image,x+(nx*w),0+(ny*h),w,h);
            }
        }
        return images;

    }

    /** loads an image, returns null if it cannot be loaded */
    public static Image loadImage(String filename){
        try{
            return Image.createImage(filename);
        } catch(Exception e){
            System.out.println("Error 44843:"+e);
            // Callers get null instead of an exception and must check it before drawing or
            // cropping.
            return null;
        }
    }

}
