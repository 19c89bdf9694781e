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

	static void checkCollision()
	{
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
