/*
 * Runs one level of the game and its end-of-level screen. initIngame reads a level's packed
 * resource file into images and a table of shorts, then hands slices of that table to each
 * module's initLevel; closeIngame releases them again. Each frame updateIngame updates every
 * module, handles hint, pause, cheat and nuke input, runs collisions and returns the next state,
 * while drawIngame paints the modules in a fixed layer order and adds a hint or pause overlay. The
 * level-finished methods add score, unlock modes in the save data and animate a results panel.
 * State is shared through static fields such as the gameStatus bit flags, levelNb and the pause
 * menu selections.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class inGame
{
	
	/**
	 * Bitwise OR of GAME_STATUS_* flags. initIngame replaces it with GAME_STATUS_START; other bits
	 * such as HINT and END are ORed in later and tested by mask.
	 */
	public static int gameStatus = 0;
	
	/**
	 * Below 512 a normal level, 255 the training level, 512 and above a chain of levels indexed by
	 * levelNb-512. Several uses mask it with 0xFF, which folds 512+k back to k for k below 256.
	 */
	public static int levelNb;
	
	/**
	 * Level parameters decoded as big-endian shorts from the pack. Fixed indices 0 to 10 are
	 * passed to the modules in initIngame, and Waves starts reading at 11 + currLevelData[10].
	 */
	public static short [] currLevelData;
	/**
	 * Number of updateIngame frames that must pass between two nukes; delayNuke counts down to 0
	 * once per frame.
	 */
	public final static int MAX_NUKE_DELAY = 50;
	public static int delayNuke;
	
	/** Define where a danger point is compared to rect center */
	public final static int DANGER_TOP		= 1;
	public final static int DANGER_DOWN		= 2;
	public final static int DANGER_LEFT		= 3;
	public final static int DANGER_RIGHT	= 4;
	
	/**
	 * Maps a signed Java byte onto 0..255, e.g. -1 becomes 255 and 127 stays 127.
	 */
	public static int ubyte (byte x)
	{
		return x >=0 ? x : x+256;
	}
	/**
	 * Reads a little-endian 32-bit length from file[idx..idx+3], e.g. bytes 0x10, 0x02, 0, 0 give
	 * 16 + 2*256 = 528. A top byte of 128 or more lands in the sign bit and gives a negative int.
	 */
	public static int getFilePackedSize (byte [] file, int idx)
	{
		return ubyte (file [idx]) + (ubyte (file [idx+1]) << 8) + (ubyte (file [idx+2]) << 16) + (ubyte (file [idx+3]) << 24);
	}
	/**
	 * The pack is a series of entries, each a 4-byte little-endian length followed by that many
	 * bytes, and idx moves by 4 + length per entry. Entries are read in a fixed order: sky, small
	 * background, one skipped entry, ground, map, an optional extra entry, level data, another
	 * optional extra entry, then a one-byte image count and that many images. Any change to the
	 * skip conditions shifts every later offset.
	 */
	public static boolean initIngame ( )
	{
		int level;

		// Picks the pack number. For 512+k it is k, folded with % 9 unless k is 18, e.g. 515 gives
		// 3, 521 gives 0, 530 gives 18. Below 512 it is levelNb % 9, e.g. 13 gives 4. The two
		// overrides below keep 255 and 18, which % 9 would turn into 3 and 0.
		if (levelNb >= 512)
		{
			level = levelNb-512;
			if (level!=18)
				level %= 9;
		}
		else
		{
			 level = levelNb % 9;
		}
		if (levelNb == 255)
			level = 255;
		if (levelNb == 18)
			level = 18;
			

		// A new level always starts unpaused, whatever state the last one left behind.
		gamePaused = false;
		
		byte [] pak = gameTopLevel.getRawData ("/lvl" + level + ".pak");
		int idx=0;
		
		

		// Image.createImage decodes the image bytes starting just past the entry's 4-byte length.
		Landscape.imgSky = Image.createImage (pak, idx + 4, getFilePackedSize (pak, idx));
		idx += 4 + getFilePackedSize (pak, idx);
		
				Landscape.imgBg1 = Image.createImage (pak, idx + 4, getFilePackedSize (pak, idx)); /* SMALL BACKGROUND */
		idx += 4 + getFilePackedSize (pak, idx);		
		
		// This entry is stepped over but not loaded.
		idx += 4 + getFilePackedSize (pak, idx);	/* SKIPPED ENTRY */ 
		
		
		Landscape.imgGround = Image.createImage (pak, idx + 4, getFilePackedSize (pak, idx));
		idx += 4 + getFilePackedSize (pak, idx);	
			
		if (levelNb < 512)
			Board.imgMap = Image.createImage (pak, idx + 4, getFilePackedSize (pak, idx));
		else
			Board.imgMap = gameTopLevel.getImage("/maplvl512.png");
		idx += 4 + getFilePackedSize (pak, idx);

		// Levels 9 to 17 (and 521 to 529 in the 512 chain) carry one extra entry before the level
		// data. Levels 18, 255 and 530 carry none.
		if (levelNb > 8 && levelNb < 18)	/* SKIP EXTRA IMAGES */
		{
			idx += 4 + getFilePackedSize (pak, idx);
		}
		if (levelNb >= 512)
		{
			if (levelNb-512 > 8 && levelNb-512 < 18)	/* SKIP EXTRA IMAGES */
				idx += 4 + getFilePackedSize (pak, idx);
		}
		// Unlike the length prefix, level data is big-endian, e.g. bytes 0x01, 0xF4 give 500. An
		// odd trailing byte is dropped by length / 2.
		byte [] levelBytes = new byte [getFilePackedSize (pak, idx)];
		System.arraycopy (pak, idx + 4, levelBytes, 0,  getFilePackedSize (pak, idx));
		currLevelData = new short [levelBytes.length / 2];
		for (int i = 0; i < currLevelData.length; i++)
		{
			currLevelData[i] = (short)((ubyte (levelBytes[i*2]) << 8) + ubyte (levelBytes[i*2+1]));
		}	
		idx += 4 + getFilePackedSize (pak, idx);
		
		// Levels 0 to 8 (and 512 to 520) carry one extra entry after the level data.
		if (levelNb < 9)	/* SKIP EXTRA IMAGES */ 
		{
			idx += 4 + getFilePackedSize (pak, idx);
		}
		
		if (levelNb >= 512)
		{
			if (levelNb -512 < 9)	/* SKIP EXTRA IMAGES */
				idx += 4 + getFilePackedSize (pak, idx);
		}
		// The training pack has 4 more bytes at this point, which are skipped.
		if (levelNb==255)	
			idx += 4;

		// The count is a single signed byte, so at most 127 random-object images are read; each
		// one is a length-prefixed entry like the others.
		int nbObjects = pak[idx++];
		RandomObject.imgRandomObject = new Image [nbObjects];
		for (int i = 0; i < nbObjects; i++)
		{
			RandomObject.imgRandomObject [i] = Image.createImage (pak, idx + 4, getFilePackedSize (pak, idx));
			idx += 4 + getFilePackedSize (pak, idx);
		}

		// Board is set up first, and the other modules follow in this order, all reading from
		// currLevelData.
		Board.initLevel (level);

		
		
		/* Set the distance of the final base */
		if (levelNb == 512)
			currLevelData [6]  = 500;
		else if (levelNb > 512)
			currLevelData [6]  = 1000;
		// Landscape receives index 6 as the level distance, which for 512-based levels was
		// overwritten just above (500 for 512, 1000 beyond). It also receives indices 3, 4, 0, 1
		// and 2.
		Landscape.initLevel (level, currLevelData[6], currLevelData[3], currLevelData[4], currLevelData[0], currLevelData[1], currLevelData[2]);
		Hero.initLevel (currLevelData[5]);
		Enemy.initLevel (currLevelData);
		// Waves receives the whole table and a start index, e.g. currLevelData[10] = 4 gives 15.
		Waves.initLevel (currLevelData, 11 + currLevelData[10]);
		RandomObject.initLevel (level, currLevelData[5], currLevelData[7], currLevelData[8]);
		Shot.initLevel ();
		Explosion.initLevel ();							
		Bonus.initLevel ();
		// Masked with 0xFF, so 515 passes 3 and 255 passes 255.
		Boss.initLevel (levelNb & 0xFF);
		// Assigned rather than ORed, which clears any END, HINT or OVER bit left over from the
		// previous level.
		gameStatus = GAME_STATUS_START;
	

		
		// Normal levels show text 26 with the level number and a per-level subtitle at 27 +
		// levelNb. 512-based levels show text 15 with (levelNb + 1) & 0xFF, e.g. 515 gives 516 &
		// 0xFF = 4.
		if (levelNb != 255)
		{
			if (levelNb < 512)
				addGameText (gameTopLevel.topLevel.getUtfText (26) + " " + ((levelNb + 1) & 0xFF), gameTopLevel.topLevel.getUtfText (27 + (levelNb & 0xFF)));
			else
				addGameText (gameTopLevel.topLevel.getUtfText (15) + " - " + ((levelNb + 1) & 0xFF), null);
		}
		else
			addGameText (gameTopLevel.topLevel.getUtfText (138), null);	/* TRAINING */
			
		// A zero value makes drawGame take a fresh timestamp, so loading time is never added to
		// the survival time.
		previousLoopTime = 0;
		delayNuke = 0;
			
		gameTopLevel.activateSoftkeys (false, true, 3);

		soundGame.playSound (2);
				
		return true;
	}
		/**
		 * Registers five stylus zones, ids 0 to 4, all sized from the HUD image height, which must
		 * already be loaded. Left and right strips are W/8 wide and end 30 px above the screen
		 * bottom, a 30 px band runs across the middle 3/4 at the bottom, the middle area fills the
		 * rest, and a top band covers the HUD height. With W = 240 the strips are 30 px wide and
		 * the centre zones are 180 px wide starting at x = 30.
		 */
		public static void initTouchScreenZones ()
	{	
		Stylus.reset ();
		Stylus.addZone (0,					Board.imgHUD.getHeight (),	MOBCanvas.CANVAS_WIDTH/8, 					MOBCanvas.CANVAS_HEIGHT - 30 - Board.imgHUD.getHeight (), 	0);	/* LEFT */
		Stylus.addZone (MOBCanvas.CANVAS_WIDTH - MOBCanvas.CANVAS_WIDTH/8,	Board.imgHUD.getHeight (),	MOBCanvas.CANVAS_WIDTH/8, 					MOBCanvas.CANVAS_HEIGHT - 30 - Board.imgHUD.getHeight (), 	1);	/* RIGHT */
		Stylus.addZone (MOBCanvas.CANVAS_WIDTH/8,			MOBCanvas.CANVAS_HEIGHT - 30,	MOBCanvas.CANVAS_WIDTH - MOBCanvas.CANVAS_WIDTH/4, 		30, 	2);	/* DOWN */
		Stylus.addZone (MOBCanvas.CANVAS_WIDTH/8,			Board.imgHUD.getHeight (),		MOBCanvas.CANVAS_WIDTH - MOBCanvas.CANVAS_WIDTH/4, 		MOBCanvas.CANVAS_HEIGHT - 30 - Board.imgHUD.getHeight (), 	3); /* MIDDLE */
		Stylus.addZone (MOBCanvas.CANVAS_WIDTH/8, 			0, 														MOBCanvas.CANVAS_WIDTH - MOBCanvas.CANVAS_WIDTH/4, 		Board.imgHUD.getHeight (), 	4);
	}
	/**
	 * Drops the level table, then closes the modules in nearly the reverse of initIngame's order,
	 * finishing with Board.
	 */
	public static void closeIngame ( )
	{
		currLevelData = null;
	
		Boss.closeLevel ();
		Bonus.closeLevel ();
		Shot.closeLevel ();
		Explosion.closeLevel ();
		RandomObject.closeLevel ();
		Waves.closeLevel ();
		Enemy.closeLevel ();
		Hero.closeLevel ();
		Landscape.closeLevel ();
		Board.closeLevel ();
	}

	/**
	 * Axis-aligned box test that reports no overlap only when one box lies wholly past the other
	 * on some axis. The checks use strict less-than, so boxes that only touch still count as
	 * colliding, e.g. x1 = 0, w1 = 10, x2 = 10 is not rejected.
	 */
	public static boolean collision (int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		if (y2 < y1 && y2+h2 < y1)
			return false;
		if (y1 < y2 && y1 + h1 < y2)
			return false;
		if (x1 < x2 && x1 + w1 < x2)
			return false;
		if (x2 < x1 && x2 + w2 < x1)
			return false;
		return true;
	}
	/**
	 * Does nothing when hints are turned off in the save data. Otherwise it wraps the text into
	 * menuGame.strCut and sets the HINT bit, which makes updateIngame freeze the game until a key
	 * in mask 0x30020 is pressed.
	 */
	public static void pushHint ( int textId)
	{
		if (saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] == 1)
		{
			menuGame.cutString (gameTopLevel.topLevel.getUtfText (textId), MOBCanvas.CANVAS_WIDTH - 60);
			gameStatus |= GAME_STATUS_HINT;
		}
	}

	/**
	 * The y value returned by drawDialogBox places the single button (text 126) under the dialog
	 * box.
	 */
	public static void drawHint (Graphics g)
	{
		menuGame.drawButtonCentered (g, menuGame.drawDialogBox (g, menuGame.DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH - menuGame.DIALOGBOX_LEFT_MARGIN, gameTopLevel.topLevel.getUtfText (185), 1), 80, true, gameTopLevel.topLevel.getUtfText (126));
	}
	
	
	
	/**
	 * The score bonus is computed before levelNb is incremented, so finishing levelNb 2 adds
	 * 30000, the same figure the panel later shows as levelNb * 10000. After the increment,
	 * reaching 3 unlocks survival and reaching 9 unlocks boss blitz. specialMessage is set only
	 * when an unlock flag was still 0, and the boss blitz message wins when both happen at once.
	 * Both the current game and the game data are saved before the screen appears.
	 */
	public static boolean initLevelFinished () 
	{

		gameTopLevel.activateSoftkeys (true, true, 3);	
		
		outGame.gamePaused = false;							
		Hero.invincibleTimer = 0;
		
		imgInsignia = gameTopLevel.getImage ("/smallinsignia.png");
		imgDark = gameTopLevel.getImage ("/trans.png");

		firstDarkTime = true;
		
		levelFinishedStep = 0;
		Board.score += ((levelNb+1) * 10000);
		
	   	soundGame.playSound (4);		/* LEVEL FINISHED */
	   	           			   	
	   	// -1 means no unlock message is pending.
	   	specialMessage = -1;
	   	
		levelNb++;
		if (levelNb >= 3)
		{
			if (saveGame.gameData [Constant.OFFSET_SAVEGAME_SURVIVALUNLOCKED] == 0)
				specialMessage = Constant.STATE_UNLOCKSURVIVAL;	/* EVIL ZONE OPEN */
			saveGame.gameData [Constant.OFFSET_SAVEGAME_SURVIVALUNLOCKED] = 1;
		}
		if (levelNb >= 9)
		{
			if (saveGame.gameData [Constant.OFFSET_SAVEGAME_BOSSBLITZUNLOCKED] == 0)
				specialMessage = Constant.STATE_UNLOCKBOSSBLITZ;
			saveGame.gameData [Constant.OFFSET_SAVEGAME_BOSSBLITZUNLOCKED] = 1;
		}
		saveGame.saveCurrentGame ();
		saveGame.saveGameData ();
	   	return true;
	}
	/**
	 * Also frees the results panel's images and the wrapped text that drawLevelFinished rebuilds
	 * each frame.
	 */
	public static void closeLevelFinished ()
	{
		closeIngame ();
		imgInsignia = null;
		imgDark = null;
		gameTopLevel.destruct (menuGame.strCut);
		menuGame.strCut = null;

	}
	/**
	 * The frozen game is drawn underneath, and a black panel on the right third grows 6 px per
	 * levelFinishedStep. Once the panel is taller than the play area between the HUD bars, the
	 * left part is darkened with tiles of imgDark and the insignia, texts and statistics are
	 * drawn.
	 */
	public static void drawLevelFinished (Graphics g)
	{
		drawIngame (g);
		g.setClip (0, Board.imgHUD.getHeight (), MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT - (Board.imgHUD.getHeight()+Board.imgHUDbottom.getHeight ()));
		// For example, with a play area 250 px tall the panel counts as complete once step * 6 >
		// 250, i.e. from step 42 (252 px).
		if (levelFinishedStep * 6 > MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight () - Board.imgHUDbottom.getHeight ())
		{
			int y = Board.imgHUD.getHeight ();
			// firstDarkTime limits the level-complete music to the first frame on which the panel
			// is complete.
			if (firstDarkTime)
			{
				soundGame.playMusic (11);	/* LEVEL COMPLETED */
				
				firstDarkTime = false;
			}
			while (y < MOBCanvas.CANVAS_HEIGHT - Board.imgHUDbottom.getHeight ())
			{
				for (int x = 0; x < MOBCanvas.CANVAS_WIDTH * 2 / 3 - 10; x += imgDark.getWidth ())
				{
					g.drawImage (imgDark, x, y, Graphics.TOP | Graphics.LEFT);
				}
				y += imgDark.getHeight ();
			}
		}
		g.setColor (0, 0, 0);
		g.fillRect (MOBCanvas.CANVAS_WIDTH * 2/3 - 10, Board.imgHUD.getHeight (), MOBCanvas.CANVAS_WIDTH/3 + 11, levelFinishedStep * 6);
		g.setColor (255, 255, 255);
		g.drawLine (MOBCanvas.CANVAS_WIDTH * 2/3 - 10, Board.imgHUD.getHeight (), MOBCanvas.CANVAS_WIDTH * 2/3 - 10, Board.imgHUD.getHeight () + levelFinishedStep * 6);

		if (levelFinishedStep * 6 > MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight () - Board.imgHUDbottom.getHeight ())
		{
			// The insignia image is a strip of 19 equal frames. Frame levelNb-1 is chosen because
			// levelNb has already been incremented, so finishing levelNb 0 shows frame 0.
			gameTopLevel.topLevel.imageDrawRegion (imgInsignia, imgInsignia.getWidth ()/19 * (levelNb-1), 0, imgInsignia.getWidth ()/19, imgInsignia.getHeight (), g, MOBCanvas.CANVAS_WIDTH*2/3 - 8+ (MOBCanvas.CANVAS_WIDTH/3 + 8 - imgInsignia.getWidth ()/19) /2, MOBCanvas.CANVAS_HEIGHT / 2 - imgInsignia.getHeight ());
			String title = gameTopLevel.topLevel.getUtfText (142);
			g.setFont (menuGame.font);
			g.setColor (64, 64, 64);
			// Each string is drawn twice: first grey shifted by 1 px as a shadow, then white on
			// top.
			g.drawString (title, MOBCanvas.CANVAS_WIDTH*2/3 - 8 + (MOBCanvas.CANVAS_WIDTH/3 + 8  - menuGame.font.stringWidth (title)) /2 + 1, MOBCanvas.CANVAS_HEIGHT / 2 - menuGame.font.getHeight () - imgInsignia.getHeight () + 1, Graphics.TOP | Graphics.LEFT);
			g.setColor (255, 255, 255);
			g.drawString (title, MOBCanvas.CANVAS_WIDTH*2/3 -8  +  (MOBCanvas.CANVAS_WIDTH/3 + 8 - menuGame.font.stringWidth (title)) /2, MOBCanvas.CANVAS_HEIGHT / 2 - menuGame.font.getHeight () - imgInsignia.getHeight (), Graphics.TOP | Graphics.LEFT);
			// Wraps per-level text 143 + (levelNb-1) to the panel width. This runs on every frame,
			// so strCut is rebuilt each time.
			menuGame.cutString (gameTopLevel.topLevel.getUtfText (143+(levelNb-1)), MOBCanvas.CANVAS_WIDTH/3 + 8);
			
			for (int i = 0; i < menuGame.nbLines; i++)
			{
				g.setColor (64, 64, 64);
				g.drawString (menuGame.strCut[i],  MOBCanvas.CANVAS_WIDTH*2/3 - 8 + (MOBCanvas.CANVAS_WIDTH/3 + 8 - menuGame.font.stringWidth (menuGame.strCut[i])) /2+ 1, MOBCanvas.CANVAS_HEIGHT / 2 + menuGame.font.getHeight () * (i + 1) + 1, Graphics.TOP | Graphics.LEFT);
				g.setColor (255, 255, 255);
				g.drawString (menuGame.strCut[i],   MOBCanvas.CANVAS_WIDTH*2/3 - 8 + (MOBCanvas.CANVAS_WIDTH/3 + 8 - menuGame.font.stringWidth (menuGame.strCut[i])) /2, MOBCanvas.CANVAS_HEIGHT / 2 + menuGame.font.getHeight () * (i + 1), Graphics.TOP | Graphics.LEFT);
			}
			int offset = MOBCanvas.CANVAS_HEIGHT/8;
			title = gameTopLevel.topLevel.getUtfText (173);
			menuGame.drawTitle (g, title, (MOBCanvas.CANVAS_WIDTH*2/3 - menuGame.getTitleWidth (title) ) / 2, offset);
			offset += MOBCanvas.CANVAS_HEIGHT/12;
			title = gameTopLevel.topLevel.getUtfText (174);
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			title = Board.score + "";
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			title = gameTopLevel.topLevel.getUtfText (175);
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			title = Enemy.totalKilledNb + "";
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			title = gameTopLevel.topLevel.getUtfText (176);
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			// Integer percentage, e.g. 37 killed of 40 gives 92%. totalEnemyNb must be non-zero
			// here, and both cheat paths set both counters to 1.
			title = (Enemy.totalKilledNb*100 / Enemy.totalEnemyNb) + "%";
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			title = gameTopLevel.topLevel.getUtfText (177);
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
			offset += (menuGame.imgTitleFont.getHeight () + 4);
			// Shows the same bonus that initLevelFinished added to the score.
			title = (levelNb * 10000) + "";
			menuGame.drawTitle (g, title, MOBCanvas.CANVAS_WIDTH / 40, offset);
		}
		g.setClip (0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
		// The pause overlay is drawn last, with the clip back at full screen.
		if (outGame.gamePaused)
		{
			outGame.drawPauseOutgame (g, Constant.STATE_LEVELFINISHED);
		}		
	}
	
	/**
	 * Returns STATE_NOCHANGE to stay on this screen, otherwise the next state. The first confirm press
	 * only jumps the panel to full height, and a later press leaves the screen.
	 */
	public static int updateLevelFinished ()
	{
		// Leaving the pause menu on the right softkey goes through updatePauseOutgame with the
		// same id 11 used to open it.
		menuGame.menuSelectionCounter++;
		Board.drawStatus = 9;
		if (outGame.gamePaused)
		{
			return outGame.updatePauseOutgame (11);
		}
		if ( (gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0)
		{	
			outGame.pauseOutgame (11);
			return Constant.STATE_NOCHANGE;
		}
		
		if (((gameTopLevel.keyDown & 0x30020) != 0))
		{
			// While the panel is still growing, a key in mask 0x30020 snaps levelFinishedStep to
			// the full height, (play height) / 6, instead of leaving the screen.
			if (levelFinishedStep *6 < MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight () - Board.imgHUDbottom.getHeight ())
			{
				levelFinishedStep = (MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight () - Board.imgHUDbottom.getHeight ()) /6;
				return Constant.STATE_NOCHANGE;
			}

			// levelNb is already incremented, so a value of 9 means levelNb 8 was just finished,
			// which leads to STATE_HALFGAME unless an unlock message is pending. Values below 19
			// go to the armory after a music swap. A value of 19 is clamped back to 18 and the
			// game is finished.
			if (levelNb == 9)
			{
				if (specialMessage != -1)
					return specialMessage;
				else
					return Constant.STATE_HALFGAME;	
			}
			else if (levelNb < 19)
			{
				soundGame.stopMusic (11);
				soundGame.playMusic (10);
				if (specialMessage != -1)
					return specialMessage;
				else 
					return Constant.STATE_ARMORY;
			}
			else
			{
				levelNb = 18;
				return Constant.STATE_GAMEFINISHED;
			}
		}
		else
		{
			// Without a key press the panel grows one step per frame.
			if (levelFinishedStep *6 < MOBCanvas.CANVAS_HEIGHT - Board.imgHUD.getHeight () - Board.imgHUDbottom.getHeight ()) 
				levelFinishedStep++;
		}
		
		return Constant.STATE_NOCHANGE;		
	}
	/**
	 * Triggers the end sequence once, when the scroll position passes the level distance. Testing
	 * the END bit keeps generateEnd from running again on later frames, and the same bit later
	 * lets updateIngame return a finished state.
	 */
	public static void endLevel ()
	{
		if (Landscape.landscapePos > Landscape.distanceLevel && (gameStatus & GAME_STATUS_END) == 0)
		{
			Hero.speedShotParam = Hero.speedShot;
			Landscape.generateEnd ();
			RandomObject.generateEnd ();
			gameStatus |= GAME_STATUS_END;
			gameTopLevel.activateSoftkeys (false, false, -1);
		}
	}
	/**
	 * One game frame. Returns STATE_NOCHANGE to keep playing or the next state. While a hint or the pause menu
	 * is shown, no module is updated.
	 */
	public static int updateIngame ()
	{								
		// Softkeys are reset each frame, and the branches below override them for hint, pause and
		// the non-interactive phases.
		menuGame.menuSelectionCounter++;
		gameTopLevel.activateSoftkeys (false, true, 3);	
		
		// During the start, death, game-over and end phases, bit 8 is ORed into Board.drawStatus
		// and the softkeys are hidden. The same mask also blocks pausing and nukes further down.
		if ((gameStatus & (GAME_STATUS_DEAD | GAME_STATUS_OVER | GAME_STATUS_END | GAME_STATUS_START)) != 0)
		{
			Board.drawStatus |= 8;
			gameTopLevel.activateSoftkeys (false, false, -1);
		}
		
		// The hint returns before any module updates, so the game stays frozen. A key in mask
		// 0x30020 clears the HINT bit and frees the wrapped text.
		if ((gameStatus & GAME_STATUS_HINT) != 0)
		{
			Board.drawStatus |= 8;
			gameTopLevel.activateSoftkeys (true, false, -1);
			if ((gameTopLevel.keyDown & 0x30020) != 0)
			{
				gameTopLevel.activateSoftkeys (false, true, 3);	
				gameStatus &= ~GAME_STATUS_HINT;
				gameTopLevel.destruct (menuGame.strCut);
				menuGame.strCut = null;
				Board.drawStatus = 9;
			}
			return Constant.STATE_NOCHANGE;
		}
		
		// While paused, the pause menu's result is returned directly and nothing else in the frame
		// runs.
		if (gamePaused)
		{
			gameTopLevel.activateSoftkeys (true, true, 2);	
			Board.drawStatus |= 9;
			return updatePauseIngame ();
		}
		
		if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0 && (gameStatus & (GAME_STATUS_DEAD | GAME_STATUS_OVER | GAME_STATUS_END | GAME_STATUS_START)) == 0)
		{
			pauseIngame ();
			return Constant.STATE_NOCHANGE;
		}
		
		/* UPDATING ALL */
		Hero.update ();
		// Modules update in a fixed order, hero first and Board last, and every collision check
		// runs only after all the updates.
		Bonus.update ();
		Enemy.update ();
		Boss.update ();
		Waves.update ();
		Shot.update ();
		Explosion.update ();
		Landscape.update ();
		RandomObject.update ();
		Board.update ();
		
		// Cheat keys only work when menuGame.isCheat is set. They skip or boost the level and fire
		// nukes without spending stock or waiting for the cooldown.
		if (menuGame.isCheat)
		{
			if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_STAR) != 0)
			{
				Enemy.totalKilledNb = 1;
				Enemy.totalEnemyNb = 1;
				// Cheat skip: grants the upgrade that levelNb's parity or levelNb % 3 selects,
				// then ends the level like a normal level end.
				if ((levelNb&1)==0 && Hero.shotNb < Bonus.MAX_SHOT_NB && Hero.shotNb -1 <= levelNb/2)
				{
					Hero.shotNb ++;
					Hero.speedShot ++;
				}
				
				if (levelNb%3==1 && Hero.power < Bonus.MAX_POWER)
					Hero.power++;
				if (levelNb%3==2 && Hero.speed < Bonus.MAX_SPEED)
					Hero.speed++;
				return Constant.STATE_LEVELFINISHED;
			}
			else if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_NUM0) != 0)
			{
				// Maxes out the hero and sets levelNb to 17, so the increment in initLevelFinished
				// makes it 18, which updateLevelFinished sends to the armory and initIngame then
				// loads as /lvl18.pak.
				Enemy.totalKilledNb = 1;
				Enemy.totalEnemyNb = 1;
									
				Hero.shotNb = Bonus.MAX_SHOT_NB;
				Hero.speedShot = Bonus.MAX_SPEED_SHOT;
				Hero.power = Bonus.MAX_POWER;
				Hero.speed = Bonus.MAX_SPEED;
				
				levelNb = 17;
				

				Hero.orbNb = 3;
				Hero.homingNb = 3;
				Hero.laserNb = 3;
				Hero.rocketNb = 3;
				Hero.flakNb = 3;
				Hero.staticNb = 3;
	
				return Constant.STATE_LEVELFINISHED;	
			}
			else if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_POUND) != 0)
			{
				// Advances the scroll by 1000 units, which can pass the level distance and trigger
				// endLevel.
				Landscape.landscapePos += 1000;
			}
			if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_NUM1) != 0)
			{
				Board.laser = Board.MAX_LASER;
			}
			
			if (((gameTopLevel.keyDown & 0x10020) != 0) && (gameStatus & (GAME_STATUS_DEAD | GAME_STATUS_OVER | GAME_STATUS_END | GAME_STATUS_START)) == 0 && (Boss.active == false || Boss.canBeHit == true))
			{
				if (Boss.active == false)
				{
					Waves.newEnemyWave ();
					Shot.generate (0, 0, Shot.SHOT_NUKE, 0, 0, 0xffff);
				}
				else
					Shot.generate (0, 0, Shot.SHOT_NUKE, 0, 0, 75*((levelNb & 0xff)/2+1));
				
				Explosion.generate (0, 0, Explosion.EXPLOSION_NUKE, 0);
				RandomObject.activateNuke ();
			}
		}
		else 
		{
			/* FIRE A NUKE */
			
			if (((gameTopLevel.keyDown & 0x10020) != 0) && (gameStatus & (GAME_STATUS_DEAD | GAME_STATUS_OVER | GAME_STATUS_END | GAME_STATUS_START)) == 0 && (Boss.active == false || Boss.canBeHit == true))
			{
				// A real nuke needs stock, an expired cooldown and no boss death in progress.
				// Without a boss it also spawns a new enemy wave and passes 0xffff as the shot's
				// last argument. With a boss that argument scales with the level, e.g. levelNb 5
				// gives 75 * (5/2 + 1) = 225 and levelNb 515 gives 75 * 2 = 150.
				if (Board.nukeNb > 0 && delayNuke == 0 && Boss.deathTimer == 0)
				{
					Board.nukeNb --;
					if (Boss.active == false)
					{
						Waves.newEnemyWave ();
						Shot.generate (0, 0, Shot.SHOT_NUKE, 0, 0, 0xffff);
					}
					else
					{
						Shot.generate (0, 0, Shot.SHOT_NUKE, 0, 0, 75*((levelNb & 0xff)/2+1));
					}
					
					Explosion.generate (0, 0, Explosion.EXPLOSION_NUKE, 0);
					RandomObject.activateNuke ();
					delayNuke = MAX_NUKE_DELAY;
				}
				else if (Board.nukeNb == 0 && delayNuke == 0 && Boss.deathTimer == 0)
				{
						Board.noNuke ();
				}
			}
		}
		if (delayNuke > 0)
			delayNuke--;

		// Collisions run in a fixed order: shots, enemies, boss, hero, then bonuses.
		Shot.checkCollision ();
		Enemy.checkCollision ();
		Boss.checkCollision ();
		Hero.checkCollision ();
		// Bonuses cannot be collected once the game is over.
		if ((gameStatus & GAME_STATUS_OVER) == 0)
		{
			Bonus.checkCollision ();
		}
		
		// Runs after every collision check, so a nuke shot has already taken part in this frame's
		// collisions before it is cleared.
		Shot.clearNukeShot ();
		updateGameText ();
		// 512-based levels chain directly: levelNb goes up and play goes on until 531 would be
		// reached. Then it is clamped to 530 and the game is finished.
		if (Landscape.landscapePos > Landscape.distanceLevel && (gameStatus & GAME_STATUS_END) != 0)
		{
			if (levelNb >= 512)
			{
				levelNb++;
				if (levelNb-512 < 19)
					return Constant.STATE_INGAME;
				else
				{
					levelNb = 530;
					return Constant.STATE_GAMEFINISHED;
				}
			}
			// Normal levels and the training level go to the level-finished screen instead.
			return Constant.STATE_LEVELFINISHED;
		}
		// The QUIT bit ends the game through the game-over state.
		if ((gameStatus & GAME_STATUS_QUIT) != 0)
		{
			return Constant.STATE_GAMEOVER;	
		}	
		return Constant.STATE_NOCHANGE;
	}
	
	/**
	 *	Draw the game
	 **/
	 
	public static void drawGame (Graphics g)
	{
		// World layers are clipped to the play area between the two HUD bars. The clip is reset
		// before Board.draw so the HUD is drawn over the full screen.
		g.setClip (0, Board.imgHUD.getHeight (), MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT - (Board.imgHUD.getHeight()+Board.imgHUDbottom.getHeight ()));
		Landscape.draw (g);
		// On levels 8, 17 and 255, random objects are drawn only when their type is TYPE_END.
		if ((levelNb & 0xFF) != 8 && (levelNb & 0xFF) != 17 && levelNb != 255)
		{
			RandomObject.draw (g);
		}
		else if (RandomObject.type == RandomObject.TYPE_END)
			RandomObject.draw (g);
			
		RandomObject.drawCraters (g);

		// On levels 4 and 13 (and 516 and 525 through the 0xFF mask) the boss is drawn above the
		// hero; on every other level it is drawn below.
		if ((levelNb & 0xFF) != 4 && (levelNb & 0xFF) != 13)
			Boss.draw (g);
		Hero.draw (g);
		if ((levelNb & 0xFF) == 4 || (levelNb & 0xFF) == 13)
			Boss.draw (g);
		Enemy.draw (g);
		Explosion.draw (g);
		Shot.draw (g);
		Bonus.draw (g);
		Hero.drawTarget (g);
		g.setClip (0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
		Board.draw (g);
		drawGameText (g);
		
		// Survival time only counts frames drawn while in play and not paused. A gap of 2000 ms
		// or more between frames pauses the game instead of adding the gap.
		if (!inGame.gamePaused && gameTopLevel.gameState == Constant.STATE_INGAME)
		{
			if (previousLoopTime == 0)
			{
				previousLoopTime = System.currentTimeMillis ();
			}
			else
			{
				// The elapsed time is cast to int, and the timestamp is updated whether or not the
				// gap is added.
				int elapsedTime = (int)(System.currentTimeMillis () - previousLoopTime);
				previousLoopTime = System.currentTimeMillis ();
				
				if (elapsedTime < 2000)
				{
					if ((inGame.gameStatus & inGame.GAME_STATUS_OVER) == 0)
					{
						Board.survivalTime += elapsedTime;
					}
				}
				else
				{
					pauseIngame ();
				}
			}
		}
	}
	
	
	/**
	 *	INGAME TEXT
	 **/
	 
	static int inGameTextWidth1;
	/**
	 * The Width fields count pixels of each line revealed so far, the Wipe fields count pixels
	 * hidden from the left as the line leaves, and inGameTextIdle counts the frames the text is
	 * held once fully shown.
	 */
	static int inGameTextWipe1;
	static int inGameTextWidth2;
	static int inGameTextWipe2;
	static int inGameTextIdle;
	static String inGameText1;
	static String inGameText2;
	
	/**
	 * Pixels revealed or wiped per frame.
	 */
	public final static int SPEED_GAMETEXT		= 6;

	/**
	 * Replaces any text still on screen and restarts the reveal from zero, with a hold of 40
	 * frames.
	 */
	public static void addGameText (String s1, String s2)
	{
		inGameText1 = s1;
		inGameText2 = s2;
		inGameTextWidth1 = 0;
		inGameTextWipe1 = 0;
		inGameTextWidth2 = 0;
		inGameTextWipe2 = 0;
		inGameTextIdle = 40;
	}
	
	public static void updateGameText ()
	{
		if (inGameText1 == null)
			return;
		if (inGameTextWidth1 < menuGame.getTitleWidth (inGameText1))
			inGameTextWidth1 += SPEED_GAMETEXT;
		else
		{
			inGameTextWidth1 = menuGame.getTitleWidth (inGameText1);
			if (inGameText2 != null)
			{
				if (inGameTextWidth2 < menuGame.getTitleWidth (inGameText2))
					inGameTextWidth2 += SPEED_GAMETEXT;
				else
				{
					inGameTextWidth2 = menuGame.getTitleWidth (inGameText2);
					inGameTextIdle--;
				}
			}
			else
			{
				if ((gameStatus & GAME_STATUS_OVER) == 0)
					inGameTextIdle--;
			}
		}
		// Wiping begins only after the hold counter goes negative.
		if (inGameTextIdle < 0)
		{
			if (inGameTextWipe1 < inGameTextWidth1)
				inGameTextWipe1 += SPEED_GAMETEXT;
			else
			{
				if (inGameText2 != null)
				{
					if (inGameTextWipe2 < inGameTextWidth2)
						inGameTextWipe2 += SPEED_GAMETEXT;
					else
					{
						inGameText1 = null;
						inGameText2 = null;
					}
				}
				else
				{
					inGameText1 = null;		
				}	
			}
		}
	}
	
	public static void drawGameText (Graphics g)
	{
		if (inGameText1 == null)
			return;
		// Two lines reserve three rows, so the block stays centred and the second line sits two
		// rows below the first with a blank row between them.
		int nbLines = 1;
		if (inGameText2 != null)
			nbLines = 3;
		int offset = (MOBCanvas.CANVAS_HEIGHT - (menuGame.imgTitleFont.getHeight () + 4) * nbLines) /2;
		int width = (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth (inGameText1)) /2;
		// The clip starts at the text's left edge plus the wipe and is as wide as the revealed
		// part. A growing width reveals the line left to right, and a growing wipe slides the clip
		// right so the line disappears from the left.
		g.setClip (width + inGameTextWipe1, offset, inGameTextWidth1, menuGame.imgTitleFont.getHeight () + 4);
		menuGame.drawTitle (g, inGameText1, width, offset);
		if (inGameText2 != null)
		{
			width = (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth (inGameText2)) /2;
			offset += (menuGame.imgTitleFont.getHeight () + 4) * 2;
			g.setClip (width + inGameTextWipe2, offset, inGameTextWidth2, menuGame.imgTitleFont.getHeight () + 4);
			menuGame.drawTitle (g, inGameText2, width, offset);
		}
		g.setClip (0, 0, MOBCanvas.CANVAS_WIDTH, MOBCanvas.CANVAS_HEIGHT);
	}
	
	
	/**
	 *	DRAW THE GAME, PAUSE MENU, HINT BOX
	 **/
	 
	public static void drawIngame (Graphics g)
	{
		// The game is always drawn underneath, and a hint takes priority over the pause menu when
		// both are set.
		drawGame (g);
		if ((gameStatus & GAME_STATUS_HINT) != 0)
		{
			drawHint (g);
		}
		else if (gamePaused)
		{
			// Clearing the timestamp while paused keeps pause time out of the survival time when
			// play resumes.
			previousLoopTime = 0;
			switch (gamePausedState)
			{
				case GAMEPAUSED_STATE_MAINMENU:
				// A 166 px box centred vertically, with four buttons 24 px apart that match
				// updatePauseIngame's selections 0 to 3: options, quit confirm, restart confirm
				// and back to game.
				int y = (MOBCanvas.CANVAS_HEIGHT - 166) / 2;
				menuGame.drawBoxCentered (g, y, MOBCanvas.CANVAS_WIDTH - 40, 166);
				String title = gameTopLevel.topLevel.getUtfText (137);
				menuGame.drawTitle (g, title, (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth (title)) / 2, y + 25);
				y+=50;
				menuGame.drawButtonCentered (g, y, MOBCanvas.CANVAS_WIDTH/2 + MOBCanvas.CANVAS_WIDTH/6, (gamePausedMenuSelection == 0), gameTopLevel.topLevel.getUtfText (8));
				menuGame.drawButtonCentered (g, y+24, MOBCanvas.CANVAS_WIDTH/2 + MOBCanvas.CANVAS_WIDTH/6, (gamePausedMenuSelection == 1), gameTopLevel.topLevel.getUtfText (4));
				menuGame.drawButtonCentered (g, y+48, MOBCanvas.CANVAS_WIDTH/2 + MOBCanvas.CANVAS_WIDTH/6, (gamePausedMenuSelection == 2), gameTopLevel.topLevel.getUtfText (5));
				menuGame.drawButtonCentered (g, y+72, MOBCanvas.CANVAS_WIDTH/2 + MOBCanvas.CANVAS_WIDTH/6, (gamePausedMenuSelection == 3), gameTopLevel.topLevel.getUtfText (11));	
				break;
				
				case GAMEPAUSED_STATE_OPTIONS:
				// The box is MENU_OPTIONS_NB_LINES * 80 = 240 px wide, centred horizontally.
				int x = (MOBCanvas.CANVAS_WIDTH - MENU_OPTIONS_NB_LINES*80) / 2;
				int y2 = (MOBCanvas.CANVAS_HEIGHT - 167) / 2;
				menuGame.drawBox (g, x, y2, MENU_OPTIONS_NB_LINES*80, 167);
				title = gameTopLevel.topLevel.getUtfText (8);
				menuGame.drawTitle (g, title, (MOBCanvas.CANVAS_WIDTH - menuGame.getTitleWidth (title)) / 2, y2 + 25);
				
				y2 += 75;
				
				g.setFont (menuGame.bigFont);
				g.setColor (0, 0, 0);
				// Column labels for the on and off toggles, each drawn with a 1 px grey shadow.
				g.drawString (gameTopLevel.topLevel.getUtfText (2), x + menuGame.OFFSET_ON + menuGame.imgButtonChecked.getWidth ()/4 - menuGame.bigFont.stringWidth (gameTopLevel.topLevel.getUtfText (2)) /2+1, y2 - (menuGame.bigFont.getHeight () + menuGame.bigFont.getHeight ()/3)+1, Graphics.TOP | Graphics.LEFT);
				g.drawString (gameTopLevel.topLevel.getUtfText (3), x + menuGame.OFFSET_OFF + menuGame.imgButtonChecked.getWidth ()/4 - menuGame.bigFont.stringWidth (gameTopLevel.topLevel.getUtfText (3)) /2+1, y2- (menuGame.bigFont.getHeight () + menuGame.bigFont.getHeight ()/3)+1, Graphics.TOP | Graphics.LEFT);
				g.setColor (255, 255, 255);
				g.drawString (gameTopLevel.topLevel.getUtfText (2), x + menuGame.OFFSET_ON + menuGame.imgButtonChecked.getWidth ()/4 - menuGame.bigFont.stringWidth (gameTopLevel.topLevel.getUtfText (2)) /2, y2 - (menuGame.bigFont.getHeight () + menuGame.bigFont.getHeight ()/3), Graphics.TOP | Graphics.LEFT);
				g.drawString (gameTopLevel.topLevel.getUtfText (3), x + menuGame.OFFSET_OFF + menuGame.imgButtonChecked.getWidth ()/4 - menuGame.bigFont.stringWidth (gameTopLevel.topLevel.getUtfText (3)) /2, y2- (menuGame.bigFont.getHeight () + menuGame.bigFont.getHeight ()/3), Graphics.TOP | Graphics.LEFT);
				
				menuGame.drawButton (g, x + menuGame.OPTIONBUTTON_X, y2, menuGame.OPTIONBUTTON_WIDTH, 		gamePausedOptionSelection == 0, gameTopLevel.topLevel.getUtfText (18));
				// imgButtonChecked holds two halves. Its left half is drawn under the column that
				// matches the current setting and its right half under the other column; the
				// vibration and hint rows below work the same way.
				if (gameTopLevel.isSoundEnabled ())
				{
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_ON, y2);
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth () / 2, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_OFF, y2);
				}
				else
				{
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth () / 2, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_ON, y2);
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_OFF, y2);
				}
				menuGame.drawButton (g, x + menuGame.OPTIONBUTTON_X, y2+24, menuGame.OPTIONBUTTON_WIDTH, 		gamePausedOptionSelection == 1, gameTopLevel.topLevel.getUtfText (19));
				if (gameTopLevel.isVibratorEnabled ())
				{
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_ON, y2+24);
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth () / 2, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_OFF, y2+24);
				}
				else
				{
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth () / 2, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_ON, y2+24);
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_OFF, y2+24);
				}	
				menuGame.drawButton (g, x + menuGame.OPTIONBUTTON_X, y2+48, menuGame.OPTIONBUTTON_WIDTH, 		gamePausedOptionSelection == 2, gameTopLevel.topLevel.getUtfText (95));
				if (saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] == 1)
				{
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_ON, y2+48);
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth () / 2, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_OFF, y2+48);
				}
				else
				{
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, menuGame.imgButtonChecked.getWidth () / 2, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_ON, y2+48);
					gameTopLevel.topLevel.imageDrawRegion (menuGame.imgButtonChecked, 0, 0, menuGame.imgButtonChecked.getWidth () / 2, menuGame.imgButtonChecked.getHeight (), g, x + menuGame.OFFSET_OFF, y2+48);
				}
				
				
				
				
				break;
				
				
				// Both confirm dialogs use gamePausedConfirmSelection, where 0 is the button with
				// text 0 and 1 is the button with text 1.
				case GAMEPAUSE_STATE_CONFIRM:
				int y3 = menuGame.drawDialogBox (g, menuGame.DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH - menuGame.DIALOGBOX_LEFT_MARGIN, gameTopLevel.topLevel.getUtfText (131), 2);
				menuGame.drawButtonCentered (g, y3, MOBCanvas.CANVAS_WIDTH/3, (gamePausedConfirmSelection == 0), gameTopLevel.topLevel.getUtfText (0));
				menuGame.drawButtonCentered (g, y3+24, MOBCanvas.CANVAS_WIDTH/3, (gamePausedConfirmSelection == 1), gameTopLevel.topLevel.getUtfText (1));
				break;
				
				case GAMEPAUSE_STATE_RESTART:
				int y4 = menuGame.drawDialogBox (g, menuGame.DIALOGBOX_LEFT_START, MOBCanvas.CANVAS_WIDTH - menuGame.DIALOGBOX_LEFT_MARGIN, gameTopLevel.topLevel.getUtfText (5), 2);
				menuGame.drawButtonCentered (g, y4, MOBCanvas.CANVAS_WIDTH/3, (gamePausedConfirmSelection == 0), gameTopLevel.topLevel.getUtfText (0));
				menuGame.drawButtonCentered (g, y4+24, MOBCanvas.CANVAS_WIDTH/3, (gamePausedConfirmSelection == 1), gameTopLevel.topLevel.getUtfText (1));
				break;
			}
		}
	}

	/**
	 * Holds one of the GAMEPAUSED_/GAMEPAUSE_ state constants and selects both the drawn panel and
	 * the input handler.
	 */
	public static int gamePausedState;
	public static int gamePausedMenuSelection;
	
	public static boolean gamePaused;
	
	/**
	 * Set by initLevelFinished and cleared by drawLevelFinished on the first frame the panel is
	 * complete.
	 */
	public static boolean firstDarkTime;
	
	/**
	 * Either -1 or the unlock state that updateLevelFinished returns in place of its usual next
	 * state.
	 */
	public static int specialMessage;
	/**
	 * Height of the results panel in 6 px steps.
	 */
	public static int levelFinishedStep;
	public static int gamePausedOptionSelection;
	
	public static final int GAMEPAUSED_STATE_MAINMENU	= 0;
	public static final int GAMEPAUSED_STATE_OPTIONS	= 1;
	public static final int GAMEPAUSED_STATE_LANGUAGE	= 2;
	public static final int GAMEPAUSE_STATE_CONFIRM		= 3;
	public static final int GAMEPAUSE_STATE_RESTART		= 4;
	public static final int GAMEPAUSE_STATE_END			= 5;
	
	/**
	 * These counts must match the number of buttons drawn and the wrap limits in
	 * updatePauseIngame.
	 */
	public static final int MENU_PAUSE_NB_LINES 		= 4;
	public static final int MENU_OPTIONS_NB_LINES		= 3;
	
	public static int gamePausedConfirmSelection;
	
	public static Image imgInsignia;
	public static Image imgDark;
	/**
	 *	UPDATE PAUSE
	 **/


	public static int updatePauseIngame ()
	{
		// Pause menu handler. Returns STATE_NOCHANGE to stay, otherwise the state that leaves
		// the game.
		switch (gamePausedState)
		{
			// Inside the main pause menu, the right softkey resumes the game directly.
			case GAMEPAUSED_STATE_MAINMENU:
			if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0)
			{
				unpauseIngame ();
			}
			else
			{
				// A key in mask 0x30020 acts on the current selection and returns at once, so the
				// up and down masks are not applied in the same frame.
				if (((gameTopLevel.keyDown & 0x30020) != 0))
				{
					switch (gamePausedMenuSelection)
					{
						case 0:	/* OPTIONS */
							gamePausedOptionSelection = 0;
							gamePausedState = GAMEPAUSED_STATE_OPTIONS;
						break;
						
						case 1:
							// The training level uses its own quit-confirmation text, 100 instead
							// of 99.
							if (levelNb == 255)
								menuGame.cutString (gameTopLevel.topLevel.getUtfText (100), MOBCanvas.CANVAS_WIDTH - 60);
							else
								menuGame.cutString (gameTopLevel.topLevel.getUtfText (99), MOBCanvas.CANVAS_WIDTH - 60);
							// The confirm dialog opens on selection 1, which goes back to the main
							// pause menu rather than leaving the game.
							gamePausedConfirmSelection = 1;
							gamePausedState = GAMEPAUSE_STATE_CONFIRM;
						break;
						
						case 2:
							menuGame.cutString (gameTopLevel.topLevel.getUtfText (101), MOBCanvas.CANVAS_WIDTH - 60);
							gamePausedConfirmSelection = 1;
							gamePausedState = GAMEPAUSE_STATE_RESTART;
						break;
						
						
						case 3:	/* BACK TO GAME */
							unpauseIngame ();
						break;
					}
					return Constant.STATE_NOCHANGE;
				}
				
				// Mask 0x4004 moves the selection up and mask 0x8100 moves it down, each wrapping
				// around the four items (0 to 3 and back).
				if ((gameTopLevel.keyDown & 0x4004) != 0)
				{
					if (gamePausedMenuSelection > 0)
						gamePausedMenuSelection--;
					else
						gamePausedMenuSelection = MENU_PAUSE_NB_LINES-1;
				}
				if ((gameTopLevel.keyDown & 0x8100) != 0)
				{
					if (gamePausedMenuSelection < MENU_PAUSE_NB_LINES-1)
						gamePausedMenuSelection++;
					else
						gamePausedMenuSelection = 0;
				}
			}
			break;
			
		
			case GAMEPAUSED_STATE_OPTIONS:
			// For the selected option, mask 0x1010 forces it on, mask 0x2040 forces it off and
			// mask 0x30020 toggles it. Each change is saved immediately.
			if ((gameTopLevel.keyDown & 0x1010) != 0)
			{
				switch (gamePausedOptionSelection)
				{
					case 0:
						if (!gameTopLevel.isSoundEnabled ())
						{
							gameTopLevel.enableSound (true);
							soundGame.playSound (6);
						}
						saveGame.saveGameData ();
						break;
						
					case 1:
						if (!gameTopLevel.isVibratorEnabled ())
						{
							saveGame.gameData [Constant.OFFSET_SAVEGAME_VIBS] = 1;
							gameTopLevel.enableVibrator (true);
							gameTopLevel.vibration (250);
						}
						saveGame.saveGameData ();
					break;
					
					case 2:
						saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] = 1;
						saveGame.saveGameData ();
						break;	
				}
			}
			if ((gameTopLevel.keyDown & 0x2040) != 0)
			{
				switch (gamePausedOptionSelection)
				{
					case 0:
						if (gameTopLevel.isSoundEnabled ())
						{
							// Music 10 is stopped before sound is switched off.
							soundGame.stopMusic (10);
							gameTopLevel.enableSound (false);
						}
						saveGame.saveGameData ();
					break;
					
					case 1:
						if (gameTopLevel.isVibratorEnabled ())
						{
							saveGame.gameData [Constant.OFFSET_SAVEGAME_VIBS] = 0;
							gameTopLevel.enableVibrator (false);
						}
						saveGame.saveGameData ();
					break;
					
					case 2:
						saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] = 0;
						saveGame.saveGameData ();
						break;
				}			
			}	
			
			
			if (((gameTopLevel.keyDown & 0x30020) != 0))
			{
				switch (gamePausedOptionSelection)
				{
					case 0:	/* SOUND */
						if (gameTopLevel.isSoundEnabled ())
						{							
							gameTopLevel.enableSound (false);
						}
						else
						{
							gameTopLevel.enableSound (true);
							soundGame.playSound (6);
						}
						saveGame.saveGameData ();
					break;
					
					case 1: /* VIBRATION */
						if (gameTopLevel.isVibratorEnabled ())
						{
							saveGame.gameData [Constant.OFFSET_SAVEGAME_VIBS] = 0;
							gameTopLevel.enableVibrator (false);
						}
						else
						{
							saveGame.gameData [Constant.OFFSET_SAVEGAME_VIBS] = 1;
							gameTopLevel.enableVibrator (true);
							gameTopLevel.vibration (250);
						}
						saveGame.saveGameData ();
					break;
					
					case 2: /* HINTS */
						if (saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] == 1)
							saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] = 0;
						else
							saveGame.gameData [Constant.OFFSET_SAVEGAME_HINTS] = 1;
						saveGame.saveGameData ();
					break;
				}
				return Constant.STATE_NOCHANGE;
			}					
			if ((gameTopLevel.keyDown & 0x4004) != 0)
			{
				if (gamePausedOptionSelection > 0)
					gamePausedOptionSelection--;
				else
					gamePausedOptionSelection = MENU_OPTIONS_NB_LINES-1;
			}
			if ((gameTopLevel.keyDown & 0x8100) != 0)  
			{
				if (gamePausedOptionSelection < MENU_OPTIONS_NB_LINES-1)
					gamePausedOptionSelection++;
				else
					gamePausedOptionSelection = 0;
			}					
			// The right softkey leaves the options and returns to the main pause menu.
			if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0)
			{
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
				return Constant.STATE_NOCHANGE;
			}
			break;
			
			case GAMEPAUSE_STATE_CONFIRM:
			// Any key in mask 0xc104 swaps between the two buttons.
			if ((gameTopLevel.keyDown & 0xc104) != 0)  
			{
					if (gamePausedConfirmSelection == 0)
						gamePausedConfirmSelection = 1;
					else
						gamePausedConfirmSelection = 0;			
			}
			if ((gameTopLevel.keyDown & 0x30020) != 0)
			{
				// Choosing selection 0 frees the wrapped text, marks the pause state as ended and
				// leaves to the menu. Any other choice just closes the dialog.
				if (gamePausedConfirmSelection == 0)
				{
					gameTopLevel.destruct (menuGame.strCut);
					menuGame.strCut = null;
					gamePausedState = GAMEPAUSE_STATE_END;
					
					return Constant.STATE_MENU;
				}
				gameTopLevel.destruct (menuGame.strCut);
				menuGame.strCut = null;
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
			}
			// The right softkey cancels the dialog like choosing selection 1.
			if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0)
			{
				gameTopLevel.destruct (menuGame.strCut);
				menuGame.strCut = null;
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
			}
			break;

			case GAMEPAUSE_STATE_RESTART:
			if ((gameTopLevel.keyDown & 0xc104) != 0)  
			{
					if (gamePausedConfirmSelection == 0)
						gamePausedConfirmSelection = 1;
					else
						gamePausedConfirmSelection = 0;			
			}
			if ((gameTopLevel.keyDown & 0x30020) != 0)
			{
				if (gamePausedConfirmSelection == 0)
				{
					gameTopLevel.destruct (menuGame.strCut);
					menuGame.strCut = null;
					gamePausedState = GAMEPAUSE_STATE_END;
					// Restart target depends on the mode. Level 0 resets new-game state and goes
					// to the map. Level 255 restarts survival. Other normal levels reset, go back
					// to levelNb 0, restore the saved game and go to the armory. 512-based levels
					// restart the boss blitz.
					if (levelNb == 0)
					{
						Board.initNewGame ();
						Bonus.initNewGame ();
						Hero.initNewGame ();
						Enemy.initNewGame ();
						return Constant.STATE_MAP;	
					}
					else if (levelNb ==255)
					{
						return Constant.STATE_RESTART_SURVIVAL;
					}
					else if (levelNb < 512)
					{
						Board.initNewGame ();
						Hero.initNewGame ();
						levelNb = 0;
						saveGame.restoreCurrentGame ();
						return Constant.STATE_ARMORY;
					}
					else
					{
						return Constant.STATE_RESTART_BOSSBLITZ;	
					}
				}
				
				gameTopLevel.destruct (menuGame.strCut);
				menuGame.strCut = null;
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
			}
			if ((gameTopLevel.keyDown & MOBCanvas.MOB_KEYBIT_SOFTKEY_RIGHT) != 0)
			{
				gameTopLevel.destruct (menuGame.strCut);
				menuGame.strCut = null;
				gamePausedState = GAMEPAUSED_STATE_MAINMENU;
			}
			break;
		}
		return Constant.STATE_NOCHANGE;
	}
	


	
	/**
	 *	GAME STATUS MANAGEMENT
	 **/
	 
	 
	 

	public static void pauseIngame ()
	{
		// Calling it again while already paused has no effect. The menu opens on item 3, back to
		// game, so an immediate confirm resumes play.
		if (gamePaused)
			return;

		gamePaused = true;
		gamePausedState = GAMEPAUSED_STATE_MAINMENU;
		soundGame.stopMusic (14);	/* INGAME */
		gamePausedMenuSelection = MENU_PAUSE_NB_LINES-1;
		gameTopLevel.activateSoftkeys (true, true, 3);	
	}
	
	public static void unpauseIngame ()
	{
		gamePaused = false;
		gameTopLevel.activateSoftkeys (false, true, 3);	
		// Boss music is restored when the BOSS bit is set, otherwise the in-game music is restored
		// only for levelNb up to 255, so 512-based levels get no music here.
		if ((gameStatus & GAME_STATUS_BOSS) != 0)
			soundGame.playMusic (12);		/* BOSS LEVEL */
		else if (levelNb <= 255)
			soundGame.playMusic (14);		/* INGAME */
	}
	
	/**
	 * Single-bit flags combined in gameStatus and tested by mask, e.g. START | HINT gives 0x21.
	 */
	public static final int GAME_STATUS_START	= 0x1;
	public static final int GAME_STATUS_END		= 0x2;
	public static final int GAME_STATUS_DEAD	= 0x4;
	public static final int GAME_STATUS_OVER	= 0x8;
	public static final int GAME_STATUS_QUIT	= 0x10; /* HERO GO OUT OVER THE SCREEN TO TAKE OFF */
	public static final int GAME_STATUS_HINT	= 0x20;
	public static final int GAME_STATUS_BOSS	= 0x40;
	public static final int GAME_STATUS_BOSS_ARRIVING	= 0x80;
	
	/**
	 * Timestamp of the last counted frame in drawGame; 0 means no baseline yet.
	 */
	public static long previousLoopTime;
	
	
}
