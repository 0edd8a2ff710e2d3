package zenberel;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	private GameEngine game;

	public GameTimerTask(final GameEngine game)
	{
		super();
		this.game = game;
	}

	/**
	 * Advances one frame; after 30 ticks the intro ends, showing the end or start animation
	 * depending on introDone.
	 */
	public final void run()
	{
		game.animation.nextFrame();
		game.frameCount++;
		// Scroll moves up by speed/12 per tick; integer division, so speeds below 12 do not move
		// it.
		game.scrollY = game.scrollY - game.speed / 12;
		System.out.println("count = " + game.frameCount);
		if (game.frameCount >= 30)
		{

			if (game.introDone)
			{
				game.animation.showEnd();
			}
			else
			{
				game.animation.showStart();
			}

			game.finishIntro();
		}

		game.repaint();
		game.serviceRepaints();
	}
}
