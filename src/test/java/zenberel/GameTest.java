/*
 * Tests a round of the game under Emulator, reading and setting game state by reflection. It
 * covers the end of a round and the best score across a restart, ship movement, mines and damage,
 * and level changes. It also covers the full-screen ad after a round, the banner pause, and
 * GameTickTask's countdowns. Screens are recognised by the colour of a probe pixel, so these tests
 * depend on the drawn images.
 */
package zenberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Timer;

import org.junit.Test;

import adserver.AdServer;

public class GameTest
{
	/** Starts a round from the menu and waits for the end of the ready image. */
	private static Object play(Emulator phone) throws Exception
	{
		// Select on the menu starts a round.
		phone.key(-5);
		phone.waitFor("the game", () -> phone.is("GameCanvas"));
		// A round is playable once showReady is false and playing is true.
		phone.waitFor("play", () -> phone.get("GameCanvas", "showReady").equals(false) && phone.get("GameCanvas", "playing").equals(true));
		return phone.current();
	}

	/** Ends the round with this score and no health: the game-over image. */
	private static void end(Emulator phone, double score) throws Exception
	{
		// score is static on GameCanvas while health belongs to the instance; zero health ends the
		// round.
		phone.set("GameCanvas", "score", score);
		phone.set(phone.current(), "health", 0);
		// 0x960000 at the centre marks the game-over image.
		phone.waitFor("the game-over image", () -> phone.pixel(120, 160) == 0x960000);
	}

	private static void scoreScreen(Emulator phone) throws Exception
	{
		// 0x3c3c5a at (5, 100) marks the score screen.
		phone.waitFor("the score screen", () -> phone.pixel(5, 100) == 0x3c3c5a);
	}

	@Test
	public void endShowsGameOverThenTheScoreAndKeepsTheBestAcrossRestart() throws Exception
	{
		Emulator phone = Emulator.menu(null);
		play(phone);
		assertEquals(0.0, phone.get("GameCanvas", "maxScore"));
		end(phone, 3);
		scoreScreen(phone);
		// The best score is stored under MAXscore as the double's string, 3 becoming "3.0".
		assertEquals("3.0", phone.call("RecordStorage", "readValue", "MAXscore"));

		// Key -7 leaves the score screen for the menu.
		phone.key(-7);
		phone.waitFor("the menu", () -> phone.is("MainCanvas"));
		Object game = play(phone);
		// A new round resets score and endFrameCount.
		assertEquals(0.0, phone.get("GameCanvas", "score"));
		assertEquals(0, phone.get(game, "endFrameCount"));
		end(phone, 1);
		scoreScreen(phone);
		// A lower score of 1 leaves the stored best at 3.0.
		assertEquals("3.0", phone.call("RecordStorage", "readValue", "MAXscore"));

		// restart keeps the record stores, so the new run must load maxScore as 3.0.
		Emulator again = phone.restart();
		again.splashToMenu();
		play(again);
		assertEquals(3.0, again.get("GameCanvas", "maxScore"));
	}

