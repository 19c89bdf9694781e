/**
 * Holds the MMAPI players of the game.
 */
public class MediaManager
{
	private boolean enabled;

	public MediaManager(MOBCanvas canvas, int count)
	{
		enabled = true;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	public void startMusic(int channel, int id)
	{
	}

	public void stopMusic()
	{
	}
}
