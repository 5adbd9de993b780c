/*
 * Holds the game's shared state (world, map loader, player, key flags, health, score, effect,
 * missiles), which FrameSet's static spawn and hit handlers read and change through the class
 * name. setup must run first: it stores the canvas and graphics and builds the GameWorld that
 * startGame uses for the player's bounds and addObject. startGame then resets the status values,
 * builds the player sprite and loads the map file for the chosen level. loadImages fills TileMap's
 * static image arrays that the spawners pass to addFrame, and releaseImages nulls them again.
 * renderHud draws the world, the player and the status bar each frame.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly all fields are static, so every instance shares them; only graphics belongs to an
 * instance and is set by setup.
 */
final class GameScreen implements Runnable{
    
    static MyCanvas display;
    static GameWorld level;
    Graphics graphics;
    
    // loads the level map and holds the game images
    static TileMap mapLoader;
    // score text image shown by the current effect
     static Image scoreTextImage;
    
    // player of the game
    static Sprite player;
     // flag to check if the game is running
    static boolean running;
    // flags set while a direction key is held
    static boolean movingLeft;
    static boolean movingRight;
    static boolean movingUp;
    static boolean movingDown;
    static boolean inMenu;
    /**
     * Set by collectFireRatePickup once the player's repeatDelay drops below 3, and cleared again
     * by startGame.
     */
    static boolean doubleShot;
    // status vars
    static int levelNumber;
    /**
     * Capped at 10 by the health pickup and drawn as one meter segment per point; the hit handlers
     * call showGameOver once it reaches 0 or less.
     */
    static int health;
    
    static int score;
    // type and position of the on-screen effect
    static int effectType;
    static int effectX;
    static int effectY;
    static int effectTextY;// y of the floating score text
    /**
     * The pickup caps this at 9, which keeps it to one digit, since renderHud draws only the first
     * glyph.
     */
    static int missiles;

    GameScreen (){}

    GameScreen (GameMIDlet midlet){}
    
