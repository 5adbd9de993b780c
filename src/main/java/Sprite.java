/*
 * Holds one moving game object: its current image or FrameSet animation, a bounds rectangle, a hit
 * box, a velocity and a limits rectangle. Each update advances the animation by wall-clock time,
 * handles what happens at the end of its cycles, fires shots on a countdown when a repeat delay is
 * set, and applies kind-specific steering. It then moves the bounds by the velocity according to
 * the movement mode. update returns 1002 once the object has left its area and 1001 otherwise, and
 * collisions compare hit boxes. It reads and changes shared state through GameScreen.player,
 * GameScreen.level and TileMap images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{
	

	/**
	 * An index into the current sequence of animation.frames.
	 */
	int frame;
	int sequence;
	FrameSet animation;					//Reference to FrameSet of images
	long lastFrameTime;					//System time of last frame change
	int cycles;								//number of animation cycles completed 
	int maxCycles;							//number of completed cycles after which this object
													//removed
	int baseY;
	/**
	 * -1 disables shooting. Otherwise update fires and reloads delayCounter with this value, so a
	 * value of 10 fires once every 11 updates.
	 */
	int repeatDelay;
	/**
	 * Starts at 0, so the first update after a repeat delay is set fires at once.
	 */
	int delayCounter;
	
	/**
	 * Returns a new array one element longer holding a's values, with the extra last slot left at
	 * 0.
	 */
	public static final int[] growArray(int[] a,int i)
	{
		int[] t = new int[a.length + 1];
		System.arraycopy(a, 0, t, 0, a.length);
		return t;
	}
	
	public Sprite() {}
	
	//Sprite created using a frameSet
	public Sprite(FrameSet fs,int s,int f,Rect r,int m,int t)
	{
		// s is the starting sequence, f its frame, r the limits, m the movement mode and t the
		// kind. The sprite sits at (50, 50), sized to that frame's image, until it is moved.
		animation = fs;
		repeatDelay = -1;
		// Forced with a cycle cap of -1 so the sprite loops forever. It resets frame to 0, which
		// is why frame is assigned afterwards.
		setSequence(s,true,-1);
		frame = f;
		maxCycles = -1;
		bounds = new Rect();
		velocity = new Counter();
		limits = new Rect();
		kind = t;
		baseY = 1;
		
		// fs must be non-null and hold frames[s][f]; that image fixes the initial width and
		// height.
		image = animation.frames[sequence][frame];
		
		
		bounds.left = 50;
		bounds.top = 50;
		bounds.right = 50 + image.getWidth();
		bounds.bottom = 50 + image.getHeight();
		createHitBox(50, 50, image);
		
		velocity.y = 0;
		velocity.x = 0;
		
		limits = r;
		
		movement = m;
		
	}
	
	public void setFrame(int f)
	{
		this.frame = f;
	}
	
	/**
	 * Does nothing when s is already the current sequence unless force is true, so calling it
	 * every update keeps the animation running. A switch restarts at frame 0 with a zero cycle
	 * count, the new cap mc (-1 for none) and the current time.
	 */
	public void setSequence(int s, boolean force, int mc)
	{
		if(sequence != s || force == true)
		{
			sequence = s;
			frame = 0;
			cycles = 0;
			maxCycles = mc;
			lastFrameTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Picks the movement rule in update; values not handled there stop the sprite at an edge.
	 * Modes 0 and 5 also leave once fully above or below the limits.
	 */
	int movement;
	
	/**
	 * In update, 99 ties end-of-animation to the player's sequence and fires upward shots, 217 is
	 * given to those shots, and 201 and 110 get extra steering.
	 */
	int kind;
	
	Image image;					//Current image to be drawn
	Rect bounds;					//Bounding region
	Rect hitBox;
	Counter velocity;
	Rect limits;
	
	public void draw(Graphics g,int x,int y)
	{
		if (animation == null) 
		{
			
			FrameSet.drawImage(g, image, x, y);
		} 
		else 
		{
			
			animation.drawFrame(g, sequence, frame, x, y);
		}
	}
	
	/**
	 * Animates only sequences with more than one frame and a positive delay. It steps at most one
	 * frame per call, once more than getFrameDuration ms have passed; for example, 250 ms past a
	 * 100 ms duration still advances one frame. After the last frame it wraps to 0 and counts a
	 * cycle.
	 */
	public void advanceFrame() // needed for animation
	{
		if (animation.getFrameCount(sequence) > 1&& animation.getDelay(sequence) > 0)
		{
			long td = System.currentTimeMillis() - lastFrameTime;
			if (td > animation.getFrameDuration(sequence)) 
			{
				frame++;
				lastFrameTime = System.currentTimeMillis();
				if (frame >= animation.getFrameCount(sequence)) 
				{
					frame = 0;
					cycles++;
				}
			}
		}
	}
	
	//returns 1001 while the sprite stays, 1002 when it has left its limits
	int update()
	{
	       
		/**************************SEQUENCE IMAGE UPDATING********************************************/
		
		if(animation != null)
		{
			advanceFrame();
		
			// Once cycles reaches maxCycles, kind 99 goes back from player sequence 1 to sequence
			// 0 or ends the game from sequence 2. Any other kind removes itself from the level.
			if(maxCycles != -1&& cycles >= maxCycles)
			{
				if(kind == 99)
				{
					if(GameScreen.player.sequence == 1)
					{
						GameScreen.player.setSequence(0,false, -1);
					}
					else if(GameScreen.player.sequence == 2)
					{
						TileMap.showGameOver();
					}
				}
				else
				{
					GameScreen.level.removeObject(this);
				}
			}
			
			// Reloads the image after a possible frame change so getWidth and getHeight reflect
			// the current frame.
			this.image = this.animation.frames[this.sequence][this.frame];

		}
		
		/**************************SEQUENCE IMAGE UPDATING END********************************************/
		
		if(repeatDelay != -1)
		{
			if(delayCounter <= 0)
			{
				if(kind == 99)
				{
					// Places the shot at the hit-box centre, offset 3 pixels left, measured from
					// bounds.left.
					int shotX = this.bounds.left + ((this.hitBox.right - this.hitBox.left)/2) - 3;

					// A double shot spawns two sprites 22 pixels apart, 20 pixels below the
					// shooter's top. Both move up 12 per update, and movement mode 3 drops them
					// once they are out of limits.
					if(GameScreen.doubleShot == true)
					{
						FrameSet shotFrames = new FrameSet(2);
						shotFrames.addFrame(TileMap.bulletExplosion, 100);
						shotFrames.addFrame(TileMap.bullet, 0);
						
						Rect shotLimits = new Rect(-100, -5, 340, 260);
						
						Sprite s1, s2;
						
						s1 = new Sprite(shotFrames, 1, 0, shotLimits, 3, 217);
						s1.setPosition(shotX - 10, this.bounds.top + 20);
						s1.setVelocity(0, -12);
						GameScreen.level.addObject(s1);
						
						s2 = new Sprite(shotFrames, 1, 0, shotLimits, 3, 217);
						s2.setPosition(shotX + 12, this.bounds.top + 20);
						s2.setVelocity(0, -12);
						GameScreen.level.addObject(s2);
					}
					else
					{
						FrameSet shotFrames = new FrameSet(2);
						shotFrames.addFrame(TileMap.bulletExplosion, 100);
						shotFrames.addFrame(TileMap.bullet, 0);
						
						Rect shotLimits = new Rect(-100, -100, 340, 260);
						
						Sprite s1;
						s1 = new Sprite(shotFrames, 1, 0, shotLimits, 3, 217);
						s1.setPosition(shotX + 1, this.bounds.top);
						s1.setVelocity(0, -12);
						GameScreen.level.addObject(s1);
					}
				}
				else
				{
					// Other shooters aim at the player. The x argument is the horizontal gap
					// divided by 50 and truncated, so a gap of 120 gives 2 and any gap under 50
					// gives 0. The last argument is 2 when the player's top is lower on screen,
					// else -2.
					int ty = GameScreen.player.bounds.top - this.bounds.top;
					
					if(ty > 0)//player is below;
					{
						FrameSet.spawnEnemyShot(this, this.bounds.left + ((this.hitBox.right - this.hitBox.left)/2) - 4, this.bounds.top + 26,(GameScreen.player.bounds.left - this.bounds.left)/50,2);		
					}
					else
					{
						FrameSet.spawnEnemyShot(this, this.bounds.left + ((this.hitBox.right - this.hitBox.left)/2) - 4, this.bounds.top + 26,(GameScreen.player.bounds.left - this.bounds.left)/50,-2);
					}
				}
				
				// Reloads the countdown only after firing; the else branch counts it down by one
				// per update.
				delayCounter = repeatDelay;
			}
			else
				delayCounter--;
		}
		
		// Outside sequence 0, once below three quarters of the screen height it reverses vertical
		// velocity and heads toward the opposite half at speed 2, switching to sequence 3 or 2.
		if(kind == 201)
		{
			if(sequence != 0)
			{
				if(this.bounds.top > GameScreen.level.screenHeight * 3/4)
				{
					velocity.y = - velocity.y;
					
					if(bounds.left < GameScreen.level.screenWidth/2)
					{
						velocity.x = 2;
						setSequence(3, false, -1); 
					}
					else
					{
						velocity.x = -2;
						setSequence(2, false, -1);
					}
				}
			}
		}
		else if(kind == 110)
		{
			// In sequence 0, once it has risen more than 100 pixels above baseY it switches to
			// sequence 1 capped at 2 cycles, after which the cycle check removes it. It also
			// shifts its bounds origin 11 left and 15 up.
			if(sequence == 0)
			{
				if(baseY - bounds.top > 100)
				{
					setSequence(1, false, 2);
					bounds.left -= 11;
					bounds.top -= 15;
				}
			}
		}
		
		if((movement == 5 || movement == 0) && (bounds.bottom < limits.top || bounds.top > limits.bottom))
			return 1002;
		
		// The move is computed on a candidate top-left pos (current corner plus velocity). pos is
		// applied only at the end, and only if no branch returns 1002 first.
		Counter pos = new Counter();
		Counter size = new Counter();
		Counter lsize = new Counter();
		pos.x = bounds.left + velocity.x;
		pos.y = bounds.top + velocity.y;
		size.x = bounds.right - bounds.left;
		size.y = bounds.bottom - bounds.top;
		lsize.x = limits.right - limits.left;
		lsize.y = limits.bottom - limits.top;
		
		if(movement == 1) //wraps around if out of limits
		{
			if((pos.x + size.x) < limits.left)
			{
				// Wraps only after fully leaving the limits. With limits 0..240 and width 20,
				// pos.x of -25 gives a right edge of -5, below 0, so the sprite reappears at 240.
				pos.x = limits.right; //right > left
			}
			else if(pos.x > limits.right) //left > right
			{
				pos.x = limits.left - size.x;
			}

			if((pos.y + size.y) < limits.top) //bottom > top
			{
				pos.y = limits.bottom;
			}
			else if(pos.y > limits.bottom) //top > bottom
			{
				pos.y = limits.top - size.y;
			}

		}
		else if(movement == 4) //wraps vertically, leaves once past the left limit
		{
			if(pos.y + size.y < limits.top) //bottom > top
			{
				pos.y = limits.bottom;
				
			}
			else if(pos.y > limits.bottom) //top > bottom
			{
				pos.y = limits.top - size.y;
				
			}
			
			// This is checked against the position from before this move, not against pos.
			if(bounds.right < limits.left)
				return 1002;
			
		}
		else if(movement == 2) //bounces off the walls
		{
			boolean bounced = false;
			// v aliases the sprite's own velocity, so the sign flips take effect immediately and
			// copyVelocity copies the object onto itself.
			Counter v = this.velocity;
			if(pos.x < limits.left) //left > right
			{
				bounced = true;
				pos.x = limits.left;
				v.x = -v.x;
			}
			else if(pos.x + size.x > limits.right) // right > left
			{
				bounced = true;
				pos.x = limits.right - size.x;
				v.x = -v.x;
			}

			if(pos.y < limits.top) // top > bottom
			{
					bounced = true;
				pos.y = limits.top;
				v.y = -v.y;
			}
			else if(pos.y + size.y > limits.bottom) //bottom > top
			{
					bounced = true;
				pos.y = limits.bottom - size.y;
				v.y = -v.y;
			}

			if(bounced)
				copyVelocity(v);

			
		}
		else if(movement == 5) //bounces off the side walls
		{
			boolean bounced = false;
			Counter v = this.velocity;
			if(pos.x < limits.left) //left > right
			{
				bounced = true;
				pos.x = limits.left;
				v.x = -v.x;
			}
			else if(pos.x + size.x > limits.right) // right > left
			{
				bounced = true;
				pos.x = limits.right - size.x;
				v.x = -v.x;
			}
			
			if(bounced)
				copyVelocity(v);
		}
		else if(movement == 3) //leaves once out of limits
		{
			if((pos.x + size.x) < limits.left || pos.x > limits.right)
			{
				return 1002;
			}

			if((pos.y + size.y) < limits.top || pos.y > limits.bottom)
			{
				return 1002;
			}
		}
		else //stops upon touching a side
		{
			if(pos.x < limits.left || pos.x > (limits.right - size.x))
			{
				// Clamps into the limits and stops all motion, including on the other axis. With
				// limits 0..240 and width 20, pos.x of 230 becomes 220.
				pos.x = Math.max(limits.left, Math.min(pos.x, limits.right - size.x));
				setVelocity(0, 0);

			}

			if(pos.y < limits.top || pos.y > (limits.bottom - size.y))
			{
				pos.y = Math.max(limits.top, Math.min(pos.y, limits.bottom - size.y));
				setVelocity(0, 0);
			}
		}

		
		// The new size comes from the current image, and the hit box follows because setLocation
		// re-syncs it.
		setLocation(pos);
		
		return 1001;
			
	}
	
	/**
	 * Builds a separate Rect matching the image at (x, y). It is replaced by the bounds object on
	 * the first position change.
	 */
	void createHitBox(int x, int y, Image image)
	{
		hitBox = new Rect();
		hitBox.left = x;
		hitBox.top = y;
		hitBox.right = x + image.getWidth();
		hitBox.bottom = y + image.getHeight();
	}
	
	void syncHitBox()
	{
		// Makes hitBox the same Rect object as bounds, so any later change to bounds also moves
		// the hit box.
		hitBox = bounds;
	}
	
	boolean collidesWith(Sprite s)
	{
		Rect c = s.getHitBox();
		// The comparisons are inclusive, so touching edges count as a hit: boxes spanning 0..10
		// and 10..20 collide.
		if (hitBox.left <= c.right && c.left <= hitBox.right && hitBox.top <= c.bottom && c.top <= hitBox.bottom)
			return true;
		else
			return false;
			
	}
	
	void setPosition(int x, int y)
	{
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + getWidth();
		bounds.bottom = y + getHeight();
		syncHitBox();
	}
	
	void setLocation(Counter c)
	{
		bounds.left = c.x;
		bounds.top = c.y;
		bounds.right = c.x + getWidth();
		bounds.bottom = c.y + getHeight();
		syncHitBox();
	}
	
	/**
	 * Keeps r itself rather than a copy, and the hit box then shares it too.
	 */
	void setBounds(Rect r)
	{
		bounds = r;
		syncHitBox();
	}
	
	void setVelocity(int x, int y)
	{
		velocity.x = x;
		velocity.y = y;
	}
	
	void copyVelocity(Counter c)
	{
		velocity.x = c.x;
		velocity.y = c.y;
	}
	
	/**
	 * The size always comes from the current image, so it changes with the animation frame.
	 */
	int getWidth()
	{
		return image.getWidth();
	}
	
	int getHeight()
	{
		return image.getHeight();
	}
	
	Rect getBounds()
	{
		return bounds;
	}
	
	Rect getHitBox()
	{
		return hitBox;
	}
	

}
