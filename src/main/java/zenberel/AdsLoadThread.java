/*
 * Runs AdHost.loadAds for one host on its own thread and discards any exception it throws.
 */
package zenberel;

final class AdsLoadThread extends Thread
{
	private final AdHost host;

	AdsLoadThread(final AdHost host)
	{
		super();
		this.host = host;
	}

	public final void run()
	{
		try
		{
			AdHost.loadAds(host);
		}
		catch (final Exception e)
		{
		}
	}
}
