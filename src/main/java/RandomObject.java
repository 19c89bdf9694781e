import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scenery along the ground, craters, the nuke blast and the gas station at the level's end.
 * Objects and craters are kept in flat int pools and scroll with the ground. The level words it
 * reads: [5] the x of the first scenery object on the first screen (where the tank stops, see
 * Hero), [7] and [8] the least and the most ground in px between two scenery objects. type is
 * TYPE_END once the gas station is out, which draws the scenery in front of the ground on every
 * level. The nuke blast lights the sky in the level's fill colour (words [0..2]).
 */
public class RandomObject
{
	public static final int TYPE_SCENERY = 0;
	public static final int TYPE_END = 3;
	public static final int OBJECT_TYPE_NONE = -1;
	/** How deep objects stand in the ground strip. */
	public static final int OBJECT_SINK = 6;
	public static final int NUKE_TIME = 40;

	public static Image imgRandomObject[];
	public static Image imgGasStation;
	public static Image imgNuke;
	public static Image imgCrater;
	public static int type;
	public static int endPosX;

	public static int objectParam[];
	public static final int OBJECT_PARAM_IMAGE = 0;
	public static final int OBJECT_PARAM_XPOS = 1;
	public static final int OBJECT_PARAM_MAX = 2;
	public static final int MAX_OBJECT = 8;
	public static int craterX[];
	public static final int MAX_CRATER = 8;

	public static int spaceMin;
	public static int spaceMax;
	public static int nextObjectDistance;
	public static int lastLandscapePos;
	public static int nukeTimer;

	/****************************************************************************************
	 * Loads the gas station, the nuke blast and the crater, steps 80 to 82.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		switch (imgID)
		{
			case 80:
				imgGasStation = gameTopLevel.getImage("/gasstation.png");
				break;
			case 81:
				imgNuke = gameTopLevel.getImage("/nuke.png");
				break;
			case 82:
				imgCrater = gameTopLevel.getImage("/crater.png");
				break;
		}
	}

	static void initLevel(int level, int startParam, int spaceMin, int spaceMax)
	{
		type = TYPE_SCENERY;
		RandomObject.spaceMin = spaceMin;
		RandomObject.spaceMax = spaceMax;
		objectParam = new int[MAX_OBJECT * OBJECT_PARAM_MAX];
		for (int o = 0; o < MAX_OBJECT * OBJECT_PARAM_MAX; o += OBJECT_PARAM_MAX)
		{
			objectParam[o + OBJECT_PARAM_IMAGE] = OBJECT_TYPE_NONE;
		}
		craterX = new int[MAX_CRATER];
		for (int c = 0; c < MAX_CRATER; c++)
		{
			craterX[c] = Integer.MIN_VALUE;
		}
		lastLandscapePos = 0;
		nukeTimer = 0;
		addObject(startParam);
	}

	/****************************************************************************************
	 * Puts a random scenery image at x; the next one enters at the right edge after the ground
	 * has rolled nextObjectDistance px.
	 ****************************************************************************************/
	static void addObject(int xPos)
	{
		if (imgRandomObject.length == 0)
		{
			return;
		}
		for (int o = 0; o < MAX_OBJECT * OBJECT_PARAM_MAX; o += OBJECT_PARAM_MAX)
		{
			if (objectParam[o + OBJECT_PARAM_IMAGE] == OBJECT_TYPE_NONE)
			{
				objectParam[o + OBJECT_PARAM_IMAGE] = Math.abs(Enemy.rnd.nextInt()) % imgRandomObject.length;
				objectParam[o + OBJECT_PARAM_XPOS] = xPos;
				nextObjectDistance = xPos - MOBCanvas.CANVAS_WIDTH + imgRandomObject[objectParam[o + OBJECT_PARAM_IMAGE]].getWidth() + spaceMin + Math.abs(Enemy.rnd.nextInt()) % (spaceMax - spaceMin + 1);
				return;
			}
		}
	}

