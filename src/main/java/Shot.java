import javax.microedition.lcdui.Graphics;

/**
 * Every projectile, the hero's and the enemies'.
 */
public class Shot
{
	public static final int SHOT_HERO = 0;
	public static final int SHOT_ENEMY = 1;
	public static final int SHOT_BOMB = 2;
	public static final int SHOT_NUKE = 3;

	static void init(int imgID)
	{
	}

	static void initLevel()
	{
	}

	/****************************************************************************************
	 * Adds a shot of the given type at x, y. p4 and p5 depend on the type; power is the damage.
	 ****************************************************************************************/
	static void generate(int xPos, int yPos, int type, int p4, int p5, int power)
	{
	}

	/****************************************************************************************
	 * Removes every enemy shot that touches the rectangle and answers whether one did.
	 ****************************************************************************************/
	static boolean collideEnemyShots(int x, int y, int width, int height)
	{
		return false;
	}

	static void clearNukeShot()
	{
	}

	static void update()
	{
	}

	static void draw(Graphics g)
	{
	}

	static void checkCollision()
	{
	}

	static void closeLevel()
	{
	}
}
