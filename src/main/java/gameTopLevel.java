/*
 * Runs the game as a state machine on a MIDP canvas. Each logic tick folds key input into static
 * bit masks, then onTimerTick runs the pending state's init and, once init succeeds, makes that
 * state current and calls its update, which returns the next state. draw renders the current state
 * only while no change is pending; when one is pending it calls the current state's close and
 * clears gameStateValid. System events start, pause, resume and end the application, and static
 * helpers expose resources, vibration, sound and table-based trigonometry to the other modules
 * through the topLevel instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
*  The manager of the game:
*  Call the out-game and ingame managers, make the frame rate limitation.
**/

public class gameTopLevel extends MOBCanvas
{
	/**
	 * Pixel offsets that move the softkeys inward and upward on the in-game, level-finished and
	 * game-over screens.
	 */
	public static final int INGAME_SOFTKEY_ADD_X    = 7;
	public static final int INGAME_SOFTKEY_SUB_Y    = 5;
	
	/**
	 * Set by the constructor; every static helper below calls through it, so the canvas must be
	 * constructed before any of them is used.
	 */
	public static gameTopLevel topLevel;
	
	/**
	 * True between an interrupt and the next resume; tickGameLogic and paintGameView return at
	 * once while it is set.
	 */
	private static boolean applicationInterrupted;
	/**
	 * Milliseconds added up from tick deltas, starting at 0 on SYSTEM_EVENT_START; time spent
	 * interrupted is not counted.
	 */
	private static int applicationRunningTime;
	private static boolean saveValid;
	
	/**
	 * gameState is the current state. nextGameState is STATE_NOCHANGE when nothing is pending.
	 * gameStateValid is true only after the current state's init succeeded and until its close.
	 */
	public static int gameState;
	private static int nextGameState;
	private static boolean gameStateValid;

	/**
	 * keyPressed holds the bits of keys still held down; keyDown holds keys typed since the last
	 * tick and is cleared at the end of onTimerTick.
	 */
	public static int keyPressed;
	public static int keyDown;

	public static boolean displayLeftSoftkey;
	public static boolean displayRightSoftkey;
	/**
	 * Frame index of the right softkey in Softkeys.png, which draw splits into five equal-width
	 * frames.
	 */
	public static int rightSoftkeyNb;
	public static Image imgSoftkey;
	
	
	/**
	 * 256-entry sine table indexed by angle & 255, so a full turn is 256 units.
	 */
	public static byte[] sincos;
	/**
	 * The atan table is indexed by a ratio scaled by 1 << 10 = 1024, so indices run from 0 to 1024
	 * inclusive. In ratan2, 2048 units are half a turn, which makes a full turn 4096 units.
	 */
	public static short[] atan;
	public static final int IAtanANGLEGU 	= 2048;
	public static final int IAtanSIZE  		= 10;
	public static final int IAtanSIZENUM    = (1<<IAtanSIZE);

	public static MediaManager mediaManager;

	public gameTopLevel(MIDlet midlet)
	{
		super(midlet);
		
		topLevel = this;
	}

	private void onInit()
	{
		// Loading settings and data
		saveValid = saveGame.loadGameData();
		if(!saveValid)
		{	// Game config not found -> Set to default
			saveGame.initGameData();
			enableVibrator(false);
		}
		else
		{	// Game config loaded, apply it
			if(saveGame.gameData[Constant.OFFSET_SAVEGAME_VIBS]==1)
				enableVibrator(true);
			else
				enableVibrator(false);
		}
		
		// Init game menu
		menuGame.initDialog();


		// Load images
		imgSoftkey = getImage("/Softkeys.png");
		
		activateSoftkeys(false,false,-1);
		
		// With no valid save, start at the language selection instead of the loading screen.
		if(saveValid)
			nextGameState = Constant.STATE_OUTGAME_LOADING;
		else
			nextGameState = Constant.STATE_LANGUAGE_SELECTION;
	}

	private void onExit()
	{
		// Save game data
		saveGame.saveGameData();
	}

	/**
	 * Bits are OR-ed in, so several keys typed in one tick are all kept.
	 */
	private void onKeyPressed(int keyCode)
	{
		keyPressed |= keyCode;
		keyDown |= keyCode;
	}

	/**
	 * Only keyPressed is cleared, so a key typed and released within one tick still reaches update
	 * through keyDown.
	 */
	private void onKeyReleased(int keyCode)
	{
		keyPressed &= ~keyCode;
	}