	@Test
	public void roundShowsReadyThenTheShipMovesFiresScoresAndLosesHealth() throws Exception
	{
		Emulator phone = Emulator.menu(null);
		phone.key(-5);
		phone.waitFor("the ready image, play held", () -> phone.is("GameCanvas") && phone.pixel(120, 160) == 0x000096
				&& phone.get("GameCanvas", "playing").equals(false));
		Object game = phone.current();
		phone.waitFor("play", () -> phone.get("GameCanvas", "playing").equals(true));

		// 52, 54 and 53 are the codes of keys 4, 6 and 5; a held 4 moves the ship left.
		phone.display.keyPressed(52);
		phone.waitFor("the left edge", () -> (Integer) phone.get(game, "battleship_x") <= 0);
		Thread.sleep(300);
		// After reaching x 0 the ship stays put with at most a small overshoot; the right edge is
		// 240 - 58 = 182.
		assertTrue((Integer) phone.get(game, "battleship_x") > -4);
		phone.display.keyReleased(52);
		phone.display.keyPressed(54);
		phone.waitFor("the right edge", () -> (Integer) phone.get(game, "battleship_x") >= 240 - 58);
		Thread.sleep(300);
		assertTrue((Integer) phone.get(game, "battleship_x") < 240 - 58 + 4);
		phone.display.keyReleased(54);

		phone.key(53);
		phone.waitFor("the mine dropping", () -> (Integer) phone.get(game, "mine_y1") > 120);
		// The mine drops at the ship's x plus 46.
		assertEquals((Integer) phone.get(game, "battleship_x") + 46, phone.get(game, "mine_x1"));
		// Presses 5 repeatedly for up to 30 seconds until a blast shows; the first hit scores 1.0.
		for (long end = System.currentTimeMillis() + 30000; !phone.get("GameCanvas", "showBlast").equals(true); Thread.sleep(20))
		{
			assertTrue("no hit", System.currentTimeMillis() < end);
			phone.display.keyPressed(53);
		}
		long hit = System.currentTimeMillis();
		assertEquals(1.0, phone.get("GameCanvas", "score"));
		assertTrue(Arrays.asList(160, 200, 240).contains(phone.get(game, "blastY")));
		phone.waitFor("the blast's end", () -> phone.get("GameCanvas", "showBlast").equals(false));
		assertTrue(System.currentTimeMillis() - hit < 1000);

		// Health starts at 120. The loop keeps mine_x - battleship_x between 10 and 45: below 10
		// it holds 4 to move left, above 45 it holds 6 to move right, and otherwise it releases
		// both. It ends once a mine costs health.
		for (long end = System.currentTimeMillis() + 40000; (Integer) phone.get(game, "health") == 120; Thread.sleep(20))
		{
			assertTrue("no damage", System.currentTimeMillis() < end);
			int mine = (Integer) phone.get(game, "mine_x") - (Integer) phone.get(game, "battleship_x");
			phone.display.keyReleased(mine < 10 ? 54 : 52);
			phone.display.keyReleased(mine > 45 ? 52 : 54);
			if (mine < 10 || mine > 45)
			{
				phone.display.keyPressed(mine < 10 ? 52 : 54);
			}
		}
	}

	@Test
	public void levelsShowTheBannerThenLevel3ThenPlayFasterAndSixtyWins() throws Exception
	{
		Emulator phone = Emulator.menu(null);
		Object game = play(phone);
		// A score of 11 shows the level banner (0x969600) and then the level3 image (0x009696).
		// Play stays held during both, and speed becomes 2 afterwards.
		phone.set("GameCanvas", "score", 11.0);
		phone.waitFor("the level banner", () -> phone.pixel(120, 160) == 0x969600);
		assertEquals(false, phone.get("GameCanvas", "playing"));
		phone.waitFor("the level3 image", () -> phone.pixel(120, 160) == 0x009696);
		assertEquals(false, phone.get("GameCanvas", "playing"));
		phone.waitFor("play", () -> phone.get("GameCanvas", "playing").equals(true));
		assertEquals(2, phone.get(game, "speed"));
		// At level 5 a score of 60 shows the win image (0x009600).
		phone.set(game, "level", 5);
		phone.set("GameCanvas", "score", 60.0);
		phone.waitFor("the win image", () -> phone.pixel(120, 160) == 0x009600);
		scoreScreen(phone);
	}

	@Test
	public void fullScreenAdSwitchesClicksAndClosesByKeysAndTapsThenTheScoreShows() throws Exception
	{
		AdServer server = new AdServer(0);
		Emulator phone = Emulator.menu(server);
		Object game = play(phone);
		// adBackground and adImage are static on FullScreenAd; both must load during play.
		phone.waitFor("a full-screen ad", () -> phone.get("FullScreenAd", "adBackground") != null);
		phone.waitFor("a waiting ad", () -> phone.get("FullScreenAd", "adImage") != null);
		Object overlay = phone.get(game, "fullScreenAd");
		String url = (String) phone.get(overlay, "adUrl");
		assertTrue(url, url.startsWith("http://localhost:" + server.port() + "/click"));
		end(phone, 2);
		// After game over, mode 3 shows the ad.
		phone.waitFor("the ad", () -> phone.get("GameCanvas", "mode").equals(3));
		// Down moves the selection to 2 and up back to 1; select on 1 opens the ad's URL and
		// returns to mode 1, then the score screen.
		phone.key(-2);
		assertEquals(2, phone.get(overlay, "selection"));
		phone.key(-1);
		assertEquals(1, phone.get(overlay, "selection"));
		phone.key(-5);
		phone.waitFor("the ad's link", () -> Emulator.requests.contains(url));
		assertEquals(1, phone.get("GameCanvas", "mode"));
		scoreScreen(phone);

		phone.key(-7);
		play(phone);
		phone.waitFor("the next ad", () -> phone.get("FullScreenAd", "adBackground") != null);
		end(phone, 1);
		phone.waitFor("the ad", () -> phone.get("GameCanvas", "mode").equals(3));
		// A tap at the top leaves the ad up (mode 3) and does not pause; a tap at (25, 130) closes
		// it.
		phone.tap(120, 20);
		assertEquals(Arrays.asList(3, false), Arrays.asList(phone.get("GameCanvas", "mode"), phone.get("GameCanvas", "paused")));
		phone.tap(25, 130);
		assertEquals(1, phone.get("GameCanvas", "mode"));
		scoreScreen(phone);
		// No @After here, so the server is stopped by hand.
		server.stop();
	}

