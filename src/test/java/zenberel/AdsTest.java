/*
 * Tests the game's ad screens under Emulator: the menu's two banners, and the intro and exit ad
 * canvases. Each runs against a working server, a stopped one, or one that accepts connections and
 * never answers. JUnit makes a new instance per test, so each test gets its own AdServer on a free
 * port, and the @After method stops it.
 */
package zenberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import adserver.AdServer;

public class AdsTest
{
	/**
	 * The link the top banner opens while no ad has loaded.
	 */
	private static final String DEFAULT_URL = "http://www.gamestudio.example/";
	private final AdServer server;

	public AdsTest() throws Exception
	{
		server = new AdServer(0);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	private String lastRequest()
	{
		// An empty string when nothing has been recorded yet, so the equals checks just keep
		// waiting.
		return Emulator.requests.isEmpty() ? "" : Emulator.requests.get(Emulator.requests.size() - 1);
	}

	@Test
	public void menuBannersShowTheAdOpenItsLinkAndRefresh() throws Exception
	{
		Emulator phone = Emulator.menu(server);
		Object menu = phone.current();
		// topAdImage is static on MainCanvas and starts as the menu's adPlaceholder; the wait ends
		// once an ad replaces it.
		phone.waitFor("the menu's ad", () -> phone.get("MainCanvas", "topAdImage") != phone.get(menu, "adPlaceholder"));
		Image ad = (Image) phone.get("MainCanvas", "topAdImage");
		assertEquals(Arrays.asList(240, 50), Arrays.asList(ad.getWidth(), ad.getHeight()));
		assertSame(ad, phone.get("MainCanvas", "bottomAdImage"));
		String url = (String) phone.get("MainCanvas", "topAdUrl");
		assertTrue(url, url.startsWith("http://localhost:" + server.port() + "/click?n="));

		// Key -1 then -5 selects the top banner, as the awaited link shows.
		phone.key(-1);
		phone.key(-5);
		phone.waitFor("the top banner's link", () -> lastRequest().equals(url));
		// y 5 and y 315 sample the top and bottom rows of the 320-high screen.
		assertEquals(phone.pixel(5, 5), phone.pixel(5, 315));
		assertNotEquals(0x787878, phone.pixel(5, 5));
		Emulator.requests.clear();
		// A tap at y 300 lands on the bottom banner.
		phone.tap(120, 300);
		phone.waitFor("the bottom banner's link", () -> lastRequest().equals(url));

		// The task is built and run by hand, 25 times, so the test does not wait on a timer before
		// bottomAdUrl changes.
		Object task = phone.create("AdRefreshTask", menu);
		for (int tick = 0; tick < 25; tick++)
		{
			phone.call(task, "run");
		}
		phone.waitFor("a new ad", () -> !url.equals(phone.get("MainCanvas", "bottomAdUrl")));
	}

	@Test
	public void withTheServerDownTheIntroGoesOnThePlaceholdersStayAndExitEnds() throws Exception
	{
		Emulator phone = Emulator.menu(null);
		// One second lets the failed request finish; both banners must still show the placeholder.
		Thread.sleep(1000);
		assertSame(phone.get(phone.current(), "adPlaceholder"), phone.get("MainCanvas", "topAdImage"));
		assertSame(phone.get(phone.current(), "adPlaceholder"), phone.get("MainCanvas", "bottomAdImage"));
		phone.key(-1);
		phone.key(-5);
		phone.waitFor("the default link", () -> lastRequest().equals(DEFAULT_URL));

		// From the top banner, two more ups and a select end the MIDlet.
		phone.key(-1);
		phone.key(-1);
		phone.key(-5);
		phone.waitFor("the end of the MIDlet", phone::ended);
	}

	@Test
	public void introAdClicksThenOptionLeavesSkipWhichGoesToTheSplash() throws Exception
	{
		Emulator phone = Emulator.start("zenberel.Midlet", Emulator.url(server));
		// Click appears only once an ad has arrived.
		phone.waitFor("the intro ad", () -> phone.commands().contains("Click"));
		assertEquals(Arrays.asList("Click", "Option"), phone.commands());
		assertEquals(240, ((Image) phone.get(phone.current(), "adImage")).getWidth());

		phone.command("Click");
		phone.waitFor("the ad's link", () -> lastRequest().equals(phone.get(phone.current(), "adLink")));
		// Option replaces the ad's commands with Skip alone.
		phone.command("Option");
		assertEquals(Arrays.asList("Skip"), phone.commands());
		phone.command("Skip");
		phone.waitFor("the splash", () -> phone.is("GameCanvas2"));
	}

	@Test
	public void exitAdClicksThenOptionLeavesExitWhichEndsTheMidlet() throws Exception
	{
		Emulator phone = Emulator.menu(server);
		// Four downs and a select reach the exit ad.
		for (int i = 0; i < 4; i++)
		{
			phone.key(-2);
		}
		phone.key(-5);
		phone.waitFor("the exit ad", () -> phone.is("AdCanvas") && phone.commands().contains("Click"));
		assertEquals(Arrays.asList("Click", "Option"), phone.commands());
		phone.command("Click");
		phone.waitFor("the ad's link", () -> lastRequest().equals(phone.get(phone.current(), "adLink")));
		phone.command("Option");
		assertEquals(Arrays.asList("Exit"), phone.commands());
		phone.command("Exit");
		phone.waitFor("the end of the MIDlet", phone::ended);
	}

	@Test
	public void withNoAnswerIntroAndExitAdsAnimateThenTimeOut() throws Exception
	{
		// The socket accepts connections but never replies, so the ad request hangs instead of
		// failing.
		try (ServerSocket silent = new ServerSocket(0))
		{
			Emulator phone = Emulator.start("zenberel.Midlet", "http://localhost:" + silent.getLocalPort() + "/ads");
			phone.waitFor("the intro's second tick", () -> phone.is("AdCanvas") && (Integer) phone.get(phone.current(), "progress") >= 2);
			Object intro = phone.current();
			int x = (Integer) phone.get(intro, "messageX");
			Object sprite = phone.get(intro, "loadingSprite");
			int frame = (Integer) phone.call(sprite, "getFrame");
			// Each tick moves messageX left and changes the loading sprite's frame.
			phone.waitFor("the next tick", () -> (Integer) phone.get(intro, "messageX") < x);
			assertNotEquals(frame, phone.call(sprite, "getFrame"));
			phone.waitFor("the splash after 30 ticks", () -> phone.is("GameCanvas2"));
			assertEquals(30, phone.get(intro, "progress"));

			phone.splashToMenu();
			for (int i = 0; i < 3; i++)
			{
				phone.key(-1);
			}
			phone.key(-5);
			phone.waitFor("the exit ad", () -> phone.is("AdCanvas"));
			// The exit ad must be the same AdCanvas object as the intro; setting its progress to
			// 28 leaves two ticks before the 30-tick timeout ends the MIDlet.
			phone.set(intro, "progress", 28);
			phone.waitFor("the end of the MIDlet after 30 ticks", phone::ended);
		}
	}
}
