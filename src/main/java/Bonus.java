import javax.microedition.lcdui.Graphics;

/**
 * Power-ups dropped by the power-up copter.
 */
public class Bonus
{
	static void init(int imgID)
	{
	}

	static void initNewGame()
	{
	}

	static void initLevel()
	{
	}

	/****************************************************************************************
	 * Drops a bonus at x, y.
	 ****************************************************************************************/
	static void generate(int xPos, int yPos)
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
