/**
 * The game's sound list over MediaManager: ids 0-9 effects, 10-14 music (10 menu, 11 level
 * completed, 12 boss, 13 game over, 14 in game), from the files /sound0.mid../sound14.mid.
 * Nothing plays while sound is disabled.
 */
public class soundGame
{
	/**
	 * The music now playing, -1 none; MOBCanvas starts it again after the pause screen.
	 */
	public static int soundBeingPlayedId = -1;
	static MediaManager mediaManager;

	static void init(MediaManager manager)
	{
		mediaManager = manager;
	}

	static void loadSound(int id, int loops)
	{
		mediaManager.load(id, "/sound" + id + ".mid", loops);
	}

	/****************************************************************************************
	 * Loads a music, played loops times (-1 endless).
	 ****************************************************************************************/
	static void loadMusic(int id, int loops)
	{
		mediaManager.load(id, "/sound" + id + ".mid", loops);
	}

	static void playSound(int id)
	{
		mediaManager.play(id);
	}

	/****************************************************************************************
	 * Replaces the music playing with id.
	 ****************************************************************************************/
	static void playMusic(int id)
	{
		if (mediaManager.isEnabled())
		{
			mediaManager.startMusic(0, id);
			soundBeingPlayedId = id;
		}
	}

	/****************************************************************************************
	 * Stops the music playing now, whatever id the caller expects.
	 ****************************************************************************************/
	static void stopMusic(int id)
	{
		mediaManager.stopMusic();
		soundBeingPlayedId = -1;
	}
}
