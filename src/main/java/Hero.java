import javax.microedition.lcdui.Graphics;

/**
 * The player's tank.
 */
public class Hero
{
	public static int shotNb;
	public static int speedShot;
	public static int speedShotParam;
	public static int power;
	public static int speed;
	public static int orbNb;
	public static int homingNb;
	public static int laserNb;
	public static int rocketNb;
	public static int flakNb;
	public static int staticNb;
	public static int orbAngle;
	public static int targetAngle;
	public static int tankPosX;
	public static int tankPosY;
	public static int tankMaxPosX;
	public static int tankWidth;
	public static int tankHeight;
	public static int invincibleTimer;
	public static int invincibleTimer2;

	static void init(int imgID)
	{
	}

	static void initNewGame()
	{
		shotNb = 1;
		power = 1;
		speed = 1;
		speedShot = 1;
		orbNb = 0;
		homingNb = 0;
		laserNb = 0;
		rocketNb = 0;
		flakNb = 0;
		staticNb = 0;
		lives = LIVES;
	}

	static void initLevel(int startParam)
	{
		inGame.gameStatus &= ~inGame.GAME_STATUS_START;
	}

	static void update()
	{
	}

	static void updateOrbs()
	{
	}

	public static final int LIVES = 3;
	public static final int DEAD_TIME = 40;
	public static final int OVER_TIME = 75;
	public static final int INVINCIBLE_TIME = 75;
	public static int lives;
	public static int shield;
	public static int deadTimer;

	/****************************************************************************************
	 * An enemy shot, an enemy or the boss touching the tank takes the shield, or kills the tank
	 * unless invincibleTimer runs. Dead, the tank respawns after DEAD_TIME frames, blinking while
	 * invincibleTimer runs; the last life ends the game (GAME_STATUS_OVER, then QUIT).
	 ****************************************************************************************/
	static void checkCollision()
	{
		if (deadTimer > 0)
		{
			if (--deadTimer == 0)
			{
				if ((inGame.gameStatus & inGame.GAME_STATUS_OVER) != 0)
				{
					inGame.gameStatus |= inGame.GAME_STATUS_QUIT;
				}
				else
				{
					inGame.gameStatus &= ~inGame.GAME_STATUS_DEAD;
					invincibleTimer = INVINCIBLE_TIME;
					Waves.hint(5);
				}
			}
			return;
		}
		if (invincibleTimer > 0)
		{
			invincibleTimer--;
		}
		if ((inGame.gameStatus & (inGame.GAME_STATUS_START | inGame.GAME_STATUS_END | inGame.GAME_STATUS_OVER)) != 0)
		{
			return;
		}
		int e = Enemy.collide(tankPosX, tankPosY, tankWidth, tankHeight);
		boolean touched = Shot.collideEnemyShots(tankPosX, tankPosY, tankWidth, tankHeight) || e != -1 || (Boss.active && inGame.collision(Boss.posX, Boss.posY, Boss.width, Boss.height, tankPosX, tankPosY, tankWidth, tankHeight));
		if (!touched || invincibleTimer > 0)
		{
			return;
		}
		if (e != -1)
		{
			Enemy.hit(e, 0xffff);
		}
		if (shield > 0)
		{
			shield--;
			invincibleTimer = INVINCIBLE_TIME / 3;
			return;
		}
		Explosion.generate(tankPosX + tankWidth / 2 - Explosion.WIDTH_NORMAL_EXPLOSION / 2, tankPosY + tankHeight - Explosion.HEIGHT_NORMAL_EXPLOSION, Explosion.EXPLOSION_NORMAL, 0);
		inGame.gameStatus |= inGame.GAME_STATUS_DEAD;
		lives--;
		if (lives > 0)
		{
			deadTimer = DEAD_TIME;
		}
		else
		{
			inGame.gameStatus |= inGame.GAME_STATUS_OVER;
			inGame.addGameText(gameTopLevel.topLevel.getUtfText(195), null);
			deadTimer = OVER_TIME;
		}
	}

	static void draw(Graphics g)
	{
	}

	static void drawTarget(Graphics g)
	{
	}

	static void closeLevel()
	{
	}
}
