import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scenery along the ground, craters, the nuke blast and the gas station at the level's end.
 */
public class RandomObject
{
	public static Image imgRandomObject[];
	public static Image imgGasStation;
	public static int type;

	static void init(int imgID)
	{
		switch (imgID)
		{
			case 80:
				imgGasStation = gameTopLevel.getImage("/gasstation.png");
				break;
		}
	}

	static void initLevel(int level, int startParam, int spaceMin, int spaceMax)
	{
		type = 0;
	}

	/****************************************************************************************
	 * Leaves a crater on the ground at x.
	 ****************************************************************************************/
	static void addCrater(int xPos)
	{
	}

	static void update()
	{
	}

	static void draw(Graphics g)
	{
	}

	static void drawCraters(Graphics g)
	{
	}

	static void activateNuke()
	{
	}

	static void drawNuke(Graphics g)
	{
	}

	static void generateEnd()
	{
	}

	static void closeLevel()
	{
		imgRandomObject = null;
	}
}
