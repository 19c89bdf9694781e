import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every projectile, the hero's and the enemies', kept in one flat int array like Explosion's.
 * Slot s starts at s * SHOT_PARAM_MAX and is free when its type is SHOT_TYPE_NONE. Positions and
 * speeds are in 1/2048 px (SHOT_FIXED), so cos/sin times a speed in px gives the step.
 */
public class Shot
{
	public static final int SHOT_HERO = 0;
	public static final int SHOT_ENEMY = 1;
	public static final int SHOT_BOMB = 2;
	public static final int SHOT_NUKE = 3;
	/** The armory weapons' shots: they all hit like SHOT_HERO. */
	public static final int SHOT_HOMING = 4;
	public static final int SHOT_LASER = 5;
	public static final int SHOT_ROCKET = 6;
	public static final int SHOT_FLAK = 7;

	public static final int SHOT_TYPE_NONE = -1;
	public static final int SHOT_FIXED = 11;
	/** Bombs fall faster by a quarter pixel each frame. */
	public static final int BOMB_GRAVITY = 1 << (SHOT_FIXED - 2);
	public static final int HOMING_SPEED = 5;
	/** Angle steps a homing missile turns each frame. */
	public static final int HOMING_TURN = 6;
	/** Frames before a flak shell bursts into fragments. */
	public static final int FLAK_FUSE = 14;

	public static Image imgShot[] = new Image[SHOT_FLAK + 1];

	public static int shotParam[];
	public static final int SHOT_PARAM_TYPE = 0;
	public static final int SHOT_PARAM_XPOS = 1;
	public static final int SHOT_PARAM_YPOS = 2;
	public static final int SHOT_PARAM_DX = 3;
	public static final int SHOT_PARAM_DY = 4;
	public static final int SHOT_PARAM_POWER = 5;
	public static final int SHOT_PARAM_ANGLE = 6;
	public static final int SHOT_PARAM_TIMER = 7;
	public static final int SHOT_PARAM_MAX = 8;
	public static final int MAX_SHOT = 96;

	/****************************************************************************************
	 * Loads one image per shot type (the nuke has none), steps 20 to 26.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		switch (imgID)
		{
			case 20:
				imgShot[SHOT_HERO] = gameTopLevel.getImage("/shot.png");
				break;
			case 21:
				imgShot[SHOT_ENEMY] = gameTopLevel.getImage("/enemyshot.png");
				break;
			case 22:
				imgShot[SHOT_BOMB] = gameTopLevel.getImage("/bomb.png");
				break;
			case 23:
				imgShot[SHOT_HOMING] = gameTopLevel.getImage("/homing.png");
				break;
			case 24:
				imgShot[SHOT_LASER] = gameTopLevel.getImage("/lasershot.png");
				break;
			case 25:
				imgShot[SHOT_ROCKET] = gameTopLevel.getImage("/rocket.png");
				break;
			case 26:
				imgShot[SHOT_FLAK] = gameTopLevel.getImage("/flak.png");
				break;
		}
	}

	static void initLevel()
	{
		shotParam = new int[MAX_SHOT * SHOT_PARAM_MAX];
		for (int s = 0; s < MAX_SHOT; s++)
		{
			shotParam[s * SHOT_PARAM_MAX + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
		}
	}

	static void closeLevel()
	{
		shotParam = null;
	}

	/****************************************************************************************
	 * Adds a shot of the given type at x, y (its top left corner). direction and speed depend on
	 * the type: SHOT_BOMB moves direction px per frame across and falls; SHOT_NUKE takes neither;
	 * the others fly at angle direction (256 steps, 64 = up) and speed px per frame: a homing
	 * missile turns to the nearest enemy, a laser bolt goes through what it hits, a rocket speeds
	 * up, a flak shell bursts.
	 * power is the damage. A shot is dropped when every slot is taken.
	 ****************************************************************************************/
	static void generate(int xPos, int yPos, int type, int direction, int speed, int power)
	{
		int s = 0;
		while (s < MAX_SHOT * SHOT_PARAM_MAX && shotParam[s + SHOT_PARAM_TYPE] != SHOT_TYPE_NONE)
		{
			s += SHOT_PARAM_MAX;
		}
		if (s == MAX_SHOT * SHOT_PARAM_MAX)
		{
			return;
		}
		shotParam[s + SHOT_PARAM_TYPE] = type;
		shotParam[s + SHOT_PARAM_XPOS] = xPos << SHOT_FIXED;
		shotParam[s + SHOT_PARAM_YPOS] = yPos << SHOT_FIXED;
		shotParam[s + SHOT_PARAM_POWER] = power;
		shotParam[s + SHOT_PARAM_ANGLE] = direction;
		shotParam[s + SHOT_PARAM_TIMER] = FLAK_FUSE;
		if (type == SHOT_BOMB)
		{
			shotParam[s + SHOT_PARAM_DX] = direction << SHOT_FIXED;
			shotParam[s + SHOT_PARAM_DY] = 0;
		}
		else
		{
			shotParam[s + SHOT_PARAM_DX] = gameTopLevel.cos(direction) * speed;
			shotParam[s + SHOT_PARAM_DY] = -gameTopLevel.sin(direction) * speed;
		}
	}

