package zenberel;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	private AdCanvas game;

	public GameTimerTask(final AdCanvas game)
	{
		super();
		this.game = game;
	}

	/**
	 * Advances one frame; after 30 ticks with no ad an intro ad goes on to the splash and an end ad
	 * ends the MIDlet, depending on clickMode.
	 */
	public final void run()
	{
		game.loadingSprite.nextFrame();
		game.progress++;
		// The message scrolls left by a twelfth of the canvas width per tick.
		game.messageX = game.messageX - game.canvasWidth / 12;
		System.out.println("count = " + game.progress);
		if (game.progress >= 30)
		{

			if (game.clickMode)
			{
				game.midlet.showSplash();
			}
			else
			{
				game.midlet.notifyDestroyed();
			}

			game.stopTimer();
		}

		game.repaint();
		game.serviceRepaints();
	}
}
