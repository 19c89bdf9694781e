/*
 * Starts the game as a MIDP application: the first startApp builds the game canvas, shows it and
 * reads the more-games link; later lifecycle calls hand resume, pause and exit to that canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	private MOBCanvas canvas;
	public static boolean activateGMG;
	public static String gmgURL;

    /**
     * Initializes the application.
     */
    public void startApp()
	{
		if(canvas== null)
		{
			canvas = new gameTopLevel(this);
			Display.getDisplay(this).setCurrent(canvas);
			getGMGURL();
		}
		else
		{
			canvas.showNotify();
		}
	}

	/**
	 * Builds gmgURL from application properties: base u, params a and operator o give u?a&o;
	 * activateGMG is set only when the base exists.
	 */
	public void getGMGURL()
	{
        gmgURL = getAppProperty("More-Games-Url");
		if (gmgURL != null)
		{
			String params = getAppProperty("More-Games-Url-Params");
			if (params != null)
			{
				gmgURL += "?";
				gmgURL += params;
			}
			String operator = getAppProperty("More-Games-Url-Operator");
			if (operator != null)
			{
				if (params == null)
				{
					gmgURL += "?";
				}
				else
				{
					gmgURL += "&";
				}
				gmgURL += operator;
			}
			activateGMG = true;
		}
		else
		{
			activateGMG = false;
		}
	}

	/**
	 * Called by the application manager to end the application.
	 */
	public void destroyApp(boolean unconditional)
	{
		canvas.postSystemEvent(MOBCanvas.SYSTEM_EVENT_EXIT);		
	}

	public void pauseApp()
	{
		canvas.hideNotify();
	}

}