	@Test
	public void bannerSelectionPausesOpensItsLinkAndResumesAndReturnGoesBack() throws Exception
	{
		// The links expected below are MenuTest.TOP and MenuTest.BOTTOM.
		Emulator phone = MenuTest.menu();
		play(phone);
		// Up during play pauses, showing 0x646464; select opens the top link, down resumes, and
		// down again with select opens the bottom link and pauses.
		phone.key(-1);
		assertEquals(Arrays.asList(true, false), Arrays.asList(phone.get("GameCanvas", "paused"), phone.get("GameCanvas", "playing")));
		phone.waitFor("the pause image", () -> phone.pixel(120, 160) == 0x646464);
		phone.key(-5);
		phone.waitFor("the top link", () -> Emulator.requests.contains(MenuTest.TOP));
		phone.key(-2);
		assertEquals(Arrays.asList(false, true), Arrays.asList(phone.get("GameCanvas", "paused"), phone.get("GameCanvas", "playing")));
		phone.key(-2);
		phone.key(-5);
		phone.waitFor("the bottom link", () -> Emulator.requests.contains(MenuTest.BOTTOM));
		assertEquals(true, phone.get("GameCanvas", "paused"));
		// A tap at the centre resumes, a tap at the top pauses and opens the top link, and (230,
		// 315) goes back to the menu.
		phone.tap(120, 160);
		assertEquals(Arrays.asList(false, true), Arrays.asList(phone.get("GameCanvas", "paused"), phone.get("GameCanvas", "playing")));
		Emulator.requests.clear();
		phone.tap(120, 20);
		assertEquals(true, phone.get("GameCanvas", "paused"));
		phone.waitFor("the top link", () -> Emulator.requests.contains(MenuTest.TOP));
		phone.tap(230, 315);
		phone.waitFor("the menu", () -> phone.is("MainCanvas"));
	}

	@Test
	public void tickCountsDownTheBlastTheBannerAndLevel3AndRestoresPlay() throws Exception
	{
		Emulator phone = Emulator.menu(null);
		Object game = phone.get(phone.current(), "game");
		((Timer) phone.get(game, "timer")).cancel();
		Object task = phone.create("GameTickTask", game);
		String[] flags = {"showBlast", "level2", "level3", "playing"};
		// Each row gives a flag to set, the ticks to run, and the expected showBlast, level2,
		// level3 and playing. The blast lasts 3 ticks, level2 20 ticks and level3 24 ticks, and
		// the last of these restores play.
		Object[][] steps = {
			{"showBlast", 2, true, false, false, false}, {null, 1, false, false, false, false},
			{"level2", 19, false, true, false, false}, {null, 1, false, false, true, false},
			{null, 23, false, false, true, false}, {null, 1, false, false, false, true}};
		for (Object[] step : steps)
		{
			if (step[0] != null)
			{
				phone.set("GameCanvas", (String) step[0], true);
			}
			for (int tick = 0; tick < (Integer) step[1]; tick++)
			{
				phone.call(task, "run");
			}
			for (int flag = 0; flag < flags.length; flag++)
			{
				assertEquals(step[0] + " " + flags[flag], step[flag + 2], phone.get("GameCanvas", flags[flag]));
			}
		}

		// With adBackground set, 20 ticks from level2 go straight to play, skipping level3.
		phone.set("FullScreenAd", "adBackground", phone.get(phone.current(), "adPlaceholder"));
		phone.set("GameCanvas", "playing", false);
		phone.set("GameCanvas", "level2", true);
		for (int tick = 0; tick < 20; tick++)
		{
			phone.call(task, "run");
		}
		assertEquals(Arrays.asList(false, false, true),
				Arrays.asList(phone.get("GameCanvas", "level2"), phone.get("GameCanvas", "level3"), phone.get("GameCanvas", "playing")));
	}
}
