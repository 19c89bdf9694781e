/*
 * Runs every short-lived visual effect (explosions, sparks, smoke, debris, laser glare, booster
 * puffs and the full-screen nuke flash) as a fixed pool of slots in one flat int array. initLevel
 * must run first to allocate the pool; generate fills the first free slot and may recursively
 * spawn child particles; update moves, ages and frees slots each tick; draw renders the live ones.
 * Images are loaded separately, one per init call, and closeLevel drops the pool.
 * explosionCurrentMax bounds the scan in update and draw, so only slots up to the highest one in
 * use are visited.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Explosion
{
	/**
	 * Cell sizes of the sprite strips: draw takes frame n at x = n * width inside the strip, so
	 * these must match the image files.
	 */
	public static final int WIDTH_NORMAL_EXPLOSION = 62;
	public static final int HEIGHT_NORMAL_EXPLOSION = 55;

	public static final int WIDTH_SPARK_EXPLOSION = 8;
	public static final int HEIGHT_SPARK_EXPLOSION = 8;

	public static final int WIDTH_SMOKE_EXPLOSION = 20;
	public static final int HEIGHT_SMOKE_EXPLOSION = 20;

	public static final int WIDTH_LASER_IMPACT = 30;
	public static final int HEIGHT_LASER_IMPACT = 30;

	/**
	 * Pixels a booster puff moves down per update.
	 */
	public static final int EXPLOSION_DELTA = 4;
	// Explosion images
	public static Image imgExplosion;
	public static Image imgSparks;
	public static Image imgSmoke;
	public static Image imgRock;
	public static Image imgLaserGlare;

	// To add an explosion
	public static int explosionParam[];
	/**
	 * One past the highest slot index in use, with 0 meaning no live slot; generate raises it and
	 * recomputeMaxExplosion lowers it.
	 */
	public static int explosionCurrentMax;
	/**
	 * Field offsets inside a slot: field f of slot i sits at i * EXPLOSION_PARAM_MAX + f, so slot
	 * 3's y position is at 3 * 7 + 2 = 23.
	 */
	public static final int EXPLOSION_PARAM_TYPE = 0;
	public static final int EXPLOSION_PARAM_XPOS = 1;
	public static final int EXPLOSION_PARAM_YPOS = 2;
	public static final int EXPLOSION_PARAM_SPEED = 3;
	public static final int EXPLOSION_PARAM_FRAME = 4;
	public static final int EXPLOSION_PARAM_MAXFRAME = 5;
	public static final int EXPLOSION_PARAM_UPSPEED = 6;
	public static final int EXPLOSION_PARAM_MAX = 7; // Max parameters
	/**
	 * Pool capacity; when every slot is busy, generate drops the new effect without notice.
	 */
	public static final int MAX_EXPLOSION = 164;
	public static final int EXPLOSION_TYPE_NONE = -1;// Put in the explosionParam[] when there is no explosion
	public static final int EXPLOSION_NORMAL = 0;
	public static final int EXPLOSION_NUKE = 1;
	public static final int EXPLOSION_SPARK = 2;
	/**
	 * SIMPLESPARK and SIMPLESPARK2 are only spawn requests: generate stores them as
	 * EXPLOSION_SPARK, without the child particles a real SPARK gets.
	 */
	public static final int EXPLOSION_SIMPLESPARK = 3;
	public static final int EXPLOSION_MINI = 4;
	public static final int EXPLOSION_FIREWORKS = 5;
	public static final int EXPLOSION_SMOKE = 6;
	public static final int EXPLOSION_ROCK = 7;
	public static final int EXPLOSION_LASER = 8;
	public static final int EXPLOSION_SIMPLESPARK2 = 9;
	public static final int EXPLOSION_BOOSTER = 10;

	/**
	 * Frames each type lives; update frees a slot when its frame counter reaches this value.
	 */
	public static final int EXPLOSION_FRAME_NORMALMAX = 10;
	public static final int EXPLOSION_FRAME_NUKEMAX = 8;
	public static final int EXPLOSION_FRAME_SPARKMAX = 4;
	public static final int EXPLOSION_FRAME_MINIMAX = 5;
	public static final int EXPLOSION_FRAME_SMOKEMAX = 6;
	public static final int EXPLOSION_FRAME_LASERMAX = 2;
	public static final int EXPLOSION_FRAME_LASERSPARKMAX = 3;

	/****************************************************************************************
	 * Will initialize the images variables.
	 *
	 * @param imgID
	 *            image number
	 ****************************************************************************************/
	static void init(int imgID)
	{
		// Each ID loads a single image, so the caller can spread loading over several calls; any
		// other ID does nothing.
		switch (imgID)
		{
			case 35:
				imgExplosion = gameTopLevel.getImage("/explosion.png");
				break;
			case 36:
				imgSparks = gameTopLevel.getImage("/spark.png");
				break;
			case 37:
				imgSmoke = gameTopLevel.getImage("/smoke.png");
				break;
			case 38:
				imgRock = gameTopLevel.getImage("/smallrock.png");
				break;
			case 39:
				imgLaserGlare = gameTopLevel.getImage("/laserglare.png");
				break;
		}
	}

	/****************************************************************************************
	 * Will initialize the variables for the new level.
	 *
	 ****************************************************************************************/
	static void initLevel()
	{
		// A fresh pool each level; only the type field needs setting, since generate writes the
		// other fields before they are read.
		explosionParam = new int[MAX_EXPLOSION * EXPLOSION_PARAM_MAX];
		for (int i = 0; i < MAX_EXPLOSION; i++)
		{
			explosionParam[i * EXPLOSION_PARAM_MAX + EXPLOSION_PARAM_TYPE] = EXPLOSION_TYPE_NONE;
		}
		explosionCurrentMax = 0;

	}

	/********************************************************************************
	 * Unloads everything used by the Explosion class for the game. *
	 *                                                                               *
	 ********************************************************************************/
	static void closeLevel()
	{
		// After this, generate, update and draw need initLevel again before use.
		explosionParam = null;
	}

	/********************************************************************************************
	 * <pre>
	 * To generate an explosion : you can add explosions at any time during the game by generating one.
	 *
	 * Generates an explosion at the x, y position of the given type and speed.
	 * </pre>
	 *
	 * @param xPos
	 *            x position
	 * @param yPos
	 *            y position
	 * @param type
	 *            type of explosion
	 * @param speed
	 *            the explosion speed
	 ********************************************************************************************/
	static void generate(int xPos, int yPos, int type, int speed)
	{
		// Linear scan for the first free slot: e counts slots and emptyPosition is the matching
		// array index, kept equal to e * EXPLOSION_PARAM_MAX.
		int emptyPosition = 0;
		int e = 0;
		// Find a free spot
		while ((e < MAX_EXPLOSION) && (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] != EXPLOSION_TYPE_NONE))
		{
			e++;
			emptyPosition += EXPLOSION_PARAM_MAX;
		}
		// When all slots are full, the effect and any children it would spawn are dropped.
		if (e != MAX_EXPLOSION)
		{
			// Freed slots below the top are reused first, so the bound grows only when the new
			// slot lies past it.
			if (explosionCurrentMax < e + 1)
			{
				explosionCurrentMax = e + 1;
			}
			explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] = type;
			explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS] = xPos;
			explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS] = yPos;
			explosionParam[emptyPosition + EXPLOSION_PARAM_SPEED] = speed;
			explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] = 0;
			switch (type)
			{
				// The parent takes its slot before the recursive calls, so children land in later
				// slots; one normal explosion can use 13 slots (1 + 8 fireworks + 4 smoke), all
				// spawned from its centre (xPos + 31, yPos + 27).
				case EXPLOSION_NORMAL:
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_NORMALMAX;
					gameTopLevel.vibration(250);
					int e2;
					for (e2 = 0; e2 < 8; e2++)
					{
						// nextInt() % 8 keeps the dividend's sign, so the speed varies by -7 to 7
						// and fireworks scatter both ways.
						generate(xPos + WIDTH_NORMAL_EXPLOSION / 2, yPos + HEIGHT_NORMAL_EXPLOSION / 2, EXPLOSION_FIREWORKS, speed + (Enemy.rnd.nextInt() % 8)); // Fireworks
					}
					for (e2 = 0; e2 < 4; e2++)
					{
						// Passes speed - 4 to speed, but the smoke case below rewrites the speed
						// from it.
						generate(xPos + WIDTH_NORMAL_EXPLOSION / 2, yPos + HEIGHT_NORMAL_EXPLOSION / 2, EXPLOSION_SMOKE, speed + (Enemy.rnd.nextInt() % 3) - 2);
					}
					break;
				case EXPLOSION_NUKE:
					// Drawn as a whole-screen colour flash for eight frames rather than a sprite.
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_NUKEMAX;
					gameTopLevel.vibration(1000);
					break;
				case EXPLOSION_SPARK:
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_SPARKMAX;
					// A spark spawns three fireworks and one smoke at its own point, with no
					// centre offset, so it can use five slots.
					for (e2 = 0; e2 < 3; e2++)
					{
						generate(xPos, yPos, EXPLOSION_FIREWORKS, speed + Enemy.rnd.nextInt() % 5); // Fireworks
					}
					generate(xPos, yPos, EXPLOSION_SMOKE, speed + (Enemy.rnd.nextInt() % 3) - 2);
					break;
				case EXPLOSION_MINI:
					// Uses the normal explosion strip but ends after five frames, so only the
					// first five cells show.
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_MINIMAX;
					gameTopLevel.vibration(50);
					for (e2 = 0; e2 < 4; e2++)
					{
						generate(xPos + WIDTH_NORMAL_EXPLOSION / 2, yPos + HEIGHT_NORMAL_EXPLOSION / 2, EXPLOSION_FIREWORKS, speed + (Enemy.rnd.nextInt() % 8)); // Fireworks
					}
					generate(xPos + WIDTH_NORMAL_EXPLOSION / 2, yPos + HEIGHT_NORMAL_EXPLOSION / 2, EXPLOSION_SMOKE, speed + (Enemy.rnd.nextInt() % 3) - 2);
					break;
				case EXPLOSION_FIREWORKS:
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_NORMALMAX + 2;
					// Twelve frames with a starting vertical speed of -7 to 3; update adds it to y
					// and then raises it by one, so -7 moves y by -7, -6, -5 and so on in an arc.
					explosionParam[emptyPosition + EXPLOSION_PARAM_UPSPEED] = ((Enemy.rnd.nextInt() % 6) - 2);
					break;
				case EXPLOSION_SMOKE:
					// Overwrites the speed written above with half the passed speed plus -1 to 1;
					// smoke lives 18 frames, three updates per cell, and rises a fixed 1 to 3
					// pixels per update because update never changes its vertical speed.
					explosionParam[emptyPosition + EXPLOSION_PARAM_SPEED] = (speed / 2) + Enemy.rnd.nextInt() % 2;
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_SMOKEMAX * 3;
					explosionParam[emptyPosition + EXPLOSION_PARAM_UPSPEED] = -Math.abs(Enemy.rnd.nextInt() % 3) - 1;
					break;
				case EXPLOSION_ROCK:
					explosionParam[emptyPosition + EXPLOSION_PARAM_SPEED] = speed;
					// This frame limit is effectively never reached; a rock starts rising 5 to 8
					// pixels per update, gains one each update, and is freed once it falls below
					// the playfield.
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = 32767;
					explosionParam[emptyPosition + EXPLOSION_PARAM_UPSPEED] = -Math.abs(Enemy.rnd.nextInt() % 4) - 5;
					break;
				case EXPLOSION_LASER:
					explosionParam[emptyPosition + EXPLOSION_PARAM_SPEED] = speed;
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_LASERMAX;
					explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] = 0;
					// Shifts the position so the 30 by 30 glare is centred on the given point.
					explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS] -= WIDTH_LASER_IMPACT / 2;
					explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS] -= HEIGHT_LASER_IMPACT / 2;
					break;
				case EXPLOSION_SIMPLESPARK2:
					// Falls through: SIMPLESPARK2 starts at frame -4 / 2 = -2, and draw skips
					// negative frames, so it stays hidden for two updates.
					explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] = -EXPLOSION_FRAME_SPARKMAX / 2;
				case EXPLOSION_SIMPLESPARK:
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_SPARKMAX;
					// Stored as a plain SPARK; children are spawned only in the SPARK case, so
					// this spark comes alone.
					explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] = EXPLOSION_SPARK;
					break;
				case EXPLOSION_BOOSTER:
					// Hidden for two updates like SIMPLESPARK2, then drawn from the spark strip
					// while update moves it down EXPLOSION_DELTA pixels each time.
					explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] = -EXPLOSION_FRAME_SPARKMAX / 2;
					explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME] = EXPLOSION_FRAME_SPARKMAX;
					break;
			}
		}
	}


	/**
	 * Lowers explosionCurrentMax past free slots at the top, so loops stop at the last live slot;
	 * with slots 0 to 5 and slots 4 and 5 free it becomes 4, and it stops at 0 when nothing is
	 * live.
	 */
	static void recomputeMaxExplosion()
	{
		if (explosionCurrentMax > 0)
		{
			while (explosionParam[(explosionCurrentMax - 1) * EXPLOSION_PARAM_MAX + EXPLOSION_PARAM_TYPE] == EXPLOSION_TYPE_NONE)
			{
				explosionCurrentMax--;
				if (explosionCurrentMax == 0)
				{
					break;
				}
			}
		}
	}

	/********************************************************************************
	 * <pre>
	 * Will update all the explosions currently loaded. It handles ALL explosions.
	 * Whether it's a nuke, a normal explosion,...
	 * </pre>
	 *
	 ********************************************************************************/
	static void update()
	{
		int e = 0;
		int emptyPosition = 0;
		while (e < explosionCurrentMax)
		{
			if (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] != EXPLOSION_TYPE_NONE)
			{
				// Horizontal motion is constant for every type: x gains SPEED each update.
				explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS] += explosionParam[emptyPosition + EXPLOSION_PARAM_SPEED];
				explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME]++;
				if (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] == EXPLOSION_SIMPLESPARK2 && explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] ==0)
				{
					explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME]++;
				}
				if (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] == EXPLOSION_BOOSTER)
				{
					explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS] += EXPLOSION_DELTA;
				}
				// Fireworks and rocks fall under gravity: y moves by UPSPEED, which then grows by
				// one.
				if (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] == EXPLOSION_FIREWORKS || explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] == EXPLOSION_ROCK)
				{
					explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS] += explosionParam[emptyPosition + EXPLOSION_PARAM_UPSPEED];
					explosionParam[emptyPosition + EXPLOSION_PARAM_UPSPEED]++;
				}
				if (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] == EXPLOSION_SMOKE)
				{
					explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS] += explosionParam[emptyPosition + EXPLOSION_PARAM_UPSPEED];
				}
				// Frames start at or below MAXFRAME and rise by one, so equality finds the end;
				// freeing the top slot may lower explosionCurrentMax mid-loop, and the loop
				// condition rereads it, so the scan simply ends sooner.
				if (explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] == explosionParam[emptyPosition + EXPLOSION_PARAM_MAXFRAME])
				{
					explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] = EXPLOSION_TYPE_NONE;
					recomputeMaxExplosion();
				}
				// Anything below the top of the bottom HUD is freed, which is how rocks end.
				if (explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS] > MOBCanvas.CANVAS_HEIGHT - Board.imgHUDbottom.getHeight())
				{
					explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] = EXPLOSION_TYPE_NONE;
					recomputeMaxExplosion();
				}
			}
			e++;
			emptyPosition += EXPLOSION_PARAM_MAX;
		}
	}

	/********************************************************************************
	 * <pre>
	 * Will draw the nuke flash and the other explosions.
	 * Will use static arrays.
	 * </pre>
	 *
	 * @param g
	 *            Graphics Object
	 ********************************************************************************/
	static void draw(Graphics g)
	{
		int e = 0;
		int emptyPosition = 0;
		while (e < explosionCurrentMax)
		{
			// Slots with a negative frame are live but not yet shown.
			if ((explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE] != EXPLOSION_TYPE_NONE) && (explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] >= 0))
			{
				switch (explosionParam[emptyPosition + EXPLOSION_PARAM_TYPE])
				{
					// Both take cell FRAME of the 62-pixel-wide explosion strip.
					case EXPLOSION_NORMAL:
					case EXPLOSION_MINI:
						g.drawRegion(imgExplosion, WIDTH_NORMAL_EXPLOSION * explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME], 0, WIDTH_NORMAL_EXPLOSION, HEIGHT_NORMAL_EXPLOSION, 0, explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS], explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
						break;
					case EXPLOSION_SPARK:
					case EXPLOSION_BOOSTER:
						g.drawRegion(imgSparks, WIDTH_SPARK_EXPLOSION * explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME], 0, WIDTH_SPARK_EXPLOSION, HEIGHT_SPARK_EXPLOSION, 0, explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS], explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
						break;
					case EXPLOSION_NUKE:
						// Frames 0-1 black, 2 red, 3 white, 4-5 grey, 6-7 dark grey, each painted
						// over the whole canvas.
						switch (explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME])
						{
							case 0:
							case 1:
								g.setColor(0x00, 0x00, 0x00);
								break;
							case 2:
								g.setColor(0xff, 0x00, 0x00);
								break;
							case 3:
								g.setColor(0xff, 0xff, 0xff);
								break;
							case 4:
								g.setColor(0x80, 0x80, 0x80);
								break;
							case 5:
								g.setColor(0x80, 0x80, 0x80);
								break;
							case 6:
								g.setColor(0x40, 0x40, 0x40);
								break;
							case 7:
								g.setColor(0x40, 0x40, 0x40);
								break;
						}
						g.fillRect(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
						break;
					case EXPLOSION_LASER:
						// Picks one of three glare cells at random on every draw, ignoring the
						// frame counter.
						g.drawRegion(imgLaserGlare, WIDTH_LASER_IMPACT * (Math.abs(Enemy.rnd.nextInt()) % 3), 0, WIDTH_LASER_IMPACT, HEIGHT_LASER_IMPACT, 0, explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS], explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
						break;
					case EXPLOSION_FIREWORKS:
						// Three updates per cell: frames 0 to 11 show cells 0 to 3.
						g.drawRegion(imgSparks, WIDTH_SPARK_EXPLOSION * (explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] / 3), 0, WIDTH_SPARK_EXPLOSION, HEIGHT_SPARK_EXPLOSION, 0, explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS], explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
						break;
					case EXPLOSION_SMOKE:
						g.drawRegion(imgSmoke, WIDTH_SMOKE_EXPLOSION * (explosionParam[emptyPosition + EXPLOSION_PARAM_FRAME] / 3), 0, WIDTH_SMOKE_EXPLOSION, HEIGHT_SMOKE_EXPLOSION, 0, explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS], explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
						break;
					case EXPLOSION_ROCK:
						g.drawImage(imgRock, explosionParam[emptyPosition + EXPLOSION_PARAM_XPOS], explosionParam[emptyPosition + EXPLOSION_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
						break;
				}
			}
			e++;
			emptyPosition += EXPLOSION_PARAM_MAX;
		}
	}

}
