/*
 * Runs a fixed-rate game loop on its own thread for a full-screen MIDP canvas, and gives
 * subclasses input, timing, resource, text and storage helpers. The constructor starts the thread.
 * Each pass applies any pending system event, ticks the game logic unless paused, repaints
 * synchronously, sleeps toward the target frame time and checks events again. Key callbacks OR
 * bits into two masks that the game reads and clears with resetKeyStates. Lifecycle callbacks and
 * paint share the static pause flag and application status with the loop, and text lookups need
 * activateUtfTextsResource to have filled the string pool first.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

abstract public class MOBCanvas extends Canvas implements Runnable {
	/*************************************************
	 * Fields
	 *************************************************/
	public MIDlet midlet;
	/**
	 * Worker thread running the loop; its sleep calls also pace the loop and the image load
	 * retries.
	 */
	private Thread thread;
	private boolean exitThread;
	private int maxMillisPerTick;
	private int minMillisPerTick;
	/**
	 * Start time of the current loop pass; copied into lastTime at the end of the pass so the next
	 * pass can measure the gap between starts.
	 */
	private long currTime;
	private long lastTime;

	/**
	 * Marks an empty event slot; EXIT is 0, the same value as a fresh int field.
	 */
	private static final int SYSTEM_EVENT_NONE = -1;
	public static final int SYSTEM_EVENT_EXIT = 0;
	public static final int SYSTEM_EVENT_START = 1;
	public static final int SYSTEM_EVENT_INTERRUPT = 2;
	public static final int SYSTEM_EVENT_RESUME = 3;
	public static final int SYSTEM_EVENT_RESUME_AUDIO = 4;

	/**
	 * Bits 0 to 9 match the digit values, so keyPressed and keyReleased can shift by the digit
	 * instead of looking it up.
	 */
	public static final int MOB_KEYBIT_NUM0 = 1 << 0;
	public static final int MOB_KEYBIT_NUM1 = 1 << 1;
	public static final int MOB_KEYBIT_NUM2 = 1 << 2;
	public static final int MOB_KEYBIT_NUM3 = 1 << 3;
	public static final int MOB_KEYBIT_NUM4 = 1 << 4;
	public static final int MOB_KEYBIT_NUM5 = 1 << 5;
	public static final int MOB_KEYBIT_NUM6 = 1 << 6;
	public static final int MOB_KEYBIT_NUM7 = 1 << 7;
	public static final int MOB_KEYBIT_NUM8 = 1 << 8;
	public static final int MOB_KEYBIT_NUM9 = 1 << 9;
	public static final int MOB_KEYBIT_POUND = 1 << 10;
	public static final int MOB_KEYBIT_STAR = 1 << 11;
	public static final int MOB_KEYBIT_LEFT = 1 << 12;
	public static final int MOB_KEYBIT_RIGHT = 1 << 13;
	public static final int MOB_KEYBIT_UP = 1 << 14;
	public static final int MOB_KEYBIT_DOWN = 1 << 15;
	public static final int MOB_KEYBIT_SELECT = 1 << 16;
	public static final int MOB_KEYBIT_SOFTKEY_LEFT = 1 << 17;
	public static final int MOB_KEYBIT_SOFTKEY_RIGHT = 1 << 18;

	public static int applicationStatus;
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_RESUMED = 2;
	public static final int STATUS_PAUSED = 3;

	public static int CANVAS_WIDTH;
	public static int CANVAS_HEIGHT;
	/**
	 * Static and shared by the loop, paint and the key handlers: while true the logic does not
	 * tick and paint draws the pause box.
	 */
	private static boolean isPaused = false;
	/**
	 * Single-slot mailbox for system events; a second post before the loop reads it replaces the
	 * first.
	 */
	private int eventToTreat;
	/**
	 * Bitmask of keys pressed since the last resetKeyStates; bits accumulate across frames.
	 */
	private int keyTypedStates;
	private int keyReleasedStates;
	public static int pointerCoordX;
	public static int pointerCoordY;
	private boolean vibrationEnabled;
	private String[] stringPool;
	public static Image imagerotate;

	abstract void paintGameView(Graphics g);

	abstract void tickGameLogic();

	abstract void exit();

	MOBCanvas(MIDlet midlet) {
		this.midlet = midlet;
		applicationStatus = STATUS_UNKNOWN;

		setFullScreenMode(true);

		CANVAS_WIDTH = this.getWidth();
		CANVAS_HEIGHT = this.getHeight();

		CANVAS_WIDTH = 240;
		CANVAS_HEIGHT = 320;

		eventToTreat = 0;
		keyTypedStates = 0;
		keyReleasedStates = 0;
		pointerCoordX = -1;
		pointerCoordY = -1;
		vibrationEnabled = true;
		// The slot was just set to 0, which the loop would read as EXIT; posting START before the
		// thread starts makes the first pass set the status to STARTED instead.
		postSystemEvent(SYSTEM_EVENT_START);
		exitThread = false;
		thread = new Thread(this);
		thread.start();
	}

	// /**********************************************************************
	// * System events and Game Logic
	// **********************************************************************/

	public void showNotify() {
		// Only an app that has already been interrupted or resumed posts a resume, so the first
		// show after start does nothing.
		if (applicationStatus == STATUS_STARTED
				|| applicationStatus == STATUS_UNKNOWN)
			return;
		postSystemEvent(SYSTEM_EVENT_RESUME);
	}

	public void hideNotify() {
		// From the sound question state onward, hiding also freezes game logic until the player
		// resumes with the right softkey.
		if (gameTopLevel.gameState >= Constant.STATE_SOUND_YESNO) {
			isPaused = true;
		}
		if (applicationStatus == STATUS_PAUSED
				|| applicationStatus == STATUS_UNKNOWN)
			return;
		// Handled at once on the calling thread, unlike showNotify, which waits for the loop.
		onSystemEvent(SYSTEM_EVENT_INTERRUPT);
	}

	public void postSystemEvent(int eventID) {
		eventToTreat = eventID;
	}

	public void onSystemEvent(int eventID) {
		switch (eventID) {
		case SYSTEM_EVENT_START:
			applicationStatus = STATUS_STARTED;
			break;
		case SYSTEM_EVENT_INTERRUPT:
			applicationStatus = STATUS_PAUSED;
			break;
		case SYSTEM_EVENT_RESUME:
			applicationStatus = STATUS_RESUMED;
			break;
		}


		if (eventID == SYSTEM_EVENT_EXIT) {
			exitThread = true;
		}

		// RESUME leaves RESUME_AUDIO in the slot; on the next check it matches no case here and is
		// cleared, so a resume takes two handling passes.
		if (eventID == SYSTEM_EVENT_RESUME) {
			postSystemEvent(SYSTEM_EVENT_RESUME_AUDIO);
		} else {
			eventToTreat = SYSTEM_EVENT_NONE;
		}
	}

	public void run() {
		while (!exitThread) {
			// Any exception in a pass is swallowed and the loop starts the next pass, so only an
			// EXIT event ends it.
			try { // catch any RuntimeException

				currTime = System.currentTimeMillis();

				if (eventToTreat != SYSTEM_EVENT_NONE) {
					onSystemEvent(eventToTreat);
				}

				if (!isPaused) {
					tickGameLogic();
				}

				repaint();
				// Blocks until paint has run, so drawing always finishes before the frame time is
				// measured.
				this.serviceRepaints();

				long elapsed = System.currentTimeMillis() - currTime;
				// minMillisPerTick is the target frame time. With 50 ms and a 30 ms tick, the loop
				// sleeps 20 ms. An overrun still sleeps 1 ms. Until the setter is called the value
				// is 0, so every frame sleeps 1 ms.
				if (elapsed < minMillisPerTick) {
					try {
						thread.sleep(minMillisPerTick - elapsed);
					} catch (Exception e) {
					}
				} else {
					try {
						thread.sleep(1);
					} catch (Exception e) {
					}
				}
				// A second check lets an event posted during the tick or the sleep be handled
				// before the next tick.
				if (eventToTreat != SYSTEM_EVENT_NONE) {
					onSystemEvent(eventToTreat);
				}

				lastTime = currTime;
			} catch (Exception cauchingException) {
			}
		}

		// Reached only after an EXIT event has set exitThread.
		midlet.notifyDestroyed();
	}

	public void paint(Graphics g) {

		int w = getWidth();
		int h = getHeight();

		// wider than the supported layout: show the rotation hint instead
		if (w > 240) {
			if (imagerotate == null) {
				try {
					imagerotate = Image.createImage("/rotation.png");

				}
				catch (Exception e) {

					System.out.println("Image Not Found");
				}
			}
			g.fillRect(0, 0, getWidth(), getHeight());

			g.drawImage(imagerotate, (getWidth() - imagerotate.getWidth())
					/ 2, (getHeight() - imagerotate.getHeight()) / 2,
					Graphics.TOP | Graphics.LEFT);
			// Each paint at this width sends an interrupt followed by a resume. From the sound
			// question onward the interrupt also sets isPaused.
			hideNotify();
			showNotify();
			return;
		}

		try {
			if (isPaused) {
				// Centres a box of 70 plus three text lines; with height 320 and 20 px font, (320
				// - 130) / 2 = 95, the title sits at 120 and the first line at 145.
				int ypaused = (getHeight() - (70 + 3 * menuGame.font
						.getHeight())) / 2;

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight());

				menuGame.drawBox(g, 15, ypaused, getWidth() - 30,
						70 + 3 * menuGame.font.getHeight());
				menuGame.drawTitle(g, getUtfText(11),
						(getWidth() - menuGame.getTitleWidth(getUtfText(11))) / 2,
						ypaused + 25);
				g.setFont(menuGame.font);
				ypaused += 50;
				for (int i = 0; i < 3; i++) {
					String s = getUtfText(244 + i);
					g.setColor(0, 0, 0);
					// Each line is drawn twice, black offset by one pixel then white, giving a
					// drop shadow.
					g.drawString(s, (getWidth() - menuGame.font.stringWidth(s))
						/ 2 + 1, ypaused + 1, Graphics.TOP | Graphics.LEFT);
					g.setColor(255, 255, 255);
					g.drawString(s, (getWidth() - menuGame.font
						.stringWidth(s)) / 2, ypaused,
						Graphics.TOP | Graphics.LEFT);
					ypaused += menuGame.font.getHeight();
				}
				// The softkey sheet is split into five equal frames and the third is drawn in the
				// bottom-right corner; a 100 px wide sheet gives a 20 px frame taken from x 40.
				g.drawRegion(gameTopLevel.imgSoftkey,

				2 * (gameTopLevel.imgSoftkey.getWidth() / 5), 0,
					gameTopLevel.imgSoftkey.getWidth() / 5,
					gameTopLevel.imgSoftkey.getHeight(), javax.microedition.lcdui.game.Sprite.TRANS_NONE,
					(getWidth() - gameTopLevel.imgSoftkey.getWidth() / 5),
					(getHeight() - gameTopLevel.imgSoftkey.getHeight()),
					Graphics.TOP | Graphics.LEFT);
			} else {
				// Subclass drawing runs inside the try, so an exception there only loses that
				// frame.
				paintGameView(g);
			}

		} catch (Exception e) {
		}
	}

	// /**********************************************************************
	// * Key Events :
	// **********************************************************************/

	public void keyPressed(int keyCode) {
		try {
			int w = getWidth();
			// Input is taken only at a width of exactly 240; wider screens accept only key code 0.
			if (w < 240) return;
			if (w > 240 && keyCode != 0) return;
		} catch (Exception e) {
		}

		// while paused only the right softkey (-7) resumes the game
		if (isPaused && keyCode != -7)
			return;
		else if (isPaused && keyCode == -7) {
			// Resuming restarts the music that was playing, if any, and the key press is consumed
			// without setting a bit.
			if (soundGame.soundBeingPlayedId != -1) {
				gameTopLevel.mediaManager.startMusic(0,
						soundGame.soundBeingPlayedId);
			}
			isPaused = false;
			return;
		}
		// -6 and -7 are read as the left and right softkeys.
		if (keyCode == -6) {
			keyTypedStates |= MOB_KEYBIT_SOFTKEY_LEFT;
			return;
		} else if (keyCode == -7) {
			keyTypedStates |= MOB_KEYBIT_SOFTKEY_RIGHT;
			return;
		}

		if (keyCode >= '0' && keyCode <= '9') {
			// For '5' (code 53) this sets 1 << 5, the MOB_KEYBIT_NUM5 bit.
			keyTypedStates |= 1 << (keyCode - '0');
			return;
		} else if (keyCode == '#') {
			keyTypedStates |= MOB_KEYBIT_POUND;
			return;
		} else if (keyCode == '*') {
			keyTypedStates |= MOB_KEYBIT_STAR;
			return;
		}

		try {
			// Keys that are not digits, # or * are mapped through the device's game actions;
			// unmapped actions set no bit.
			switch (getGameAction(keyCode)) {
			case Canvas.UP:
				keyTypedStates |= MOB_KEYBIT_UP;
				break;
			case Canvas.DOWN:
				keyTypedStates |= MOB_KEYBIT_DOWN;
				break;
			case Canvas.LEFT:
				keyTypedStates |= MOB_KEYBIT_LEFT;
				break;
			case Canvas.RIGHT:
				keyTypedStates |= MOB_KEYBIT_RIGHT;
				break;
			case Canvas.FIRE:
				keyTypedStates |= MOB_KEYBIT_SELECT;
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike keyPressed, no width or pause filter applies, so releases are recorded while paused
	 * too.
	 */
	public void keyReleased(int keyCode) {

		// Deal with keyCodes :
		if (keyCode == -6) {
			keyReleasedStates |= MOB_KEYBIT_SOFTKEY_LEFT;
			return;
		} else if (keyCode == -7) {
			keyReleasedStates |= MOB_KEYBIT_SOFTKEY_RIGHT;
			return;
		}

		if (keyCode >= '0' && keyCode <= '9') {
			keyReleasedStates |= 1 << (keyCode - '0');
			return;
		} else if (keyCode == '#') {
			keyReleasedStates |= MOB_KEYBIT_POUND;
			return;
		} else if (keyCode == '*') {
			keyReleasedStates |= MOB_KEYBIT_STAR;
			return;
		}

		// Deal with GameActions :
		try {
			switch (getGameAction(keyCode)) {
			case Canvas.UP:
				keyReleasedStates |= MOB_KEYBIT_UP;
				break;
			case Canvas.DOWN:
				keyReleasedStates |= MOB_KEYBIT_DOWN;
				break;
			case Canvas.LEFT:
				keyReleasedStates |= MOB_KEYBIT_LEFT;
				break;
			case Canvas.RIGHT:
				keyReleasedStates |= MOB_KEYBIT_RIGHT;
				break;
			case Canvas.FIRE:
				keyReleasedStates |= MOB_KEYBIT_SELECT;
				break;
			}
		} catch (Exception e) {
		}
	}

	// /**********************************************************************
	// * Pointer Events :
	// **********************************************************************/

	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	// /**********************************************************************
	// * Utilities relative to timings :
	// **********************************************************************/

	public void setMaxMillisPerTick(int millis) {
		maxMillisPerTick = millis;
	}

	public void setMinMillisPerTick(int millis) {
		minMillisPerTick = millis;
	}

	/**
	 * Gives the gap between the starts of the current and previous passes; with starts at 1000 and
	 * 1050 ms it returns 50, and it returns 0 until the first pass has ended.
	 */
	public int getElapsedMillisSinceLastTick() {
		if (lastTime != 0) {
			return (int)(currTime - lastTime);
		} else {
			return 0;
		}
	}

	// /**********************************************************************
	// * Input management Events :
	// **********************************************************************/

	public void updateKeyStates() {
	}

	public int getKeyTypedStates() {
		return keyTypedStates;
	}

	public int getKeyReleasedStates() {
		return keyReleasedStates;
	}

	/**
	 * Clears both masks together; the game calls this after reading them so each press is seen
	 * once.
	 */
	public void resetKeyStates() {
		keyTypedStates = 0;
		keyReleasedStates = 0;
	}

	// /**********************************************************************
	// * Output management Events (Vibration, ...)
	// **********************************************************************/

	public boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	public void setVibrationEnabled(boolean enable) {
		this.vibrationEnabled = enable;
	}

	public void vibrate(int durationMillis) {
		if (this.vibrationEnabled == true) {
			// Duration is in milliseconds.
			Display.getDisplay(midlet).vibrate(durationMillis);
		}
	}

	// /**********************************************************************
	// * Ressources loading : Images, raw data
	// **********************************************************************/

	public Image getResourceImage(String resourcePath) {

		Image image = null;
		int retryCount = 0;
		// Up to ten attempts, each failure followed by a garbage collection and a 250 ms pause,
		// about 2.5 s in all, before returning null.
		while (retryCount < 10) {
			try {
				image = Image.createImage(resourcePath);
				return image;
			} catch (Exception e) {
				System.gc();
				try {
					thread.sleep(250);
				} catch (Exception e2) {
				}
				retryCount++;
			}
		}
		return image;
	}

	public Image getResourceImageSimple(String resourcePath) {

		Image image = null;
		try {
			image = Image.createImage(resourcePath);
		} catch (Exception e) {
		}
		return image;
	}

	public Image getResourceImage(String resourcePath, byte[] bitmask) {
		return null;
	}

	public byte[] getResourceBytes(String resourcePath) {
		Class resource = this.getClass();
		InputStream stream = resource.getResourceAsStream(resourcePath);
		try {
			// The buffer is sized from available() and filled by a single read; a missing resource
			// gives a null stream, and the resulting exception returns null.
			byte[] bytes = new byte[stream.available()];
			stream.read(bytes);
			stream.close();
			return bytes;
		} catch (Exception e) {
		}
		return null;
	}

	public short[] getResourceShort(String resourcePath) {
		Class resource = this.getClass();
		InputStream stream = resource.getResourceAsStream(resourcePath);
		try {
			short[] shorts = new short[stream.available() / 2];
			for (int i = 0; i < shorts.length; i++) {
				// Reads big-endian pairs: bytes 0x12 and 0x34 give 0x1234 (4660); an odd trailing
				// byte is not read.
				shorts[i] = (short)((stream.read() << 8) + stream.read());
			}
			stream.close();
			return shorts;
		} catch (Exception e) {
		}
		return null;
	}

	public void imageDrawRegion(Image img, int srcX, int srcY,
			int w, int h, Graphics g, int destX, int destY) {
		// Anchored at its top-left corner, the region is copied without any transform.
		g.drawRegion(img, srcX, srcY, w, h,

		javax.microedition.lcdui.game.Sprite.TRANS_NONE, destX, destY,
				Graphics.TOP | Graphics.LEFT);
	}

	public void imageDrawRegionFlipX(Image img, int srcX, int srcY,
			int w, int h, Graphics g, int destX, int destY) {
		// TRANS_MIRROR flips the region horizontally before drawing it at the top-left anchor.
		g.drawRegion(img, srcX, srcY, w, h, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR,
				destX, destY, Graphics.TOP | Graphics.LEFT);
	}

	// /**********************************************************************
	// * UTFTexts Ressources loading
	// **********************************************************************/

	public String getUtfText(int textId) {
		// Throws if the pool has not been loaded or the id is out of range.
		return stringPool[textId];
	}

	public int ubyte(byte i) // convert a signed byte to unsigned byte
	{
		// Maps -128..-1 to 128..255; -1 becomes 255.
		int ui = i;
		if (ui < 0) {
			ui += 256;
		}
		return ui;
	}

	public void activateUtfTextsResource(String resourcePath) {
		DataInputStream dis = new DataInputStream(this.getClass()
				.getResourceAsStream(resourcePath));
		try {
			// Two-byte big-endian string count: bytes 0x01 and 0x2C give 256 + 44 = 300 strings.
			int length = (ubyte(dis.readByte()) * 256)
					+ ubyte(dis.readByte());
			// The old pool is emptied before the new one is built, so only one set of texts is
			// held at a time.
			if (stringPool != null) {
				for (int i = 0; i < stringPool.length; i++) {
					stringPool[i] = null;
				}
				stringPool = null;
			}
			stringPool = new String[length];
			for (int i = 0; i < stringPool.length; i++) {
				// Each entry is a DataInput modified UTF-8 string with its own length prefix; if
				// reading fails, the exception is swallowed and the remaining entries stay null.
				stringPool[i] = dis.readUTF();
			}
			dis.close();
			dis = null;
		} catch (Exception e) {
		}
	}

	public byte[] loadFromPersistentStore(int memoryId) {
		// get current data
		byte bestData[];
		RecordStore rs;
		try {
			// Opens the store, creating it if absent; failure to open returns null.
			rs = RecordStore.openRecordStore("HeavyWeap", true);
		} catch (Exception e) {
			return null;
		}
		try {
			// A missing record or other read error closes the store and returns null.
			bestData = rs.getRecord(memoryId);
			rs.closeRecordStore();
		} catch (Exception f) {
			try {
				rs.closeRecordStore();
			} catch (Exception r) {
			}
			return null;
		}
		return bestData;
	}

	public boolean saveToPersistentStore(int memoryId, byte data[]) {
		try {
			// The whole store is dropped first, so after a save it holds only this one record.
			RecordStore.deleteRecordStore("HeavyWeap");

		} catch (Exception e) {
		}
		RecordStore rs;
		try {
			rs = RecordStore.openRecordStore("HeavyWeap", true);

		} catch (Exception e) {
			return false;
		}
		try {
			// The record gets whatever ID the new store assigns next; memoryId does not choose it.
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception f) {

			try {
				rs.closeRecordStore();
			} catch (Exception j) {
			}
			return false;
		}
		return true;
	}

}
