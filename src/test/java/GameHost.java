import org.microemu.app.Headless;

/**
 * Starts the game in its host, MicroEmulator, without a window (240x320, record store in memory,
 * the game's classes on the system class loader so that a test reads the same statics), and
 * presses keys on the canvas as the host does.
 */
public class GameHost
{
	public static final int FIRE = -5;
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;

	/** Starts the game once per test JVM and waits for its first state. */
	public static synchronized void start() throws Exception
	{
		if (gameTopLevel.topLevel == null)
		{
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
			waitUntil(() -> gameTopLevel.topLevel != null && gameTopLevel.gameState != 0, 20000);
		}
	}

	/** A key typed: down and up again, seen by the game as typed during one tick. */
	public static void press(int keyCode) throws Exception
	{
		gameTopLevel.topLevel.keyPressed(keyCode);
		gameTopLevel.topLevel.keyReleased(keyCode);
		ticks(2);
	}

	/** Several keys typed one after the other. */
	public static void press(int... keyCodes) throws Exception
	{
		for (int keyCode : keyCodes)
		{
			press(keyCode);
		}
	}

	/** A key held down for a number of ticks. */
	public static void hold(int keyCode, int tickCount) throws Exception
	{
		gameTopLevel.topLevel.keyPressed(keyCode);
		ticks(tickCount);
		gameTopLevel.topLevel.keyReleased(keyCode);
		ticks(1);
	}

	/** Waits for about that many ticks of the game loop (40 ms each). */
	public static void ticks(int tickCount) throws Exception
	{
		Thread.sleep(tickCount * 45L);
	}

	/** Waits until the game is in that state, settled; fails after the time out. */
	public static void waitState(int state, long millis) throws Exception
	{
		waitUntil(() -> gameTopLevel.gameState == state && isSettled(), millis);
		ticks(2);
	}

	/** Types the key again and again until the game is in that state; never while a state change is pending. */
	public static void pressUntil(int keyCode, int state, int tries) throws Exception
	{
		for (int i = 0; i < tries; i++)
		{
			waitUntil(GameHost::isSettled, 10000);
			if (gameTopLevel.gameState == state)
			{
				break;
			}
			press(keyCode);
		}
		waitState(state, 5000);
	}

	static boolean isSettled()
	{
		try
		{
			java.lang.reflect.Field next = gameTopLevel.class.getDeclaredField("nextGameState");
			next.setAccessible(true);
			return next.getInt(null) == -1;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	public static void waitUntil(Condition condition, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out in state " + gameTopLevel.gameState);
			}
			Thread.sleep(20);
		}
	}

	/** From the first start (no record) to the main menu: English, loading, sound off. */
	public static void toMainMenu() throws Exception
	{
		start();
		waitState(Constant.STATE_LANGUAGE_SELECTION, 10000);
		press(FIRE);
		waitState(Constant.STATE_SOUND_YESNO, 20000);
		press(SOFT_RIGHT);
		waitState(Constant.STATE_MENU, 10000);
	}

	/** From the main menu: skips its intro, types the menu cheat (0, 2, 1, 2) when asked, selects Play. */
	public static void menuReady(boolean cheat) throws Exception
	{
		press(FIRE);
		if (cheat)
		{
			press('0', '2', '1', '2');
		}
		while (menuGame.menuSelection != 0)
		{
			press(UP);
		}
	}

	/** From the main menu, ready: Play, mission (new), map, briefing, until the tank has driven in. */
	public static void newMission() throws Exception
	{
		saveGame.gameData[Constant.OFFSET_SAVEGAME_HINTS] = 0;
		press(FIRE, FIRE);
		waitState(Constant.STATE_MAP, 5000);
		toLevel();
	}

	/** From the map: briefing, then play until the tank has driven in; the tank cannot die. */
	public static void toLevel() throws Exception
	{
		pressUntil(FIRE, Constant.STATE_BRIEFING, 60);
		press(FIRE);
		waitState(Constant.STATE_INGAME, 10000);
		waitUntil(() -> (inGame.gameStatus & inGame.GAME_STATUS_START) == 0, 10000);
		Hero.invincibleTimer = 1 << 20;
	}
}
