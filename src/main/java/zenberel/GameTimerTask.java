package zenberel;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	private AdCanvas canvas;

	public GameTimerTask(final AdCanvas canvas)
	{
		super();
		this.canvas = canvas;
	}

	/**
	 * Advances one frame; after 30 ticks with no ad an intro ad goes on to the splash and an end ad
	 * ends the MIDlet, depending on clickMode.
	 */
	public final void run()
	{
		canvas.loadingSprite.nextFrame();
		canvas.progress++;
		// The message scrolls left by a twelfth of the canvas width per tick.
		canvas.messageX = canvas.messageX - canvas.canvasWidth / 12;
		System.out.println("count = " + canvas.progress);
		if (canvas.progress >= 30)
		{

			if (canvas.clickMode)
			{
				canvas.midlet.showSplash();
			}
			else
			{
				canvas.midlet.notifyDestroyed();
			}

			canvas.stopTimer();
		}

		canvas.repaint();
		canvas.serviceRepaints();
	}
}
