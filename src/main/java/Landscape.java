import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Landscape
{
	public static final int LANDSCAPE_SPEED = 2;
	public static final int DISTANCE_BEFORE_BOSS = 350;
	// Landscape images
	public static Image imgGround;
	public static int groundPosY;
	public static Image imgBg1;
	public static int bgPosY;
	public static int fillRectR, fillRectG, fillRectB;
	public static Image imgSky;
	public static int skyPosY;
	public static Image imgMoon;	
	// Current landscape variables
	public static int distanceLevel;
	public static int landscapePos;
	public static int landscapeMenuPos;	


	/****************************************************************************************
	 * <pre>
	 * Will initialize the variables for the new level.
	 * 
	 * @param levelNb
	 *            level number
	 * @param distance
	 *            distance of the level
	 * @param adjustBgPosY
	 *            Adjust the y position of the background according to the graphics
	 * @param adjustGroundPosY
	 *            not used
	 * @param fr
	 *            red component of the fill color
	 * @param fg
	 *            green component of the fill color
	 * @param fb
	 *            blue component of the fill color
	 * </pre>
	 ****************************************************************************************/
	static void initLevel(int levelNb, int distance, int adjustBgPosY, int adjustGroundPosY, int fr, int fg, int fb)
	{
		// An endless level. At 2 pixels per update, 268435455 takes over 134 million updates to
		// reach.
		if (levelNb == 255)
		{
			distance = 268435455; // Endless level
		}
		
		// imgGround, imgBg1 and the Board HUD images must already be loaded, or this throws
		// NullPointerException.
		skyPosY = Board.imgHUD.getHeight();
		fillRectR = fr;
		fillRectG = fg;
		fillRectB = fb;
		// Mountains sit on top of the ground, which sits on the bottom HUD. adjustBgPosY nudges
		// them, and adjustGroundPosY is ignored.
		bgPosY = MOBCanvas.CANVAS_HEIGHT - Board.imgHUDbottom.getHeight() - imgGround.getHeight() - imgBg1.getHeight() + adjustBgPosY;
		groundPosY = MOBCanvas.CANVAS_HEIGHT - Board.imgHUDbottom.getHeight() - imgGround.getHeight();
		if (levelNb == 5)
		{
			// The moon is loaded only for level 5. closeLevel clears it, so other levels skip
			// drawing it.
			imgMoon = gameTopLevel.getImage("/moon.png");
		}
		landscapePos = 0;
		distanceLevel = distance;
	}

	/********************************************************************************
	 * Deallocate the images. *
	 *                        *
	 ********************************************************************************/
	static void closeLevel()
	{
		imgMoon = null;
		imgGround = null;
		imgBg1 = null;
		imgSky = null;
	}
	

    /********************************************************************************
	 * Complete the distance of the level so that it ends at the gas station. *
	 ********************************************************************************/

	static void generateEnd()
	{
		// Extends the level by half the screen plus half the gas station width, minus 8.
		distanceLevel+=(MOBCanvas.CANVAS_WIDTH/2)+(RandomObject.imgGasStation.getWidth()/2)-8;
	}


	/****************************************************************************************
	 * Will update the landscape (which is not in the game class).
	 ****************************************************************************************/
	static void update()
	{
		// The test comes before the step, so landscapePos can end up to 2 pixels past
		// distanceLevel.
		if (landscapePos <= distanceLevel)
		{
			landscapePos += LANDSCAPE_SPEED;
		}
		
	}

	
	/****************************************************************************************
	 * <pre>
	 * Will draw the landscape (which is not in the game class).
	 * </pre>
	 *
	 * @param g
	 *            The graphic object on which the landscape is drawn
	 ****************************************************************************************/
	static void draw(Graphics g)
	{
		int i;
		// Draw the sky
		i=-(landscapePos>>4)%imgSky.getWidth();
		do
		{
			g.drawImage(imgSky, i, skyPosY, Graphics.TOP | Graphics.LEFT);			
			i+=imgSky.getWidth();
		}while(i<MOBCanvas.CANVAS_WIDTH);

		if (imgMoon != null)
		{
			g.drawImage(imgMoon, (MOBCanvas.CANVAS_WIDTH - imgMoon.getWidth()) >> 2, skyPosY + ((imgSky.getHeight() - imgMoon.getHeight()) >> 1) , Graphics.TOP | Graphics.LEFT);
		}

		// Order matters because later draws cover earlier ones. Enemies and the nuke sit behind
		// the mountains, and the random object sits behind the ground.
		Enemy.drawBeforeLandscape(g);
		RandomObject.drawNuke(g);
		// Draw the back mountains
		i=-(landscapePos>>1)%imgBg1.getWidth();
		do
		{
			g.drawImage(imgBg1, i, bgPosY, Graphics.TOP | Graphics.LEFT);
			i+=imgBg1.getWidth();
		}
		while (i < MOBCanvas.CANVAS_WIDTH);
		
		// Only the low byte of levelNb is compared for levels 8 and 17. Level 255 is tested on the
		// full value.
		if ((((inGame.levelNb & 0xff) == 8) || ((inGame.levelNb & 0xff) == 17) || inGame.levelNb == 255)&& (RandomObject.type != RandomObject.TYPE_END))
		{
			RandomObject.draw(g);
		}
		
		
		// Draw the ground
		i=-(landscapePos)%imgGround.getWidth();
		do
		{
			g.drawImage(imgGround, i, groundPosY, Graphics.TOP | Graphics.LEFT);
			i+=imgGround.getWidth();
		}
		while (i < MOBCanvas.CANVAS_WIDTH);
	}
	
	static void drawMenu(Graphics g)
	{
		int i;
		// Draw the sky
		i=(landscapeMenuPos>>4)%imgSky.getWidth();
		do
		{
			g.drawImage(imgSky, i, skyPosY, Graphics.TOP | Graphics.LEFT);			
			i+=imgSky.getWidth();
		}while(i<MOBCanvas.CANVAS_WIDTH);

		// Draw the back mountains
		i=(landscapePos>>1)%imgBg1.getWidth();
		do
		{
			g.drawImage(imgBg1, i, bgPosY, Graphics.TOP | Graphics.LEFT);
			i+=imgBg1.getWidth();
		}
		while (i < MOBCanvas.CANVAS_WIDTH);
		
		// Draw the ground
		i=(landscapePos)%imgGround.getWidth();
		do
		{
			g.drawImage(imgGround, i, groundPosY, Graphics.TOP | Graphics.LEFT);
			i+=imgGround.getWidth();
		}
		while (i < MOBCanvas.CANVAS_WIDTH);
	}

}
