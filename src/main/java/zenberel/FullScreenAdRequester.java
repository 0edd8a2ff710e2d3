package zenberel;

/**
 * Keeps the full-screen ad requested: once loadImages has set the ad's size, it calls
 * FullScreenAd.requestAd() every few seconds, which asks while no ad is pending or installed.
 */
final class FullScreenAdRequester implements Runnable
{
	private final FullScreenAd ad;

	FullScreenAdRequester(final FullScreenAd ad)
	{
		super();
		this.ad = ad;
	}

	public final void run()
	{
		try
		{
			for (;;)
			{
				// screenWidth stays 0 until loadImages sets it, so no request goes out before the
				// ad's size is known.
				if (ad.screenWidth > 0)
				{
					ad.requestAd();
				}
				// An interrupt during this sleep ends the loop and the thread.
				Thread.sleep(5000);
			}
		}
		catch (final InterruptedException e)
		{
		}
	}
}
