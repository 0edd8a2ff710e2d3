/*
 * Runs AdHost.sendRequest for one host on its own thread and discards any exception it throws.
 */
package zenberel;

final class AdsSendThread extends Thread
{
	private final AdHost host;

	AdsSendThread(final AdHost host)
	{
		super();
		this.host = host;
	}

	public final void run()
	{
		try
		{
			AdHost.sendRequest(host);
		}
		catch (final Exception e)
		{
		}
	}
}
