package zenberel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

/**
 * Client of the ad server. requestAds asks the server for an ad on one thread (AdsSendThread) and
 * fetches the ad's image on another (AdsLoadThread); the listener then gets adsReceived with
 * 0 the Image (null for an ad with no image), 1 the click URL, 2 the image URL and 3 the ad's text,
 * or adsReceivedError with SERVER_ERROR or IMAGE_ERROR.
 *
 * The server's address is the MIDlet's Ad-Server-URL attribute. It gets the constructor's values
 * as parameters and answers a JSON array: [image URL or empty, click URL, text].
 */
public final class AdHost
{
	/**
	 * Codes passed to AdsListener.adsReceivedError: SERVER_ERROR when the request or its answer
	 * fails, and IMAGE_ERROR when fetching or decoding the image fails.
	 */
	public static final int SERVER_ERROR = 1;
	public static final int IMAGE_ERROR = 2;

	/** Shows the last ad received. */
	public static ImageItem adView = new ImageItem(null, null, Item.LAYOUT_CENTER, null);

	private final MIDlet midlet;
	private final String appId;
	private final int width;
	private final int height;
	private final AdsListener listener;
	private final String channel;
	private final String flag;
	/**
	 * Set by sendRequest on the send thread and read by loadAds on the load thread. The load
	 * thread starts only after this is set, and each requestAds replaces it.
	 */
	private JsonArray ad;

	public AdHost(MIDlet midlet, String appId, int width, int height, AdsListener listener, String channel, String flag)
	{
		this.midlet = midlet;
		this.appId = appId;
		this.width = width;
		this.height = height;
		this.listener = listener;
		this.channel = channel;
		this.flag = flag;
	}

	public final void requestAds()
	{
		new AdsSendThread(this).start();
	}

	public final void closeAd()
	{
		midlet.notifyDestroyed();
	}

	public final void openUrl(String url)
	{
		try
		{
			midlet.platformRequest(url);
		}
		catch (Exception e)
		{
			System.out.println("openUrl " + url + ": " + e);
		}
	}

	static void sendRequest(AdHost host)
	{
		try
		{
			// Each value goes into the query as it stands. For example, appId "id" and width 240
			// give "...?appId=id&width=240&...".
			String url = host.midlet.getAppProperty("Ad-Server-URL") + "?appId=" + host.appId + "&width=" + host.width
					+ "&height=" + host.height + "&channel=" + host.channel + "&flag=" + host.flag;
			host.ad = new JsonArray(new JsonReader(new String(read(url), "UTF-8")));
			// Slot 0 may be null, meaning no image, but slots 1 and 2 must be strings. An array
			// with fewer than three slots throws here and is reported as SERVER_ERROR.
			if (!(host.ad.get(1) instanceof String && host.ad.get(2) instanceof String))
			{
				throw new ParseException("Not an ad: " + host.ad);
			}
		}
		catch (Exception e)
		{
			System.out.println("AdHost request failed: " + e);
			host.listener.adsReceivedError(SERVER_ERROR);
			return;
		}
		// Reached only after a successful parse, so loadAds always has an ad to read.
		new AdsLoadThread(host).start();
	}

	static void loadAds(AdHost host)
	{
		Vector ads = new Vector();
		try
		{
			Image image = null;
			// A slot 0 that is not a String fails the cast and is reported as IMAGE_ERROR.
			if (host.ad.get(0) != null)
			{
				byte[] data = read((String) host.ad.get(0));
				image = Image.createImage(data, 0, data.length);
			}
			ads.addElement(image);
			ads.addElement(host.ad.get(1));
			// The order 0 to 3 is the listener's contract: image, click URL, image URL, text.
			ads.addElement(host.ad.get(0));
			ads.addElement(host.ad.get(2));
			// adView is static, so every AdHost shows its ad in one item and the latest ad wins.
			adView.setImage(image);
			adView.setAltText((String) host.ad.get(2));
		}
		catch (Exception e)
		{
			System.out.println("AdHost image failed: " + e);
			host.listener.adsReceivedError(IMAGE_ERROR);
			return;
		}
		// This call is outside the try, so an exception from the listener is not reported as
		// IMAGE_ERROR. It reaches AdsLoadThread instead.
		host.listener.adsReceived(ads);
	}

	private static byte[] read(String url) throws IOException
	{
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try
		{
			// Any status other than 200 fails, redirects included.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reading stops at the first read that returns 0 or -1.
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
			{
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		}
		finally
		{
			// This runs on every path, including when the status check throws.
			connection.close();
		}
	}
}
