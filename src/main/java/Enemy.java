import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The enemies, kept in one flat int pool.
 */
public class Enemy
{
	public static Random rnd = new Random();
	public static Image imgEnemies[];
	public static int rotorFrame;

	public static int totalEnemyNb;
	public static int totalKilledNb;
	public static int gameoverEnemyNb;
	public static int gameoverKilledNb;
	public static int gameoverPupcopterKilledNb;

	static void init(int imgID)
	{
	}

	static void initNewGame()
	{
		gameoverEnemyNb = 0;
		gameoverKilledNb = 0;
		gameoverPupcopterKilledNb = 0;
	}

	static void initLevel(short levelData[])
	{
		totalEnemyNb = 0;
		totalKilledNb = 0;
	}

	/****************************************************************************************
	 * Adds an enemy of the given type at x, y.
	 ****************************************************************************************/
	static void generate(int type, int xPos, int yPos)
	{
	}

	/****************************************************************************************
	 * Index of the first live enemy that touches the rectangle, or -1.
	 ****************************************************************************************/
	static int collide(int x, int y, int width, int height)
	{
		return -1;
	}

	/****************************************************************************************
	 * Takes power from enemy e; answers true when that kills it.
	 ****************************************************************************************/
	static boolean hit(int e, int power)
	{
		return false;
	}

	/****************************************************************************************
	 * Index of the live enemy nearest to x, y, or -1.
	 ****************************************************************************************/
	static int nearest(int x, int y)
	{
		return -1;
	}

	/****************************************************************************************
	 * Centre of enemy e (homing missiles and static arcs aim at it).
	 ****************************************************************************************/
	static int getX(int e)
	{
		return 0;
	}

	static int getY(int e)
	{
		return 0;
	}

	/****************************************************************************************
	 * Number of live enemies.
	 ****************************************************************************************/
	static int aliveNb()
	{
		return 0;
	}

	static void update()
	{
		rotorFrame++;
	}

	static void draw(Graphics g)
	{
	}

	static void drawBeforeLandscape(Graphics g)
	{
	}

	static void checkCollision()
	{
	}

	static void closeLevel()
	{
	}
}