	private void onTimerTick()
	{
		// Check for state changes (-1: no change pending)
		if(nextGameState != Constant.STATE_NOCHANGE)
		{
			// If init returns false, nextGameState stays pending and the same init is retried on
			// the next tick, while update and draw are skipped.
			switch(nextGameState)
			{
				case Constant.STATE_LANGUAGE_SELECTION:
					gameStateValid = outGame.initLanguageSelection();
				break;
				case Constant.STATE_SOUND_YESNO:
					gameStateValid = outGame.initSoundYesNo();
				break;
				case Constant.STATE_OUTGAME_LOADING:
					gameStateValid = outGame.initOutGameLoading();
				break;
				case Constant.STATE_GAMEFINISHED:
					gameStateValid = outGame.initGameFinished();
				break;
				case Constant.STATE_GAMEOVER:
					gameStateValid = outGame.initGameOver();
				break;
				case Constant.STATE_MENU:
					gameStateValid = menuGame.init(menuGame.MENU_STATE_MAIN);
				break;
				case Constant.STATE_MENU_GAMEMODES:
					gameStateValid = menuGame.init(menuGame.MENU_STATE_GAMEMODES);
					// STATE_MENU_GAMEMODES is never stored. It opens the menu on its game modes, then
					// goes on as STATE_MENU once init succeeds.
					nextGameState = Constant.STATE_MENU;
					activateSoftkeys(true,true,2);
				break;
				case Constant.STATE_INGAME:
					gameStateValid = inGame.initIngame();
				break;
				
				case Constant.STATE_RESTART_SURVIVAL:
					inGame.levelNb = 0xFF;
					Board.initNewGame();
					Bonus.initNewGame();
					Hero.initNewGame();
					Enemy.initNewGame();
					gameStateValid = inGame.initIngame();
					// The two restart states reset the board, bonus, hero and enemies with a different
					// levelNb, then continue as STATE_INGAME.
					nextGameState = Constant.STATE_INGAME;
				break;
				
				case Constant.STATE_RESTART_BOSSBLITZ:
					inGame.levelNb = 512;
					Board.initNewGame();
					Bonus.initNewGame();
					Hero.initNewGame();
					Enemy.initNewGame();
					gameStateValid = inGame.initIngame();
					nextGameState = Constant.STATE_INGAME;
				break;
				
				case Constant.STATE_LEVELFINISHED:
					gameStateValid = inGame.initLevelFinished();
				break;
				
				// Posts the exit event; gameStateValid is left as it was.
				case Constant.STATE_EXIT:
					exit();
				break;

				default:
					gameStateValid = outGame.initUserState(nextGameState);
				break;
			}

			// The switch happens only here, so gameState never names a state whose init failed.
			if(gameStateValid==true){
				gameState = nextGameState;
				nextGameState = Constant.STATE_NOCHANGE;
				}
		}

		if(gameStateValid)
		{
			// Update states
			switch(gameState)
			{
				case Constant.STATE_LANGUAGE_SELECTION:
					nextGameState = outGame.updateLanguageSelection();
				break;
				case Constant.STATE_SOUND_YESNO:
					nextGameState = outGame.updateSoundYesNo();
				break;
				case Constant.STATE_OUTGAME_LOADING:
					nextGameState = outGame.updateOutGameLoading();
				break;
				case Constant.STATE_GAMEFINISHED:
					nextGameState = outGame.updateGameFinished();
				break;
				case Constant.STATE_GAMEOVER:
					nextGameState = outGame.updateGameOver();
				break;
				case Constant.STATE_MENU:
					nextGameState = menuGame.update();
				break;
				case Constant.STATE_INGAME:
					nextGameState = inGame.updateIngame();
				break;
				case Constant.STATE_LEVELFINISHED:
					nextGameState = inGame.updateLevelFinished();
				break;
				case Constant.STATE_EXIT:
				break;

				default:
					nextGameState = outGame.updateUserState(gameState);
				break;
			}
		}

		// Clearing after update means each typed key is seen by exactly one update call.
		keyDown = 0;
	}