	static int getX(int s)
	{
		return shotParam[s + SHOT_PARAM_XPOS] >> SHOT_FIXED;
	}

	static int getY(int s)
	{
		return shotParam[s + SHOT_PARAM_YPOS] >> SHOT_FIXED;
	}

	static boolean touches(int s, int x, int y, int width, int height)
	{
		Image img = imgShot[shotParam[s + SHOT_PARAM_TYPE]];
		return inGame.collision(getX(s), getY(s), img.getWidth(), img.getHeight(), x, y, width, height);
	}

	/****************************************************************************************
	 * Removes every enemy shot that touches the rectangle and answers whether one did.
	 ****************************************************************************************/
	static boolean collideEnemyShots(int x, int y, int width, int height)
	{
		boolean touched = false;
		for (int s = 0; s < MAX_SHOT * SHOT_PARAM_MAX; s += SHOT_PARAM_MAX)
		{
			if ((shotParam[s + SHOT_PARAM_TYPE] == SHOT_ENEMY || shotParam[s + SHOT_PARAM_TYPE] == SHOT_BOMB) && touches(s, x, y, width, height))
			{
				shotParam[s + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
				touched = true;
			}
		}
		return touched;
	}

	/****************************************************************************************
	 * The nuke lives for one collision pass only.
	 ****************************************************************************************/
	static void clearNukeShot()
	{
		for (int s = 0; s < MAX_SHOT * SHOT_PARAM_MAX; s += SHOT_PARAM_MAX)
		{
			if (shotParam[s + SHOT_PARAM_TYPE] == SHOT_NUKE)
			{
				shotParam[s + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
			}
		}
	}

	/****************************************************************************************
	 * Moves the shots. Shots that leave the play field are freed; a bomb that reaches the ground
	 * explodes there and leaves a crater.
	 ****************************************************************************************/
	static void update()
	{
		for (int s = 0; s < MAX_SHOT * SHOT_PARAM_MAX; s += SHOT_PARAM_MAX)
		{
			int type = shotParam[s + SHOT_PARAM_TYPE];
			if (type == SHOT_TYPE_NONE || type == SHOT_NUKE)
			{
				continue;
			}
			switch (type)
			{
				case SHOT_BOMB:
					shotParam[s + SHOT_PARAM_DY] += BOMB_GRAVITY;
					break;
				case SHOT_HOMING:
					steer(s);
					break;
				case SHOT_ROCKET:
					shotParam[s + SHOT_PARAM_DX] += shotParam[s + SHOT_PARAM_DX] >> 3;
					shotParam[s + SHOT_PARAM_DY] += shotParam[s + SHOT_PARAM_DY] >> 3;
					break;
				case SHOT_FLAK:
					if (--shotParam[s + SHOT_PARAM_TIMER] == 0)
					{
						burst(s);
						continue;
					}
					break;
			}
			shotParam[s + SHOT_PARAM_XPOS] += shotParam[s + SHOT_PARAM_DX];
			shotParam[s + SHOT_PARAM_YPOS] += shotParam[s + SHOT_PARAM_DY];
			int x = getX(s);
			int y = getY(s);
			if (type == SHOT_BOMB && y + imgShot[SHOT_BOMB].getHeight() > Landscape.groundPosY + 8)
			{
				shotParam[s + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
				Explosion.generate(x - Explosion.WIDTH_NORMAL_EXPLOSION / 2, y - Explosion.HEIGHT_NORMAL_EXPLOSION + 8, Explosion.EXPLOSION_MINI, -Landscape.LANDSCAPE_SPEED);
				RandomObject.addCrater(x);
			}
			else if (x < -16 || x > MOBCanvas.CANVAS_WIDTH || y < Board.imgHUD.getHeight() - 16 || y > Landscape.groundPosY + 8)
			{
				shotParam[s + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
			}
		}
	}

	/****************************************************************************************
	 * Turns homing missile s by up to HOMING_TURN toward the nearest enemy.
	 ****************************************************************************************/
	static void steer(int s)
	{
		int e = Enemy.nearest(getX(s), getY(s));
		if (e >= 0)
		{
			int angle = shotParam[s + SHOT_PARAM_ANGLE];
			int turn = (((gameTopLevel.ratan2(getY(s) - Enemy.getY(e), Enemy.getX(e) - getX(s)) >> 4) - angle + 128) & 255) - 128;
			angle += Math.max(-HOMING_TURN, Math.min(HOMING_TURN, turn));
			shotParam[s + SHOT_PARAM_ANGLE] = angle;
			shotParam[s + SHOT_PARAM_DX] = gameTopLevel.cos(angle) * HOMING_SPEED;
			shotParam[s + SHOT_PARAM_DY] = -gameTopLevel.sin(angle) * HOMING_SPEED;
		}
	}

	/****************************************************************************************
	 * Flak shell s bursts into a ring of 4 + 2 * Hero.flakNb fragments.
	 ****************************************************************************************/
	static void burst(int s)
	{
		shotParam[s + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
		int n = 4 + 2 * Hero.flakNb;
		for (int i = 0; i < n; i++)
		{
			generate(getX(s), getY(s), SHOT_HERO, i * 256 / n, Hero.SHOT_SPEED / 2, shotParam[s + SHOT_PARAM_POWER]);
		}
		Explosion.generate(getX(s), getY(s), Explosion.EXPLOSION_SIMPLESPARK, 0);
	}

	static void draw(Graphics g)
	{
		for (int s = 0; s < MAX_SHOT * SHOT_PARAM_MAX; s += SHOT_PARAM_MAX)
		{
			int type = shotParam[s + SHOT_PARAM_TYPE];
			if (type != SHOT_TYPE_NONE && type != SHOT_NUKE)
			{
				g.drawImage(imgShot[type], getX(s), getY(s), Graphics.TOP | Graphics.LEFT);
				if (type == SHOT_LASER)
				{
					g.setColor(0xff, 0x60, 0xff);
					g.drawLine(getX(s) + 1, getY(s) + 1, getX(s) + 1 - (shotParam[s + SHOT_PARAM_DX] * 3 >> SHOT_FIXED), getY(s) + 1 - (shotParam[s + SHOT_PARAM_DY] * 3 >> SHOT_FIXED));
				}
			}
		}
	}

	/****************************************************************************************
	 * Hero shots against the enemies and the boss: a hit takes the shot's power (Enemy.hit scores
	 * and explodes a kill) and spends the shot, but for a laser bolt. The nuke hits every enemy
	 * on screen, sweeps the enemy shots away and gives the boss its limited power.
	 ****************************************************************************************/
	static void checkCollision()
	{
		int top = Board.imgHUD.getHeight();
		for (int s = 0; s < MAX_SHOT * SHOT_PARAM_MAX; s += SHOT_PARAM_MAX)
		{
			int type = shotParam[s + SHOT_PARAM_TYPE];
			if (type == SHOT_NUKE)
			{
				int e;
				// A kill frees the enemy, so collide finds the next one; the count bounds a
				// limited-power nuke on tough enemies.
				for (int n = 0; n < MAX_SHOT && (e = Enemy.collide(0, top, MOBCanvas.CANVAS_WIDTH, Landscape.groundPosY - top)) >= 0; n++)
				{
					Enemy.hit(e, shotParam[s + SHOT_PARAM_POWER]);
				}
				collideEnemyShots(0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
				if (Boss.active && Boss.canBeHit)
				{
					Boss.hit(shotParam[s + SHOT_PARAM_POWER]);
				}
			}
			else if (type == SHOT_HERO || type >= SHOT_HOMING)
			{
				Image img = imgShot[type];
				int e = Enemy.collide(getX(s), getY(s), img.getWidth(), img.getHeight());
				if (e >= 0)
				{
					Enemy.hit(e, shotParam[s + SHOT_PARAM_POWER]);
				}
				else if (Boss.active && Boss.canBeHit && touches(s, Boss.posX, Boss.posY, Boss.width, Boss.height))
				{
					Boss.hit(shotParam[s + SHOT_PARAM_POWER]);
				}
				else
				{
					continue;
				}
				if (type == SHOT_ROCKET)
				{
					Explosion.generate(getX(s) - Explosion.WIDTH_NORMAL_EXPLOSION / 2, getY(s) - Explosion.HEIGHT_NORMAL_EXPLOSION / 2, Explosion.EXPLOSION_MINI, 0);
				}
				else
				{
					Explosion.generate(getX(s), getY(s), Explosion.EXPLOSION_SIMPLESPARK, 0);
				}
				if (type != SHOT_LASER)
				{
					shotParam[s + SHOT_PARAM_TYPE] = SHOT_TYPE_NONE;
				}
			}
		}
	}
}
