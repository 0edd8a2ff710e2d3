/*
 * Shared static settings: the expected 240×320 screen that MainCanvas checks sizes against, plus
 * ad host, channel, app id and texts.
 */
package zenberel;

public final class GameConfig
{
	public static int screenWidth = 240;
	public static int screenHeight = 320;

	public static String siteHost = "www.gamestudio.example";
	public static String channel = "other";
	public static String appId = Midlet.appId;
	public static String privacyUrl = "http://www.gamestudio.example/privacy-policy.html";
	public static String loadingText = "Loading...";
}
