import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The enemies, kept in one flat int pool like Explosion's: slot e starts at e * ENEMY_PARAM_MAX and
 * is free when its type is ENEMY_TYPE_NONE.
 *
 * Level words read here: [10] n, [11..10+n] the enemy types the level uses besides the power-up
 * copter (type 0, common to every level). Type t is drawn from /nmyt.png, facing right; helicopter
 * images (kinds KIND_COPTER and KIND_RISER) are strips of 2 rotor frames.
 */
public class Enemy
{
	public static Random rnd = new Random();
	public static Image imgEnemies[];
	public static Image imgPupcopter;
	public static int rotorFrame;

	public static int totalEnemyNb;
	public static int totalKilledNb;
	public static int gameoverEnemyNb;
	public static int gameoverKilledNb;
	public static int gameoverPupcopterKilledNb;

	public static int enemyParam[];
	public static final int ENEMY_PARAM_TYPE = 0;
	public static final int ENEMY_PARAM_XPOS = 1;
	public static final int ENEMY_PARAM_YPOS = 2;
	public static final int ENEMY_PARAM_SPEEDX = 3;
	public static final int ENEMY_PARAM_SPEEDY = 4;
	public static final int ENEMY_PARAM_HP = 5;
	public static final int ENEMY_PARAM_STEP = 6;
	public static final int ENEMY_PARAM_TIMER = 7; // frames spent in the current step
	public static final int ENEMY_PARAM_TARGETX = 8; // where a helicopter stops to hover
	public static final int ENEMY_PARAM_MAX = 9;
	public static final int MAX_ENEMY = 24;
	public static final int ENEMY_TYPE_NONE = -1;

	public static final int TYPE_PUPCOPTER = 0;
	public static final int TYPE_NB = 14;

	/** Planes cross, bombers cross and bomb, divers dive at the tank, helicopters stop to hover and
	 * fire, risers fly in behind the mountains, rise and act as helicopters. */
	public static final int KIND_BOMBER = 1;
	public static final int KIND_DIVER = 2;
	public static final int KIND_COPTER = 3;
	public static final int KIND_RISER = 4;

	// Per type: kind, hit points, score, speed, frames between shots or bombs (0: none).
	static final byte TYPE_KIND[] = { 3, 0, 0, 3, 1, 4, 3, 4, 2, 1, 2, 3, 0, 0 };
	static final byte TYPE_HP[] = { 3, 1, 2, 4, 4, 3, 10, 6, 2, 12, 4, 16, 6, 3 };
	static final short TYPE_SCORE[] = { 500, 100, 150, 200, 250, 300, 400, 400, 200, 500, 300, 600, 300, 250 };
	static final byte TYPE_SPEED[] = { 2, 3, 3, 2, 2, 1, 1, 2, 3, 1, 5, 1, 2, 6 };
	static final byte TYPE_FIRE[] = { 0, 0, 45, 40, 24, 40, 24, 28, 0, 16, 0, 16, 30, 35 };

	public static final int STEP_IN = 0;
	public static final int STEP_HOVER = 1;
	public static final int STEP_LEAVE = 2;
	public static final int STEP_BEHIND = 3;
	public static final int STEP_RISE = 4;
	public static final int STEP_DIVE = 5;

	public static final int HOVER_TIME = 120;
	public static final int DIVE_SPEED = 5;
	public static final int SHOT_SPEED = 3;

