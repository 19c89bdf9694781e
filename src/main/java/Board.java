/*
 * Keeps the HUD state and draws it once a frame. The init method loads the HUD images one loading
 * step at a time, initNewGame resets the score, nukes, laser gauge and survival clock, and
 * initLevel clears the nuke blink. A request with no nukes left calls noNuke, and update then runs
 * that blink down one frame per call. The draw method reads Hero, Landscape and inGame as they
 * stand. Nothing here loads imgMap, yet draw uses it on every level, so it must be set before draw
 * runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The HUD: the top bar (score, the level's progress on its map or the survival clock, nukes) and
 * the bottom bar (lives, shield, mega-laser gauge) around the play field, drawn every frame.
 */
public class Board
{
	public static Image imgHUD;
	public static Image imgHUDbottom;
	public static Image imgMap;
	public static Image imgHUDNuke;
	public static Image imgHUDLife;

	public static int score;
	public static int nukeNb;
	public static int laser;
	public static int survivalTime;
	public static int drawStatus;
	public static int noNukeTimer;

	public static final int START_NUKES = 3;
	public static final int MAX_LASER = 100;
	public static final int NO_NUKE_TIME = 24;
	public static final int GAUGE_WIDTH = 52;

	/****************************************************************************************
	 * Loads the HUD images during the loading screen, steps 40 to 43.
	 ****************************************************************************************/
	static void init(int imgID)
	{
		// Steps outside 40..43 do nothing, so the same step can be passed to every loader.
		switch (imgID)
		{
			case 40:
				imgHUD = gameTopLevel.getImage("/hud.png");
				break;
			case 41:
				imgHUDbottom = gameTopLevel.getImage("/hudbottom.png");
				break;
			case 42:
				imgHUDNuke = gameTopLevel.getImage("/hudnuke.png");
				break;
			case 43:
				imgHUDLife = gameTopLevel.getImage("/hudlife.png");
				break;
		}
	}

	static void initNewGame()
	{
		score = 0;
		nukeNb = START_NUKES;
		laser = 0;
		survivalTime = 0;
	}

	static void initLevel(int level)
	{
		noNukeTimer = 0;
	}

	static void update()
	{
		if (noNukeTimer > 0)
		{
			noNukeTimer--;
		}
	}

	/**
	 * A black copy one pixel down and right gives the white text a shadow, and the colour is left
	 * white afterwards.
	 */
	static void drawText(Graphics g, String s, int x, int y, int anchor)
	{
		g.setColor(0, 0, 0);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(255, 255, 255);
		g.drawString(s, x, y, anchor);
	}

	static void draw(Graphics g)
	{
		int h = imgHUD.getHeight();
		int bottom = MOBCanvas.CANVAS_HEIGHT - imgHUDbottom.getHeight();
		g.drawImage(imgHUD, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(imgHUDbottom, 0, bottom, Graphics.TOP | Graphics.LEFT);
		g.setFont(menuGame.bigFont);
		drawText(g, "" + score, 3, (h - menuGame.bigFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		// This uses imgMap even in survival, before the branch below.
		int x = (MOBCanvas.CANVAS_WIDTH - imgMap.getWidth()) / 2;
		if (inGame.levelNb == 255)
		{
			// The clock is in milliseconds: 125000 gives s = 125, shown as 2'05".
			int s = survivalTime / 1000;
			drawText(g, (s / 60) + (s % 60 > 9 ? "'" : "'0") + (s % 60) + "\"", MOBCanvas.CANVAS_WIDTH / 2, (h - menuGame.bigFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			g.drawImage(imgMap, x, (h - imgMap.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			// The 3-pixel marker stops at the map's right edge once landscapePos passes
			// distanceLevel. For example, a map 63 wide at half the distance puts it at x + 30.
			g.fillRect(x + (imgMap.getWidth() - 3) * Math.min(Landscape.landscapePos, Landscape.distanceLevel) / Landscape.distanceLevel, 2, 3, h - 4);
		}
		// The nuke count blinks red after a nuke asked for with none left.
		x = MOBCanvas.CANVAS_WIDTH - 3 - menuGame.bigFont.stringWidth("x" + nukeNb);
		g.drawImage(imgHUDNuke, x - 2, h / 2, Graphics.VCENTER | Graphics.RIGHT);
		drawText(g, "x" + nukeNb, x, (h - menuGame.bigFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		// Counting down from 24, bit 4 is set for the values 20..23, 12..15 and 4..7. That gives
		// three red flashes of four frames each, drawn over the white count.
		if ((noNukeTimer & 4) != 0)
		{
			g.setColor(255, 0, 0);
			g.drawString("x" + nukeNb, x, (h - menuGame.bigFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		// Lives and shield sit between the soft keys, the gauge right of them.
		int y = bottom + imgHUDbottom.getHeight() / 2;
		x = MOBCanvas.CANVAS_WIDTH / 5;
		g.drawImage(imgHUDLife, x, y, Graphics.VCENTER | Graphics.LEFT);
		x += imgHUDLife.getWidth() + 2;
		drawText(g, "x" + Hero.lives, x, y - menuGame.bigFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		// The shield dots start a fixed "x0" width after the lives icon, whatever the count.
		x += menuGame.bigFont.stringWidth("x0") + 4;
		g.setColor(0x40, 0xc0, 0xff);
		for (int i = 0; i < Hero.shield; i++)
		{
			g.fillArc(x + i * 9, y - 4, 8, 8, 0, 360);
		}
		x = MOBCanvas.CANVAS_WIDTH * 4 / 5 - GAUGE_WIDTH;
		g.setColor(0xff, 0x40, 0xff);
		// The fill is proportional to the laser value: a laser of 50 fills 26 of the 52 pixels.
		g.fillRect(x, y - 3, GAUGE_WIDTH * laser / MAX_LASER, 6);
		g.setColor(255, 255, 255);
		g.drawRect(x - 1, y - 4, GAUGE_WIDTH + 1, 7);
	}

	/****************************************************************************************
	 * A nuke asked for with none left: the count blinks red.
	 ****************************************************************************************/
	static void noNuke()
	{
		noNukeTimer = NO_NUKE_TIME;
	}

	static void closeLevel()
	{
		imgMap = null;
	}
}