	/****************************************************************************************
	 * Leaves a crater on the ground at x (the oldest one goes when all are taken).
	 ****************************************************************************************/
	static void addCrater(int xPos)
	{
		int c = 0;
		for (int i = 1; i < MAX_CRATER; i++)
		{
			if (craterX[i] < craterX[c])
			{
				c = i;
			}
		}
		craterX[c] = xPos;
	}

	/****************************************************************************************
	 * Rolls everything by what the ground rolled this frame, brings the next scenery object in,
	 * runs the nuke blast down.
	 ****************************************************************************************/
	static void update()
	{
		int step = Landscape.landscapePos - lastLandscapePos;
		lastLandscapePos = Landscape.landscapePos;
		for (int o = 0; o < MAX_OBJECT * OBJECT_PARAM_MAX; o += OBJECT_PARAM_MAX)
		{
			if (objectParam[o + OBJECT_PARAM_IMAGE] != OBJECT_TYPE_NONE)
			{
				objectParam[o + OBJECT_PARAM_XPOS] -= step;
				if (objectParam[o + OBJECT_PARAM_XPOS] < -imgRandomObject[objectParam[o + OBJECT_PARAM_IMAGE]].getWidth())
				{
					objectParam[o + OBJECT_PARAM_IMAGE] = OBJECT_TYPE_NONE;
				}
			}
		}
		for (int c = 0; c < MAX_CRATER; c++)
		{
			if (craterX[c] != Integer.MIN_VALUE)
			{
				craterX[c] -= step;
			}
		}
		endPosX -= step;
		nextObjectDistance -= step;
		if (nextObjectDistance <= 0 && type != TYPE_END)
		{
			addObject(MOBCanvas.CANVAS_WIDTH + nextObjectDistance);
		}
		if (nukeTimer > 0)
		{
			nukeTimer--;
		}
	}

	static void draw(Graphics g)
	{
		for (int o = 0; o < MAX_OBJECT * OBJECT_PARAM_MAX; o += OBJECT_PARAM_MAX)
		{
			if (objectParam[o + OBJECT_PARAM_IMAGE] != OBJECT_TYPE_NONE)
			{
				Image img = imgRandomObject[objectParam[o + OBJECT_PARAM_IMAGE]];
				g.drawImage(img, objectParam[o + OBJECT_PARAM_XPOS], Landscape.groundPosY + OBJECT_SINK - img.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
		if (type == TYPE_END)
		{
			g.drawImage(imgGasStation, endPosX, Landscape.groundPosY + OBJECT_SINK - imgGasStation.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	static void drawCraters(Graphics g)
	{
		for (int c = 0; c < MAX_CRATER; c++)
		{
			if (craterX[c] > -imgCrater.getWidth() && craterX[c] < MOBCanvas.CANVAS_WIDTH + imgCrater.getWidth())
			{
				g.drawImage(imgCrater, craterX[c], Landscape.groundPosY, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	static void activateNuke()
	{
		nukeTimer = NUKE_TIME;
		Waves.hint(3);
	}

	/****************************************************************************************
	 * The blast rises behind the mountains while the sky glows in the level's fill colour.
	 ****************************************************************************************/
	static void drawNuke(Graphics g)
	{
		if (nukeTimer > 0)
		{
			g.setColor(Landscape.fillRectR, Landscape.fillRectG, Landscape.fillRectB);
			g.fillRect(0, Landscape.skyPosY, MOBCanvas.CANVAS_WIDTH, Landscape.bgPosY - Landscape.skyPosY + Landscape.imgBg1.getHeight());
			g.drawImage(imgNuke, MOBCanvas.CANVAS_WIDTH / 2, Landscape.bgPosY + nukeTimer * imgNuke.getHeight() / NUKE_TIME, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/****************************************************************************************
	 * The gas station comes in at the right edge: Landscape.generateEnd makes the level end when
	 * it is under the middle of the screen.
	 ****************************************************************************************/
	static void generateEnd()
	{
		type = TYPE_END;
		endPosX = MOBCanvas.CANVAS_WIDTH;
	}

	static void closeLevel()
	{
		imgRandomObject = null;
		objectParam = null;
		craterX = null;
	}
}
