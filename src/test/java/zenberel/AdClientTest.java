/*
 * Tests the ad client through Emulator and directly. The first test drives the example MIDlet's
 * form: it gets, shows and clicks an ad, pauses and resumes, then exits. The second drives AdHost
 * against a small loopback HTTP server. The last three check AdsStore's saved values and JsonArray
 * and JsonReader parsing, which run in the test's own class loader.
 */
package zenberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;

public class AdClientTest
{
	private static final String EXAMPLE = "src.com.moonglabs.MoonglabsAdsTest";

	@Test
	public void exampleGetsShowsAndClicksAnAdExitsAndEndsThroughVserv() throws Exception
	{
		// Port 0 lets the server take a free port; Emulator.url builds the /ads address from
		// server.port().
		AdServer server = new AdServer(0);
		Emulator phone = Emulator.start(EXAMPLE, Emulator.url(server));
		phone.waitFor("the form", () -> phone.current() instanceof Form);
		Form form = (Form) phone.current();
		assertEquals(Arrays.asList("Get New Ads", "Click", "exit"), phone.commands());
		Object adView = phone.get("AdHost", "adView");
		// adView is a static field of AdHost, so the form must hold that very item as its first
		// entry before any ad arrives.
		assertSame(adView, form.get(0));

		phone.command("Get New Ads");
		// The checks below expect a 240-wide image item inserted ahead of adView and a text item
		// after it.
		phone.waitFor("the ad", () -> form.size() == 3);
		assertEquals(240, ((ImageItem) form.get(0)).getImage().getWidth());
		assertSame(adView, form.get(1));
		assertEquals("image size 50", ((StringItem) form.get(2)).getText());
		phone.command("Click");
		// Emulator's message listener records every URL the MIDlet hands to platformRequest, which
		// is how the click becomes visible here.
		phone.waitFor("the ad's link", () -> Emulator.requests.contains("http://localhost:" + server.port() + "/click?n=1"));
		// The server is stopped before the pause and resume, so any request the resume made would
		// fail, yet the form must keep its three items.
		server.stop();
		MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
		MIDletBridge.getMIDletAccess(phone.midlet).startApp();
		assertEquals(3, form.size());

		List<Integer> exits = new CopyOnWriteArrayList<>();
		// The manager records and refuses any System.exit while allowing every other permission,
		// so the empty list below proves the MIDlet ended without calling exit.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission permission)
			{
			}

			public void checkExit(int status)
			{
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try
		{
			phone.command("exit");
		}
		finally
		{
			// Removed in finally so later tests run with no manager.
			System.setSecurityManager(null);
		}
		assertEquals(Arrays.asList(), exits);
		phone.waitFor("the end of the MIDlet", phone::ended);
		assertEquals(true, phone.get(phone.midlet, "isEndInstanceRunning"));
	}

	@Test
	public void adHostHandsOnAnAdWithNoImageAndReportsAWrongAnswerAndAMissingServer() throws Exception
	{
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers are used one per request: an array with an empty first slot, which parses as
		// null, then two strings with no comma between them.
		List<String> answers = new CopyOnWriteArrayList<>(Arrays.asList("[,\"http://localhost/click\",\"text only\"]", "[\"a\" \"b\"]"));
		http.createContext("/ads", exchange -> {
			byte[] body = answers.remove(0).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		Emulator phone = Emulator.start(EXAMPLE, "http://localhost:" + http.getAddress().getPort() + "/ads");
		BlockingQueue<Object> results = new LinkedBlockingQueue<>();
		// The proxy implements AdsListener in the MIDlet's class loader and queues args[0] for
		// both adsReceived and adsReceivedError; the ternary returns null either way.
		Object listener = Proxy.newProxyInstance(phone.midlet.getClass().getClassLoader(), new Class<?>[] {phone.type("AdsListener")},
				(proxy, method, args) -> method.getName().startsWith("adsReceived") && results.add(args[0]) ? null : null);
		Object host = phone.create("AdHost", phone.midlet, "id", 240, 320, listener, "other", "false");

		phone.call(host, "requestAds");
		// The null image slot skips the image fetch, so adsReceived gets a null image, the click
		// URL, the null image URL and the text.
		assertEquals(Arrays.asList(null, "http://localhost/click", null, "text only"), results.poll(10, TimeUnit.SECONDS));
		phone.call(host, "requestAds");
		// The missing separator makes parsing throw, so sendRequest reports SERVER_ERROR, which is
		// 1.
		assertEquals(1, results.poll(10, TimeUnit.SECONDS));
		http.stop(0);
		// With the server stopped the connection fails, which is also SERVER_ERROR.
		phone.call(host, "requestAds");
		assertEquals(1, results.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void adsStoreKeepsAValueByNameAndOverwritesIt() throws Exception
	{
		// A closed port, since no ad server is needed here.
		Emulator phone = Emulator.start(EXAMPLE, Emulator.url(null));
		// A name never written reads as an empty string.
		assertEquals("", phone.call("AdsStore", "readValue", "zone"));
		assertEquals("", phone.call("AdsStore", "writeValue", "zone", "north"));
		phone.call("AdsStore", "writeValue", "channel", "other");
		assertEquals("north", phone.call("AdsStore", "readValue", "zone"));
		phone.call("AdsStore", "writeValue", "zone", "south");
		assertEquals("south", phone.call("AdsStore", "readValue", "zone"));
		assertEquals("other", phone.call("AdsStore", "readValue", "channel"));
	}

	@Test
	public void jsonArrayParsesItsItemsAndWritesThemBack() throws Exception
	{
		assertEquals("[]", new JsonArray(new JsonReader(" [ ] ")).toString());
		// Mixes escaped quotes, a long, a double, nested arrays, an empty slot between two commas,
		// a bare word, a semicolon separator and a trailing comma.
		JsonArray array = new JsonArray(new JsonReader("[\"a \\\"b\\\"\", 12, -1.5, [true, [null]],, x; \"y\",]"));
		assertEquals("a \"b\"", array.get(0));
		assertEquals(12L, array.get(1));
		assertEquals(-1.5, array.get(2));
		assertEquals("[true,[null]]", array.get(3).toString());
		assertEquals(null, array.get(4));
		assertEquals("x", array.get(5));
		assertEquals("y", array.get(6));
		// The bare word x is held as a String, so it is written back quoted.
		assertEquals("[\"a \\\"b\\\"\",12,-1.5,[true,[null]],null,\"x\",\"y\"]", array.toString());
		try
		{
			// The comma before the closing bracket must not add an eighth item.
			array.get(7);
			fail("a trailing separator added an item");
		}
		catch (ArrayIndexOutOfBoundsException expected)
		{
		}
	}

	@Test(expected = ParseException.class)
	public void jsonArrayRefusesAMissingSeparator() throws Exception
	{
		// After 1 the word stops at the space, and a 2 where a separator belongs must throw.
		new JsonArray(new JsonReader("[1 2]"));
	}
}
