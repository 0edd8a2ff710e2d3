/*
 * Runs the MIDlet against a local AdServer and checks that it reaches a painted menu whose first
 * label is Start.
 */
package zenberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import adserver.AdServer;

public class StartTest
{
	@Test
	public void gamePassesIntroAdAndSplashToTheMenu() throws Exception
	{
		// Port 0 lets the system pick a free port.
		AdServer server = new AdServer(0);
		try
		{
			Emulator phone = Emulator.menu(server);
			assertTrue(phone.is("MainCanvas"));
			phone.waitFor("a painted menu", () -> phone.screen != null && phone.pixel(60, 60) == 0xfae63c);
			assertEquals("Start", ((String[][]) phone.get(phone.current(), "menuLabels"))[0][0]);
		}
		finally
		{
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}
}