	/**
	 * Fills rows with grey shades. It starts at y = getHeight() and moves up 121 rows with shades
	 * 63 to 183. The band from row 71 to where that loop stopped is then filled with shade 183.
	 * Finally rows 70 down to 0 fall from 184 to 114. For example, on a 200-pixel-high screen the
	 * first loop ends at x = 79, and rows 71 to 79 get shade 183.
	 */
	private void drawGradient(Graphics g)
	{
		int j;
		int color = 63;
		int x = getHeight();
		
		for(j = 63; j < 184; j++, x--)
		{
			g.setColor(color,color,color);
			g.fillRect(0,x,getWidth(),1);
			color++;
		}
		g.fillRect(0,71,getWidth(),x-71 + 1);
		j = 70;
		color = 184;
		while(color > 113)
		{
			g.setColor(color,color,color);
			g.fillRect(0,j,getWidth(),1);
			color--;
			j--;
		}
	}

	private void draw(Graphics g)
	{
		if(gameStateValid==false)
			return;

		
		if(nextGameState==Constant.STATE_NOCHANGE)
		{
			switch(gameState)
			{
				case Constant.STATE_LANGUAGE_SELECTION:
					outGame.drawLanguageSelection(g);
				break;
				case Constant.STATE_SOUND_YESNO:
					outGame.drawSoundYesNo(g);
				break;
				case Constant.STATE_OUTGAME_LOADING:
					outGame.drawOutGameLoading(g);
				break;
				case Constant.STATE_GAMEFINISHED:
					outGame.drawGameFinished(g);
				break;
				case Constant.STATE_GAMEOVER:
					outGame.drawGameOver(g);
				break;
				case Constant.STATE_MENU:
					menuGame.draw(g);
				break;
				case Constant.STATE_INGAME:
					inGame.drawIngame(g);
				break;
				case Constant.STATE_LEVELFINISHED:
					inGame.drawLevelFinished(g);
				break;
				case Constant.STATE_EXIT:
				break;

				default:
					outGame.drawUserState(g, gameState);
				break;
			}
			
			// Ingame screens draw the softkeys with an offset
			if(displayLeftSoftkey)
			{
				// Each frame is a fifth of the image width, and the left softkey always uses frame
				// 0. For example, a 100-pixel-wide image gives 20-pixel frames.
				if((gameState!=Constant.STATE_INGAME)&&(gameState!=Constant.STATE_LEVELFINISHED)&&(gameState!=Constant.STATE_GAMEOVER))
					g.drawRegion(imgSoftkey, 0, 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0, 0, MOBCanvas.CANVAS_HEIGHT-imgSoftkey.getHeight(), Graphics.LEFT|Graphics.TOP);
				else
					g.drawRegion(imgSoftkey, 0, 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0, INGAME_SOFTKEY_ADD_X, MOBCanvas.CANVAS_HEIGHT-imgSoftkey.getHeight()-INGAME_SOFTKEY_SUB_Y, Graphics.LEFT|Graphics.TOP);
			}
			if(displayRightSoftkey)
			{
				// With rightSoftkeyNb 2 and 20-pixel frames, the source x is 40. The frame is
				// right-aligned at CANVAS_WIDTH minus one frame width.
				if((gameState!=Constant.STATE_INGAME)&&(gameState!=Constant.STATE_LEVELFINISHED)&&(gameState!=Constant.STATE_GAMEOVER))
					g.drawRegion(imgSoftkey, rightSoftkeyNb*(imgSoftkey.getWidth()/5), 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0, MOBCanvas.CANVAS_WIDTH-imgSoftkey.getWidth()/5, MOBCanvas.CANVAS_HEIGHT-imgSoftkey.getHeight(), Graphics.LEFT|Graphics.TOP);
				else
					g.drawRegion(imgSoftkey, rightSoftkeyNb*(imgSoftkey.getWidth()/5), 0, imgSoftkey.getWidth()/5, imgSoftkey.getHeight(), 0, MOBCanvas.CANVAS_WIDTH-imgSoftkey.getWidth()/5-INGAME_SOFTKEY_ADD_X, MOBCanvas.CANVAS_HEIGHT-imgSoftkey.getHeight()-INGAME_SOFTKEY_SUB_Y, Graphics.LEFT|Graphics.TOP);
			}
			
			if((menuGame.isCheat)&&(gameState==Constant.STATE_MENU))
			{
				// getTime is in milliseconds, so the label shows during odd seconds and blinks
				// once a second.
				if(((getTime()/1000)&0x01) == 1)
				{
					g.setColor(0xFF, 0, 0);
					g.drawString("Cheat", MOBCanvas.CANVAS_WIDTH/2, 0, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}

		if(nextGameState!=Constant.STATE_NOCHANGE)
		{
			switch(gameState)
			{
				case Constant.STATE_LANGUAGE_SELECTION:
					outGame.closeLanguageSelection();
				break;
				case Constant.STATE_SOUND_YESNO:
					outGame.closeSoundYesNo();
				break;
				case Constant.STATE_OUTGAME_LOADING:
					outGame.closeOutGameLoading();
				break;
				case Constant.STATE_GAMEFINISHED:
					outGame.closeGameFinished();
				break;
				case Constant.STATE_GAMEOVER:
					outGame.closeGameOver();
				break;
				case Constant.STATE_MENU:
					menuGame.close();
				break;
				case Constant.STATE_INGAME:
					// Leaving play for the level end or game over keeps the in-game data open, since
					// those screens share the in-game softkey offset.
					if((nextGameState!=Constant.STATE_LEVELFINISHED)&&(nextGameState!=Constant.STATE_GAMEOVER))
						inGame.closeIngame();
				break;
				case Constant.STATE_LEVELFINISHED:
					inGame.closeLevelFinished();
				break;
				case Constant.STATE_EXIT:
				break;

				default:
					outGame.closeUserState(gameState);
				break;
			}
			// Clearing the flag stops update and draw until the next state's init succeeds.
			gameStateValid = false;

			// Gives the collector a chance to reclaim the closed state's resources, with a short
			// pause, before the next init loads its own.
			System.gc();
			try
			{
				Thread.sleep(25);
			}
			catch(Exception e)
			{
			}
		}
	}

	public static Image getImage(String resFileName)
	{
		return topLevel.getResourceImage(resFileName);
	}

	public static Image getImageSimple(String resFileName)
	{
		return topLevel.getResourceImageSimple(resFileName);
	}

	/**
	 * Reads resDataName as bytes, then hands them with resImgName to getResourceImage.
	 */
	public static Image getImage(String resImgName, String resDataName)
	{
		final byte[] data = topLevel.getResourceBytes(resDataName);
		return topLevel.getResourceImage(resImgName, data);
	}

	public static byte[] getRawData(String resDataName)
	{
		return topLevel.getResourceBytes(resDataName);
	}

	public static short[] getRawDataShort(String resFileName)
	{
		return topLevel.getResourceShort(resFileName);
	}

	public static void enableVibrator(boolean enabled)
	{
		topLevel.setVibrationEnabled(enabled);
	}

	public static void vibration(int millisec)
	{
		topLevel.vibrate(millisec);
	}

	public static boolean isVibratorEnabled()
	{
		return topLevel.isVibrationEnabled();
	}
	
	public static void activateSoftkeys(boolean activateLeft, boolean activateRight, int rightNb)
	{
		displayLeftSoftkey=activateLeft;
		displayRightSoftkey=activateRight;
		rightSoftkeyNb=rightNb;
	}
	
	public static boolean isSoundEnabled()
	{
		return mediaManager.isEnabled();
	}
	
	public static void enableSound(boolean enable)
	{
		mediaManager.setEnabled(enable);
	}
	
	public static int getTime()
	{
		return applicationRunningTime;
	}
	
	/**
	 * Nulls every element but keeps the array and its length; a null array is ignored.
	 */
	public static void destruct(Object[] array)
	{
		if(array==null)
			return;
		
	    for(int i=0; i<array.length; i++)
	        array[i]=null;
	}

	static int sincos(int angle)
	{
	    // Table bytes are scaled by 16. Only the low 8 bits of the angle count, so 300 reads entry
	    // 44.
	    return (sincos[angle & 255] << 4);
	}

	static int sin(int angle)
	{
	    return (sincos(angle));
	}

	static int cos(int angle)
	{
	    // 64 is a quarter of the 256-unit turn, so the cosine is the sine a quarter turn ahead.
	    return (sincos(64 + angle));
	}


	/**
	 * Returns an angle in 4096-unit turns. It picks one of eight sectors and always divides the
	 * smaller magnitude by the larger, so the table index stays within 0 to 1024. For example, x =
	 * 100 and y = 50 gives index (50 << 10) / 100 = 512, and the result is atan[512].
	 */
	static int ratan2(int y, int x)
	{
	    int ang;

		
	    // Zero inputs become 1, so (0, 0) is treated as (1, 1).
	    if(y == 0) // attention il ne doit pas y avoir de division par zéro
	        y++;
	    if(x == 0)
	        x++;

	    // gestion des 8 secteurs du cercle trigonométrique
	    if (x >= 0)
	    {
	        if (y >= 0)   // de 0 à 90 degrés
	        {
	            if (x >= y) ang = atan[(y << IAtanSIZE) / x];                                   // de 0 à 45 degrés
	            else        ang = (IAtanANGLEGU >> 1) - atan[(x << IAtanSIZE) / y];             // de 45 à 90 degrés
	        }
	        else          // de 270 à 360 degrés
	        {
	            if (x >= -y) ang = (IAtanANGLEGU << 1) - atan[(-y << IAtanSIZE) / x];           // de 315 à 360 degrés
	            else         ang = IAtanANGLEGU + (IAtanANGLEGU >> 1) + atan[(x << IAtanSIZE) / -y]; // de 270 à 315 degrés
	        }
	    }
	    else
	    {
	        if (y > 0)    // de 90 à 180 degrés
	        {
	            if (-x >= y) ang = IAtanANGLEGU - atan[(y << IAtanSIZE) / -x];                  // de 135 à 180 degrés
	            else         ang = (IAtanANGLEGU >> 1) + atan[(-x << IAtanSIZE) / y];           // de 90 à 135 degrés
	        }
	        else          // de 180 à 270 degrés
	        {
	            if (-x >= -y) ang = IAtanANGLEGU + atan[(-y << IAtanSIZE) / -x];                // de 180 à 225 degrés
	            else          ang = IAtanANGLEGU + (IAtanANGLEGU >> 1) - atan[(-x << IAtanSIZE) / -y]; // de 225 à 270 degrés
	        }
	    }

	    return ang;
	}
	
	public void exit()
	{
		postSystemEvent(SYSTEM_EVENT_EXIT);
	}

	public void onSystemEvent(int event)
	{
		if(event==SYSTEM_EVENT_START)
		{
			// Sound is set up before onInit, since onInit can apply saved settings.
			mediaManager = new MediaManager(this, Constant.MAX_SOUND_NUMBER);
			soundGame.init(mediaManager);

			applicationInterrupted = false;
			applicationRunningTime = 0;

			// Each logic tick is bounded between 40 and 100 milliseconds.
			setMaxMillisPerTick(100);
			setMinMillisPerTick(40);

			keyPressed = 0;
			keyDown = 0;
			
			// Load tables
			sincos = getRawData("/SinCos.bin");
			atan = getRawDataShort("/Ratan.bin");

			onInit();
		}
		else if(event==SYSTEM_EVENT_INTERRUPT)
		{
			mediaManager.stopMusic();
			applicationInterrupted = true;
			
			if(gameState==Constant.STATE_INGAME)
				inGame.pauseIngame();
			
			// Key masks are cleared so that a key held during the interrupt does not stay down
			// after resume.
			keyPressed = 0;
			keyDown = 0;
			saveGame.saveGameData();
		}
		else if(event==SYSTEM_EVENT_RESUME)
		{
			applicationInterrupted = false;
			// Sets Board.drawStatus to 9.
			Board.drawStatus=9;
		}
		else if(event==SYSTEM_EVENT_RESUME_AUDIO)
		{
		}
		else if(event==SYSTEM_EVENT_EXIT)
		{
			onExit();
		}
		// Runs after the game's own handling for every event type.
		super.onSystemEvent(event);
	}

	public void tickGameLogic()
	{
		if(applicationInterrupted)
			return;

		// Time advances only on ticks that are not interrupted.
		int elapsedTime = getElapsedMillisSinceLastTick();
		applicationRunningTime += elapsedTime;

		updateKeyStates();
		// Typed and released masks are read before resetKeyStates clears them, so they are taken
		// in before the state update runs.
		if(getKeyTypedStates() != 0)
			onKeyPressed(getKeyTypedStates());

		if(getKeyReleasedStates() != 0)
			onKeyReleased(getKeyReleasedStates());

		resetKeyStates();

		onTimerTick();
	}

	public void paintGameView(Graphics g)
	{
		if(applicationInterrupted)
			return;

		draw(g);
	}
}
