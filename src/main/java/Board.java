import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The HUD: the top bar and the bottom bar around the play field.
 */
public class Board
{
	public static Image imgHUD;
	public static Image imgHUDbottom;
	public static Image imgMap;

	public static int score;
	public static int nukeNb;
	public static int laser;
	public static int survivalTime;
	public static int drawStatus;

	/****************************************************************************************
	 * Loads the HUD images during the loading screen, steps 40 to 50.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		switch (imgID)
		{
			case 40:
				imgHUD = gameTopLevel.getImage("/hud.png");
				break;
			case 41:
				imgHUDbottom = gameTopLevel.getImage("/hudbottom.png");
				break;
		}
	}

	static void initNewGame()
	{
		score = 0;
		nukeNb = 0;
		laser = 0;
		survivalTime = 0;
	}

	static void initLevel(int level)
	{
		drawStatus = 9;
	}

	static void update()
	{
	}

	static void draw(Graphics g)
	{
	}

	static void noNuke()
	{
	}

	static void closeLevel()
	{
		imgMap = null;
	}
}