    /** Set up the game world */
    final boolean setup(MyCanvas dis,boolean lowRes,Graphics _g){
        try{
            graphics=_g;
            display=dis;

            
            // create display items
            level=new GameWorld(dis,lowRes);
            if(level==null) return false;
            level.fps=30;
            level.stopMusic();
            return true;
        } catch(Exception ex){
            return false;
        }

    }
    // init assets an start game
    final void startGame(){
        try{
            running=true;
            inMenu=false;
            movingDown=false;
            movingUp=false;
            movingRight=false;
            movingLeft=false;

            doubleShot=false;
            // Picks the map file, so level 2 loads "map2.dat".
            levelNumber=GameMIDlet.startLevel;
            health=10;
            score=0;
            effectType=220;
            missiles=3;
            scoreTextImage=null;
            // create player object
            try{
            FrameSet f=new FrameSet(2);
            // Sequence 0 is a single 24x33 frame with delay 0; sequence 1 crops two frames side by
            // side with delay 200, giving 200/2 = 100 per frame from getFrameDuration, and the hit
            // handlers switch to it.
            f.addFrame(FrameSet.cropFrames(Image.createImage("/PlayerPlane/plane1.png"),0,0,1,1,24,33),0);
            f.addFrame(FrameSet.cropFrames(Image.createImage("/PlayerPlane/plane1.png"),0,0,2,1,24,33),200);
            player=new Sprite(f,0,0,new
            	Rect(0,-200,GameScreen.level.screenWidth,GameScreen.level.screenHeight+200),0,99);
            player.setPosition(80,180);
            player.setVelocity(0,0);
            // Fire-rate pickups subtract 2 each time: 9, 7, 5, 3, then 1, which is below 3, so
            // doubleShot turns on and the delay goes back to 9; once doubleShot is on, the delay
            // is clamped at 3.
            player.delayCounter=player.repeatDelay=9;
            level.addObject(player);
            }catch(Exception e){
                    System.out.println("errror:Player:"+e);
            }
            // map
            mapLoader=new TileMap(level);
            // If map.dat cannot be opened or read, showErrorAndQuit is called.
            try{

            InputStream is=getClass().getResourceAsStream("map.dat");
            InputStreamReader in=new InputStreamReader(is);
            int x=in.read();
            in.close();
            }catch(Exception e){
                System.out.println("cannot read map.dat");
                level.showErrorAndQuit("can not read map.dat");

            }
            // loadMap returning false also quits with an error.
            if(!mapLoader.loadMap("map"+levelNumber+".dat")) level.showErrorAndQuit
                    ("can not read mapX.dat");
            // The sound is loaded before it is started, both under the same id.
            display.loadSound(306);
            display.startSound(306);
        } catch(Exception e){
        }
    }
    /**
     * World objects are drawn first, then the player, then the status bar on top.
     */
    final void renderHud(){ // in all cases
        // game drawing
        level.drawObjects(graphics);
        // draw player each time manually
        player.draw(graphics,player.getBounds().left,player.getBounds().top);
        // now draw health icon and meter
        FrameSet.drawImage(graphics,TileMap.healthIcon,86,5);
        for(int ii=0;ii<health;ii++){
            // Segments start at x 104 and step 3 pixels, so full health (10) covers x 104 to 131.
            FrameSet.drawImage(graphics,TileMap.healthMeter,248+ii*3-144,10);
        }
        FrameSet.drawImage(graphics,TileMap.missileIcon,145,5);
        Image[] lImage=FontRenderer.textToImages(String.valueOf(missiles));
        FrameSet.drawImage(graphics,lImage[0],162,9);
        // score, padded to six digits
        String num=String.valueOf(score);
        // Pads with leading zeros: 1500 becomes "001500"; a score with more than six digits gives
        // a negative count, so it is drawn unpadded.
        int toadd=6-num.length();
        for(int i=1;i<=toadd;i++) num="0"+num;
        lImage=FontRenderer.textToImages(num);
        int xoff=0;
        // Each digit moves the next one right by its own width plus a one-pixel gap.
        for(int i=0;i<lImage.length;i++){
            FrameSet.drawImage(graphics,lImage[i],100+xoff,200);
            xoff+=lImage[i].getWidth()+1;
        }

        
    }
    // releases game images
    static void releaseImages(){
        // After this runs, spawning an enemy would pass a null array to addFrame, which reads
        // ims[0].
        mapLoader.tileImages=null;
        TileMap.enemyPlane1=null;
        TileMap.enemyPlane3=null;
        TileMap.enemyPlane2=null;
        TileMap.enemyPlane4=null;
        TileMap.enemyPlane5=null;
        TileMap.enemyPlane6=null;
        TileMap.enemyPlane7=null;
        TileMap.enemyPlane8=null;
        TileMap.tank1=null;TileMap.tank3=null;TileMap.laserTank=null;TileMap.rod=null;
        TileMap.pickup1=null;TileMap.pickup2=null;TileMap.pickup3=null;
        TileMap.explosion=null;TileMap.bulletExplosion=null;
        TileMap.missile=null;TileMap.bullet=null;TileMap.enemyBullet=null;TileMap.laser=null;
        TileMap.eBigPlane=null;
        TileMap.healthIcon=null;TileMap.healthMeter=null;TileMap.missileIcon=null;TileMap.pickup1Icon=null;
        TileMap.pickup2Icon=null;TileMap.pickup3Icon=null;
        TileMap.text50=TileMap.text100=TileMap.text500=null;
    }
    static void loadImages(){
        try{
        // A single column of 22 strips, each 176x22, gives 22 tile images.
        mapLoader.tileImages=FrameSet.cropFrames(Image.createImage("/tiles/tiles.png"),0,0,1,22,176,22);
        // the planes are loaded here
        TileMap.enemyPlane1=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane1.png"),0,0,1,1,26,23);
        // The three planes come from one sheet at x offsets 0, 26 and 52, and each crop yields a
        // one-element array.
        TileMap.enemyPlane2=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane1.png"),26,0,1,1,26,23);
        TileMap.enemyPlane3=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane1.png"),52,0,1,1,26,23);
        // now import the other enemy planes
        TileMap.enemyPlane4=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane3.png"),0,0,1,1,28,29);
        TileMap.enemyPlane5=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane4.png"),0,0,1,1,34,30);
        TileMap.enemyPlane6=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane5.png"),0,0,1,1,53,51);
        TileMap.enemyPlane7=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane6.png"),0,0,1,1,18,34);
        TileMap.enemyPlane8=FrameSet.cropFrames(Image.createImage("/ePlanes/ePlane7.png"),0,0,1,1,22,34);
        TileMap.rod=FrameSet.cropFrames(Image.createImage("/ePlanes/rod.png"),0,0,1,1,166,15);
        // Twelve 30x21 frames in one row; spawnEnemyShot picks among them with setFrame to turn
        // the tank toward its shot.
        TileMap.tank1=FrameSet.cropFrames(Image.createImage("/ePlanes/tank1.png"),0,0,12,1,30,21);
        TileMap.tank3=FrameSet.cropFrames(Image.createImage("/ePlanes/tank3.png"),0,0,1,1,40,82);
        TileMap.laserTank=FrameSet.cropFrames(Image.createImage("/ePlanes/laser_tank.png"),0,0,1,1,35,25);
        // other objects
        TileMap.pickup1=FrameSet.cropFrames(Image.createImage("/pickups/pickup1.png"),0,0,4,1,40,40);
        TileMap.pickup2=FrameSet.cropFrames(Image.createImage("/pickups/pickup2.png"),0,0,1,1,16,20);
        TileMap.pickup3=FrameSet.cropFrames(Image.createImage("/pickups/pickup3.png"),0,0,4,1,40,40);
        // Ten 32x32 frames in one row, shared by every enemy's explosion sequence.
        TileMap.explosion=FrameSet.cropFrames(Image.createImage("/others/explosion.png"),0,0,10,1,32,32);
        TileMap.bulletExplosion=FrameSet.cropFrames(Image.createImage("/others/bulletExplosion.png"),0,0,10,1,8,8);
        TileMap.missile=FrameSet.cropFrames(Image.createImage("/PlayerPlane/missile.png"),0,0,1,1,7,35);
        TileMap.bullet=FrameSet.cropFrames(Image.createImage("/PlayerPlane/bullet.png"),0,0,1,1,5,11);
        TileMap.enemyBullet=FrameSet.cropFrames(Image.createImage("/ePlanes/eBullet.png"),0,0,1,1,6,6);
        TileMap.laser=FrameSet.cropFrames(Image.createImage("/ePlanes/laser.png"),0,0,1,1,60,2);
        TileMap.eBigPlane=FrameSet.cropFrames(Image.createImage("/ePlanes/eBIG.png"),0,0,1,1,10,23);
        TileMap.healthIcon=Image.createImage("/others/health.png");
        TileMap.healthMeter=Image.createImage("/others/h_meter.png");
        TileMap.missileIcon=Image.createImage("/others/missile_icon.png");
        // pickups
        TileMap.pickup1Icon=Image.createImage("/pickups/p1_t.png");
        TileMap.pickup2Icon=Image.createImage("/pickups/p2_t.png");
        TileMap.pickup3Icon=Image.createImage("/pickups/p3_t.png");
        // damagetext
        TileMap.text50=Image.createImage("/others/text50.png");
        TileMap.text100=Image.createImage("/others/text100.png");
        TileMap.text500=Image.createImage("/others/text500.png");
     } catch(Exception ee) {
        // The first failed load skips every later one, and those fields keep their earlier values
        // (null on a first load).
        System.out.println("Error:844nd:"+ee);ee.printStackTrace();}
    }
    final public void run() {


        }
            
}