	/****************************************************************************************
	 * Loads the power-up copter, common to every level, during the loading screen.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		if (imgID == 70)
		{
			imgPupcopter = gameTopLevel.getImage("/nmy0.png");
		}
	}

	static void initNewGame()
	{
		gameoverEnemyNb = 0;
		gameoverKilledNb = 0;
		gameoverPupcopterKilledNb = 0;
	}

	/****************************************************************************************
	 * Loads the images of the level's enemy types and empties the pool.
	 ****************************************************************************************/
	static void initLevel(short levelData[])
	{
		enemyParam = new int[MAX_ENEMY * ENEMY_PARAM_MAX];
		for (int e = 0; e < MAX_ENEMY; e++)
		{
			enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_TYPE] = ENEMY_TYPE_NONE;
		}
		imgEnemies = new Image[TYPE_NB];
		imgEnemies[TYPE_PUPCOPTER] = imgPupcopter;
		for (int i = 0; i < levelData[10]; i++)
		{
			imgEnemies[levelData[11 + i]] = gameTopLevel.getImage("/nmy" + levelData[11 + i] + ".png");
		}
		totalEnemyNb = 0;
		totalKilledNb = 0;
	}

	/****************************************************************************************
	 * Adds an enemy of the given type at x, y. It flies towards the other side of the screen; a
	 * riser starts behind the mountains. Hit points and firing grow with the level, and in
	 * survival with Waves.survivalLevel.
	 ****************************************************************************************/
	static void generate(int type, int xPos, int yPos)
	{
		int p = 0;
		while (p < MAX_ENEMY * ENEMY_PARAM_MAX && enemyParam[p + ENEMY_PARAM_TYPE] != ENEMY_TYPE_NONE)
		{
			p += ENEMY_PARAM_MAX;
		}
		if (p == MAX_ENEMY * ENEMY_PARAM_MAX)
		{
			return;
		}
		enemyParam[p + ENEMY_PARAM_TYPE] = type;
		enemyParam[p + ENEMY_PARAM_XPOS] = xPos;
		enemyParam[p + ENEMY_PARAM_YPOS] = yPos;
		enemyParam[p + ENEMY_PARAM_SPEEDX] = xPos < MOBCanvas.CANVAS_WIDTH / 2 ? TYPE_SPEED[type] : -TYPE_SPEED[type];
		enemyParam[p + ENEMY_PARAM_SPEEDY] = 0;
		enemyParam[p + ENEMY_PARAM_HP] = TYPE_HP[type] * (6 + difficulty()) / 6;
		enemyParam[p + ENEMY_PARAM_STEP] = STEP_IN;
		enemyParam[p + ENEMY_PARAM_TIMER] = 0;
		enemyParam[p + ENEMY_PARAM_TARGETX] = 20 + Math.abs(rnd.nextInt()) % (MOBCanvas.CANVAS_WIDTH - 40 - getWidth(type));
		if (TYPE_KIND[type] == KIND_RISER)
		{
			enemyParam[p + ENEMY_PARAM_STEP] = STEP_BEHIND;
			enemyParam[p + ENEMY_PARAM_YPOS] = Landscape.bgPosY - imgEnemies[type].getHeight() / 2;
		}
		totalEnemyNb++;
		gameoverEnemyNb++;
	}

	/** 0 on the first level, one more per level; in survival two more per round. */
	static int difficulty()
	{
		return inGame.levelNb == 255 ? Waves.survivalLevel * 2 : inGame.levelNb & 0xFF;
	}

	static int getWidth(int type)
	{
		return TYPE_KIND[type] >= KIND_COPTER ? imgEnemies[type].getWidth() / 2 : imgEnemies[type].getWidth();
	}

	/** Behind the mountains an enemy can't be hit and doesn't touch the tank. */
	static boolean isBehind(int p)
	{
		return enemyParam[p + ENEMY_PARAM_STEP] == STEP_BEHIND || enemyParam[p + ENEMY_PARAM_STEP] == STEP_RISE;
	}

	/****************************************************************************************
	 * Index of the first live enemy that touches the rectangle, or -1.
	 ****************************************************************************************/
	static int collide(int x, int y, int width, int height)
	{
		for (int e = 0; e < MAX_ENEMY; e++)
		{
			int p = e * ENEMY_PARAM_MAX;
			int type = enemyParam[p + ENEMY_PARAM_TYPE];
			if (type != ENEMY_TYPE_NONE && !isBehind(p) && inGame.collision(enemyParam[p + ENEMY_PARAM_XPOS], enemyParam[p + ENEMY_PARAM_YPOS], getWidth(type), imgEnemies[type].getHeight(), x, y, width, height))
			{
				return e;
			}
		}
		return -1;
	}

	/****************************************************************************************
	 * Takes power from enemy e; answers true when that kills it. A kill explodes, scores and
	 * counts; the power-up copter drops a bonus.
	 ****************************************************************************************/
	static boolean hit(int e, int power)
	{
		int p = e * ENEMY_PARAM_MAX;
		int type = enemyParam[p + ENEMY_PARAM_TYPE];
		if (type == ENEMY_TYPE_NONE || isBehind(p))
		{
			return false;
		}
		enemyParam[p + ENEMY_PARAM_HP] -= power;
		if (enemyParam[p + ENEMY_PARAM_HP] > 0)
		{
			return false;
		}
		Explosion.generate(getX(e) - Explosion.WIDTH_NORMAL_EXPLOSION / 2, getY(e) - Explosion.HEIGHT_NORMAL_EXPLOSION / 2, Explosion.EXPLOSION_NORMAL, enemyParam[p + ENEMY_PARAM_SPEEDX] / 2);
		if (type == TYPE_PUPCOPTER)
		{
			Bonus.generate(getX(e), getY(e));
			gameoverPupcopterKilledNb++;
		}
		Board.score += TYPE_SCORE[type];
		totalKilledNb++;
		gameoverKilledNb++;
		enemyParam[p + ENEMY_PARAM_TYPE] = ENEMY_TYPE_NONE;
		return true;
	}

	/** Centre x of enemy e. */
	static int getX(int e)
	{
		return enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_XPOS] + getWidth(enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_TYPE]) / 2;
	}

	/** Centre y of enemy e. */
	static int getY(int e)
	{
		return enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_YPOS] + imgEnemies[enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_TYPE]].getHeight() / 2;
	}

	/****************************************************************************************
	 * Index of the live enemy nearest to x, y, or -1.
	 ****************************************************************************************/
	static int nearest(int x, int y)
	{
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int e = 0; e < MAX_ENEMY; e++)
		{
			if (enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_TYPE] != ENEMY_TYPE_NONE && !isBehind(e * ENEMY_PARAM_MAX))
			{
				int d = (getX(e) - x) * (getX(e) - x) + (getY(e) - y) * (getY(e) - y);
				if (d < bestDistance)
				{
					bestDistance = d;
					best = e;
				}
			}
		}
		return best;
	}

	/****************************************************************************************
	 * Number of live enemies.
	 ****************************************************************************************/
	static int aliveNb()
	{
		int nb = 0;
		for (int e = 0; e < MAX_ENEMY; e++)
		{
			if (enemyParam[e * ENEMY_PARAM_MAX + ENEMY_PARAM_TYPE] != ENEMY_TYPE_NONE)
			{
				nb++;
			}
		}
		return nb;
	}

	/** The 256-step angle from x, y to the tank's centre. */
	static int angleToTank(int x, int y)
	{
		return (gameTopLevel.ratan2(y - Hero.tankPosY - Hero.tankHeight / 2, Hero.tankPosX + Hero.tankWidth / 2 - x) >> 4) & 255;
	}

	/****************************************************************************************
	 * Moves each enemy its own way, fires or bombs at its pace while on screen, and frees those
	 * that have flown off the other side.
	 ****************************************************************************************/
	static void update()
	{
		rotorFrame++;
		for (int e = 0; e < MAX_ENEMY; e++)
		{
			int p = e * ENEMY_PARAM_MAX;
			int type = enemyParam[p + ENEMY_PARAM_TYPE];
			if (type == ENEMY_TYPE_NONE)
			{
				continue;
			}
			int w = getWidth(type);
			int h = imgEnemies[type].getHeight();
			int speedX = enemyParam[p + ENEMY_PARAM_SPEEDX];
			int step = enemyParam[p + ENEMY_PARAM_STEP];
			int timer = ++enemyParam[p + ENEMY_PARAM_TIMER];
			boolean onScreen = enemyParam[p + ENEMY_PARAM_XPOS] >= 0 && enemyParam[p + ENEMY_PARAM_XPOS] + w <= MOBCanvas.CANVAS_WIDTH;
			// Moving left it has reached its hovering place once x is at or below it, moving right
			// once at or above.
			boolean atTarget = (enemyParam[p + ENEMY_PARAM_XPOS] - enemyParam[p + ENEMY_PARAM_TARGETX]) * speedX >= 0;
			switch (step)
			{
				case STEP_IN:
					if (TYPE_KIND[type] == KIND_DIVER)
					{
						// Dives once the tank is ahead, nearer across than below.
						int dx = (Hero.tankPosX + Hero.tankWidth / 2 - getX(e)) * speedX;
						if (onScreen && dx > 0 && dx / Math.abs(speedX) < Hero.tankPosY - getY(e))
						{
							int a = angleToTank(getX(e), getY(e));
							enemyParam[p + ENEMY_PARAM_SPEEDX] = (gameTopLevel.cos(a) * DIVE_SPEED) >> 11;
							enemyParam[p + ENEMY_PARAM_SPEEDY] = -(gameTopLevel.sin(a) * DIVE_SPEED) >> 11;
							enemyParam[p + ENEMY_PARAM_STEP] = STEP_DIVE;
						}
					}
					else if (TYPE_KIND[type] == KIND_COPTER && atTarget)
					{
						enemyParam[p + ENEMY_PARAM_STEP] = STEP_HOVER;
						enemyParam[p + ENEMY_PARAM_TIMER] = 0;
					}
					enemyParam[p + ENEMY_PARAM_XPOS] += speedX;
					break;
				case STEP_HOVER:
					enemyParam[p + ENEMY_PARAM_YPOS] += ((timer >> 4) & 1) == 0 ? 1 : -1;
					if (timer > HOVER_TIME)
					{
						enemyParam[p + ENEMY_PARAM_STEP] = STEP_LEAVE;
					}
					break;
				case STEP_BEHIND:
					enemyParam[p + ENEMY_PARAM_XPOS] += speedX;
					if (atTarget)
					{
						enemyParam[p + ENEMY_PARAM_STEP] = STEP_RISE;
					}
					break;
				case STEP_RISE:
					enemyParam[p + ENEMY_PARAM_YPOS] -= 2;
					if (enemyParam[p + ENEMY_PARAM_YPOS] + h + 16 < Landscape.bgPosY)
					{
						enemyParam[p + ENEMY_PARAM_STEP] = STEP_HOVER;
						enemyParam[p + ENEMY_PARAM_TIMER] = 0;
					}
					break;
				default:
					enemyParam[p + ENEMY_PARAM_XPOS] += speedX;
					enemyParam[p + ENEMY_PARAM_YPOS] += enemyParam[p + ENEMY_PARAM_SPEEDY];
					break;
			}
			if (type == TYPE_PUPCOPTER && onScreen)
			{
				Waves.hint(1);
			}
			int fire = TYPE_FIRE[type] * 12 / (12 + difficulty());
			if (TYPE_FIRE[type] != 0 && onScreen && !isBehind(p) && timer % Math.max(fire, 6) == 0 && (inGame.gameStatus & (inGame.GAME_STATUS_DEAD | inGame.GAME_STATUS_OVER | inGame.GAME_STATUS_END | inGame.GAME_STATUS_START)) == 0)
			{
				if (TYPE_KIND[type] == KIND_BOMBER)
				{
					Shot.generate(getX(e), enemyParam[p + ENEMY_PARAM_YPOS] + h, Shot.SHOT_BOMB, speedX, 0, 1);
					Waves.hint(7);
				}
				else
				{
					Shot.generate(getX(e), getY(e), Shot.SHOT_ENEMY, angleToTank(getX(e), getY(e)), SHOT_SPEED, 1);
				}
			}
			if ((speedX < 0 && enemyParam[p + ENEMY_PARAM_XPOS] + w < -4) || (speedX > 0 && enemyParam[p + ENEMY_PARAM_XPOS] > MOBCanvas.CANVAS_WIDTH + 4))
			{
				enemyParam[p + ENEMY_PARAM_TYPE] = ENEMY_TYPE_NONE;
			}
		}
	}

	/****************************************************************************************
	 * Draws the enemies in front of the mountains.
	 ****************************************************************************************/
	static void draw(Graphics g)
	{
		draw(g, false);
	}

	/****************************************************************************************
	 * Draws the enemies behind the mountains (Landscape.draw calls it before the mountains).
	 ****************************************************************************************/
	static void drawBeforeLandscape(Graphics g)
	{
		draw(g, true);
	}

	static void draw(Graphics g, boolean behind)
	{
		for (int p = 0; p < MAX_ENEMY * ENEMY_PARAM_MAX; p += ENEMY_PARAM_MAX)
		{
			int type = enemyParam[p + ENEMY_PARAM_TYPE];
			if (type != ENEMY_TYPE_NONE && isBehind(p) == behind)
			{
				int w = getWidth(type);
				int frame = TYPE_KIND[type] >= KIND_COPTER ? (rotorFrame >> 1) & 1 : 0;
				g.drawRegion(imgEnemies[type], frame * w, 0, w, imgEnemies[type].getHeight(), enemyParam[p + ENEMY_PARAM_SPEEDX] < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, enemyParam[p + ENEMY_PARAM_XPOS], enemyParam[p + ENEMY_PARAM_YPOS], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/****************************************************************************************
	 * Divers that reach the ground crash there: an explosion and a crater, no kill.
	 ****************************************************************************************/
	static void checkCollision()
	{
		for (int e = 0; e < MAX_ENEMY; e++)
		{
			int p = e * ENEMY_PARAM_MAX;
			int type = enemyParam[p + ENEMY_PARAM_TYPE];
			if (type != ENEMY_TYPE_NONE && enemyParam[p + ENEMY_PARAM_YPOS] + imgEnemies[type].getHeight() >= Landscape.groundPosY)
			{
				Explosion.generate(getX(e) - Explosion.WIDTH_NORMAL_EXPLOSION / 2, Landscape.groundPosY - Explosion.HEIGHT_NORMAL_EXPLOSION, Explosion.EXPLOSION_NORMAL, -Landscape.LANDSCAPE_SPEED);
				RandomObject.addCrater(getX(e));
				enemyParam[p + ENEMY_PARAM_TYPE] = ENEMY_TYPE_NONE;
			}
		}
	}

	static void closeLevel()
	{
		enemyParam = null;
		gameTopLevel.destruct(imgEnemies);
		imgEnemies = null;
	}
}
