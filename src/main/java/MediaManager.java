import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Holds the MMAPI players of the game, one per sound id. One of them at a time is the music. A
 * player that fails (no sound device, a file the phone cannot play) is only left silent: every
 * player call is caught.
 */
public class MediaManager
{
	private MOBCanvas canvas;
	private Player players[];
	private boolean enabled;
	/**
	 * The id of the music started last, -1 none.
	 */
	private int musicId;

	public MediaManager(MOBCanvas canvas, int count)
	{
		this.canvas = canvas;
		players = new Player[count];
		enabled = true;
		musicId = -1;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/****************************************************************************************
	 * Turning sound off stops what plays.
	 ****************************************************************************************/
	public void setEnabled(boolean enable)
	{
		if (!enable)
		{
			for (int id = 0; id < players.length; id++)
			{
				stop(id);
			}
			musicId = -1;
		}
		enabled = enable;
	}

	/****************************************************************************************
	 * Makes the player of id from a MIDI resource, played loops times (-1 endless).
	 ****************************************************************************************/
	public void load(int id, String resourcePath, int loops)
	{
		try
		{
			InputStream stream = canvas.getClass().getResourceAsStream(resourcePath);
			players[id] = Manager.createPlayer(stream, "audio/midi");
			players[id].realize();
			players[id].prefetch();
			players[id].setLoopCount(loops);
		}
		catch (Throwable e)
		{
		}
	}

	/****************************************************************************************
	 * Plays id from its start, while sound is enabled.
	 ****************************************************************************************/
	public void play(int id)
	{
		if (enabled && players[id] != null)
		{
			try
			{
				players[id].stop();
				players[id].setMediaTime(0);
				players[id].start();
			}
			catch (Throwable e)
			{
			}
		}
	}

	/****************************************************************************************
	 * Makes id the music, replacing the music playing, and starts it from its start; music id
	 * playing already plays on. The game has one music channel, 0.
	 ****************************************************************************************/
	public void startMusic(int channel, int id)
	{
		if (!enabled)
		{
			return;
		}
		if (musicId != id)
		{
			stopMusic();
			try
			{
				players[id].setMediaTime(0);
			}
			catch (Throwable e)
			{
			}
		}
		musicId = id;
		try
		{
			players[id].start();
		}
		catch (Throwable e)
		{
		}
	}

	public void stopMusic()
	{
		if (musicId != -1)
		{
			stop(musicId);
			musicId = -1;
		}
	}

	private void stop(int id)
	{
		try
		{
			players[id].stop();
		}
		catch (Throwable e)
		{
		}
	}
}
