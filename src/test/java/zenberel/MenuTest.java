/*
 * Checks the splash, the main menu, the Help, Disclaimer and About screens, the start of the game,
 * the orientation warning and the text wrapper. It runs the MIDlet in Emulator, presses keys,
 * taps, reads and sets fields by name, and samples pixels. Most tests start from menu(), which
 * leaves the menu with known banner links and an empty request log. opens() and backToMenu() then
 * wait for a link request or for state 1. Emulator.requests is static and shared, so opens()
 * clears it after each match.
 */
package zenberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class MenuTest
{
	/**
	 * Two different links, so that opens() can tell which banner link a tap or select requested.
	 */
	static final String TOP = "http://top.example/", BOTTOM = "http://bottom.example/";

	/** The menu with the ad server down, once its ad request has failed, with the two banner links told apart. */
	static Emulator menu() throws Exception
	{
		Emulator phone = Emulator.menu(null);
		Thread.sleep(500);
		phone.set("MainCanvas", "topAdUrl", TOP);
		phone.set("MainCanvas", "bottomAdUrl", BOTTOM);
		// Clearing here drops anything requested while the menu came up, so opens() only matches
		// later requests.
		Emulator.requests.clear();
		return phone;
	}

	private static void opens(Emulator phone, String url) throws InterruptedException
	{
		// The log is cleared after a match, so a second opens() with the same URL needs a new
		// request.
		phone.waitFor(url, () -> Emulator.requests.contains(url));
		Emulator.requests.clear();
	}

	private static void backToMenu(Emulator phone) throws InterruptedException
	{
		// State 1 is the menu; the tests below reach 2 for Help, 3 for About and 4 for Disclaimer.
		phone.waitFor("the menu", () -> phone.get("MainCanvas", "state").equals(1));
	}

	@Test
	public void splashFillsTheBarShowsTheMainAndPressImagesThenATapOpensTheMenu() throws Exception
	{
		Emulator phone = Emulator.start("zenberel.Midlet", Emulator.url(null));
		phone.waitFor("the splash", () -> phone.is("GameCanvas2"));
		phone.waitFor("logo, text and a short bar", () -> phone.pixel(120, 120) == 0xa01414 && phone.pixel(120, 255) == 0
				&& phone.pixel(72, 242) == 0xff0000 && phone.pixel(165, 242) != 0xff0000);
		phone.waitFor("the full bar", () -> phone.pixel(165, 242) == 0xff0000);
		phone.waitFor("the main image", () -> phone.pixel(5, 5) == 0x5a0a0a && phone.pixel(5, 250) == 0x5a0a0a);
		phone.waitFor("the press image", () -> phone.pixel(5, 250) == 0xf0c828);
		// two taps before the next paint take the stage past 12
		phone.display.pointerPressed(120, 160);
		phone.tap(120, 160);
		phone.waitFor("the menu", () -> phone.is("MainCanvas"));
	}

	@Test
	public void menuMovesOverBannersAndItemsWithWrapAndActsOnSelectOrTap() throws Exception
	{
		Emulator phone = menu();
		Object menu = phone.current();
		// Traced from the starting index 1: -1 gives 0, wraps to 6, then 5; -2 gives 6, wraps to
		// 0, then 1, so the positions run 0 to 6 and wrap both ways.
		int[] keys = {-1, -1, -1, -2, -2, -2};
		int[] expected = {0, 6, 5, 6, 0, 1};
		for (int i = 0; i < keys.length; i++)
		{
			phone.key(keys[i]);
			assertEquals(expected[i], phone.get(menu, "selectedIndex"));
		}
		phone.tap(120, 160);
		assertEquals(2, phone.get("MainCanvas", "state"));
		phone.key(-7);
		phone.tap(120, 205);
		assertEquals(3, phone.get("MainCanvas", "state"));
		phone.key(-7);
		// The About tap left the selection on 4, so two -1 presses reach 2, which select opens as
		// state 4.
		phone.key(-1);
		phone.key(-1);
		phone.key(-5);
		assertEquals(4, phone.get("MainCanvas", "state"));
		phone.key(-7);
		// From 2, one -1 reaches 1, where select starts the game.
		phone.key(-1);
		phone.key(-5);
		phone.waitFor("the game", () -> phone.is("GameCanvas"));
	}

	/** Help and Disclaimer: select and the banners open the bottom link, -7 and the back icon go back. */
	private static void linksAndBack(Emulator phone, int item) throws Exception
	{
		// Item rows start at y 50 and lie 45 apart, and the tap lands 20 into the row: item 3
		// gives 160 and item 2 gives 115, matching the taps in the tests.
		phone.tap(120, 50 + (item - 1) * 45 + 20);
		phone.key(-5);
		opens(phone, BOTTOM);
		phone.tap(120, 20);
		opens(phone, BOTTOM);
		phone.tap(60, 300);
		opens(phone, BOTTOM);
		phone.key(-7);
		backToMenu(phone);
		// The screen is opened again so that the back icon is checked apart from -7.
		phone.tap(120, 50 + (item - 1) * 45 + 20);
		phone.tap(230, 315);
		backToMenu(phone);
	}

	@Test
	public void helpWrapsItsTextScrollsWhenTallAndLinksAndGoesBack() throws Exception
	{
		Emulator phone = menu();
		phone.tap(120, 160);
		Object help = phone.get(phone.current(), "helpScreen");
		phone.waitFor("the wrapped text", () -> phone.get(help, "lines") != null);
		assertEquals("How to use application :", ((String[]) phone.get(help, "lines"))[0]);
		assertTrue(((String[]) phone.get(help, "lines"))[1].startsWith("1. Select start"));
		assertEquals(0, phone.get(help, "scrollOffset"));
		// Joining 30 nulls gives "null ! null ..." and the replace makes 30 "line" pieces split by
		// bangs, tall enough to scroll.
		phone.set(help, "helpText", String.join(" ! ", Arrays.asList(new String[30])).replace("null", "line"));
		phone.waitFor("scrolling", () -> (Integer) phone.get(help, "scrollOffset") >= 10);
		// An offset far past the text must drop back, so the wait succeeds only once scrolling
		// restarts.
		phone.set(help, "scrollOffset", 10000);
		phone.waitFor("the text from its start again", () -> (Integer) phone.get(help, "scrollOffset") < 10000);
		// The tapped Help screen is left first, because linksAndBack opens it again by tapping.
		phone.key(-7);
		linksAndBack(phone, 3);
	}

	@Test
	public void disclaimerWrapsItsTextAndLinksAndGoesBack() throws Exception
	{
		Emulator phone = menu();
		phone.tap(120, 115);
		Object disclaimer = phone.get(phone.current(), "disclaimerScreen");
		phone.waitFor("the wrapped text", () -> phone.get(disclaimer, "lines") != null);
		String[] lines = (String[]) phone.get(disclaimer, "lines");
		assertTrue(lines.length > 3);
		assertTrue(lines[0].startsWith("This app is for fun"));
		phone.key(-7);
		linksAndBack(phone, 2);
	}

	@Test
	public void aboutMovesOverItsThreeLinksWithWrapOpensEachAndGoesBack() throws Exception
	{
		Emulator phone = menu();
		phone.tap(120, 205);
		Object about = phone.get(phone.current(), "aboutScreen");
		phone.key(-5);
		opens(phone, (String) phone.get("GameConfig", "privacyUrl"));
		phone.key(-1);
		phone.key(-5);
		opens(phone, TOP);
		phone.key(-1);
		assertEquals(2, phone.get(about, "selectedIndex"));
		phone.key(-5);
		opens(phone, BOTTOM);
		phone.key(-2);
		assertEquals(0, phone.get(about, "selectedIndex"));
		phone.key(-7);
		backToMenu(phone);
		phone.tap(120, 205);
		phone.tap(230, 315);
		backToMenu(phone);
	}

	private static void turns(Emulator phone) throws Exception
	{
		int normal = phone.pixel(5, 100);
		// Swapping to 320 by 240 must bring the warning colour at the sampled pixel; restoring 240
		// by 320 must bring back the pixel read before.
		phone.call(phone.current(), "sizeChanged", 320, 240);
		phone.current().getClass().getMethod("repaint").invoke(phone.current());
		phone.waitFor("the orientation warning", () -> phone.pixel(5, 100) == 0x191919);
		phone.call(phone.current(), "sizeChanged", 240, 320);
		phone.current().getClass().getMethod("repaint").invoke(phone.current());
		phone.waitFor("the screen back", () -> phone.pixel(5, 100) == normal);
	}

	@Test
	public void splashMenuAndGameWarnOfAnotherScreenSizeUntilItComesBack() throws Exception
	{
		Emulator phone = Emulator.start("zenberel.Midlet", Emulator.url(null));
		// The screen must exist before pixel() is read.
		phone.waitFor("the splash", () -> phone.is("GameCanvas2") && phone.screen != null && phone.pixel(5, 100) == 0xffffff);
		turns(phone);
		phone.splashToMenu();
		phone.waitFor("the painted menu", () -> phone.pixel(5, 100) == 0x280000);
		turns(phone);
		// The menu opens on index 1, so select starts the game.
		phone.key(-5);
		phone.waitFor("the game", () -> phone.is("GameCanvas") && phone.pixel(5, 100) == 0x14143c);
		turns(phone);
	}

	@Test
	public void wrapTextBreaksAtBangAndWidthAndKeepsEveryWord() throws Exception
	{
		Emulator phone = Emulator.start("zenberel.Midlet", Emulator.url(null));
		Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// The width fits exactly "aa bb cc", so "dd" starts a new line, the bang ends "dd ee", and
		// "ff gg" is left over.
		String[] lines = (String[]) phone.call("DisclaimerScreen", "wrapText", "aa bb cc dd ee ! ff gg", font, font.stringWidth("aa bb cc"));
		assertEquals(Arrays.asList("aa bb cc", "dd ee", "ff gg"), Arrays.asList(lines));
	}
}
