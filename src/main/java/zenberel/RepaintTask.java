package zenberel;

import java.util.TimerTask;

/**
 * Repaints the splash on every tick; each paint advances its stage.
 */
final class RepaintTask extends TimerTask
{
	private final GameCanvas2 canvas;

	public RepaintTask(final GameCanvas2 canvas)
	{
		super();
		this.canvas = canvas;
	}

	public final void run()
	{
		// repaint only asks for a paint. The stage changes when the paint itself runs.
		canvas.repaint();
	}
}
