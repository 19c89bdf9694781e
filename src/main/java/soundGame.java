/**
 * The game's sound list over MediaManager.
 */
public class soundGame
{
	public static int soundBeingPlayedId = -1;
	static MediaManager mediaManager;

	static void init(MediaManager manager)
	{
		mediaManager = manager;
	}

	static void loadSound(int id, int loops)
	{
	}

	static void loadMusic(int id, int loops)
	{
	}

	static void playSound(int id)
	{
	}

	static void playMusic(int id)
	{
	}

	static void stopMusic(int id)
	{
	}
}
