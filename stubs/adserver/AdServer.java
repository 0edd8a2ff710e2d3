package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad server, which is not available: a small HTTP server on localhost (JDK only)
 * that answers AdHost. GET /ads?appId=&width=&height=&channel=&flag= answers the JSON array
 * [image URL, click URL, text], a new ad for each request; the text tells what was asked. The image,
 * GET /image?width=&n=, is a PNG banner as wide as asked, 5/24 of that high, in a colour of its
 * own for each ad; a width under 1 gives an ad with no image (an empty slot). GET /click answers
 * a line of text. Each request is printed.
 *
 * Usage: java -cp target/classes adserver.AdServer [port, default 8765]
 */
public final class AdServer
{
	private final HttpServer server;
	private final AtomicInteger ads = new AtomicInteger();

	public AdServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
		System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		byte[] body;
		String type = "text/plain";
		int status = 200;
		if (path.equals("/ads"))
		{
			int n = ads.incrementAndGet();
			int width = number(query.get("width"));
			String image = width < 1 ? "" : quote(base + "/image?width=" + width + "&n=" + n);
			String text = "Ad " + n + " for " + query.get("appId") + " (" + query.get("channel") + ", "
					+ width + "x" + query.get("height") + ", flag " + query.get("flag") + ")";
			body = ("[" + image + "," + quote(base + "/click?n=" + n) + "," + quote(text) + "]").getBytes("UTF-8");
			type = "application/json";
		}
		else if (path.equals("/image") && number(query.get("width")) > 0)
		{
			int width = number(query.get("width"));
			BufferedImage image = new BufferedImage(width, Math.max(1, width * 5 / 24), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(number(query.get("n")) * 0.37f, 0.8f, 0.9f));
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			body = png.toByteArray();
			type = "image/png";
		}
		else if (path.equals("/click"))
		{
			body = ("clicked ad " + query.get("n") + "\n").getBytes("UTF-8");
		}
		else
		{
			status = 404;
			body = "not found\n".getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static Map<String, String> parameters(String query)
	{
		Map<String, String> result = new HashMap<>();
		if (query != null)
		{
			for (String pair : query.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
				{
					result.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return result;
	}

	private static int number(String text)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException
	{
		AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("ad server on http://localhost:" + server.port() + "/ads");
	}
}
