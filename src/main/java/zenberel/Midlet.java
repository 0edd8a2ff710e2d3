package zenberel;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: the intro ad, then the splash, then the menu.
 */
public final class Midlet extends MIDlet
{
	public static String appId = "HellEmpire";
	public static int ScreenNo;

	final AdCanvas adCanvas = new AdCanvas();
	private MainCanvas menu;

	protected final void startApp()
	{
		// A resume after pauseApp keeps the screen that was showing.
		if (Display.getDisplay(this).getCurrent() == null)
		{
			// Shown before the request, so a splash that an early result shows stays on top.
			Display.getDisplay(this).setCurrent(adCanvas);
			adCanvas.start(this, true);
		}
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
	}

	/**
	 * Called when the intro ad is done: shows the splash.
	 */
	final void showSplash()
	{
		// Each call builds a new splash.
		Display.getDisplay(this).setCurrent(new GameCanvas2(this));
	}

	/**
	 * Called when the splash is done, and to go back from the game: shows the menu.
	 */
	public final void startGame()
	{
		// The menu is made once and reused, so coming back from the game returns to the same
		// MainCanvas object.
		if (menu == null)
		{
			menu = new MainCanvas(this);
		}
		Display.getDisplay(this).setCurrent(menu);
	}
}
