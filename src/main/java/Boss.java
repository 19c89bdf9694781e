import javax.microedition.lcdui.Graphics;

/**
 * One boss per level, near the level's end.
 */
public class Boss
{
	public static boolean active;
	public static boolean canBeHit;
	public static int deathTimer;
	public static int posX;
	public static int posY;
	public static int width;
	public static int height;

	static void initLevel(int level)
	{
		active = false;
		canBeHit = false;
		deathTimer = 0;
	}

	/****************************************************************************************
	 * Takes power from the boss while it can be hit.
	 ****************************************************************************************/
	static void hit(int power)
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
