/*
 * Draws a fixed disclaimer paragraph between the ad banners and handles its input for MainCanvas,
 * which forwards paint, key and pointer events while its state is the disclaimer state. The text
 * is re-wrapped to the screen width on every paint through wrapText, which HelpScreen also uses.
 * Keys and taps either open the bottom ad URL through the MIDlet or set MainCanvas.state back to
 * the menu; the banner fields and adOffset are read from the owning canvas.
 */
package zenberel;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DisclaimerScreen

{

	public DisclaimerScreen(MainCanvas owner)
	{
		screenHeight = GameConfig.screenHeight;
		screenWidth = GameConfig.screenWidth;
		this.owner = owner;
	}

	final void drawDisclaimer(Graphics g)
	{
		g.setColor(255, 255, 255);
		// Wrapping runs on every paint; the first line sits at 55 - adOffset, just below the
		// 2-pixel bar at 50 - adOffset, e.g. at 40 when adOffset is 15.
		lines = wrapText(disclaimerText, font, screenWidth);
		textY = 55 - owner.adOffset;
		g.setFont(font);
		for (lineIndex = 0; lineIndex < lines.length; lineIndex++)
		{
			g.drawString(lines[lineIndex],
					2,
					textY,
					Graphics.LEFT | Graphics.TOP);
			textY += font.getHeight();
		}

		try
		{
			// A yellow 2-pixel bar separates the text from each banner that is present; the bottom
			// one sits just above the 50-pixel band, moved down by adOffset.
			if (owner.topAdImage != null)
			{
				g.setColor(246, 234, 46);
				g.fillRect(0, 50 - owner.adOffset, screenWidth, 2);
			}

			if (owner.bottomAdImage != null)
			{
				g.setColor(246, 234, 46);
				g.fillRect(0,
						screenHeight - 50 - 2 + owner.adOffset,
						screenWidth,
						2);
			}

		} catch (Exception e)
		{
		}

		// The back image sits in the bottom-right corner, and handlePointer uses the same
		// rectangle as its tap target.
		g.drawImage(GameCanvas2.backImage,
				screenWidth - GameCanvas2.backImage.getWidth(),
				screenHeight - GameCanvas2.backImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);

	}

	private String disclaimerText = "This app is for fun and entertainment. The results are for entertainment purposes only, and as such, they come with no guarantee of accuracy or usability of the information and advice contained within.";

	// -7: right soft key returns to the menu, -5: select opens the ad link
	protected final void handleKey(int keyCode)
	{

		switch (keyCode)
		{
		case -7:
			MainCanvas.state = MainCanvas.stateMenu;
			return;

		case -6:
			return;

		case -5:
			try
			{
				owner.midlet.platformRequest(owner.bottomAdUrl);
				return;
			} catch (Exception e)
			{
				System.out.println("Add");
			}
			break;

		case -2:
			return;

		case -1:
			return;

		default:
			break;
		}
	}

	protected final void handlePointer(int ptrX, int ptrY)
	{
		// A tap in the bottom 50-pixel band opens the ad unless it lands inside the back image's
		// rectangle; the two alternatives cover the band above the image and the band left of it.
		if (ptrX > 0
				&& ptrX < screenWidth
				&& ptrY > screenHeight - 50 && ptrY < screenHeight
						- GameCanvas2.backImage.getHeight()
				|| ptrX > 0
				&& ptrX < screenWidth - GameCanvas2.backImage.getWidth()
				&& ptrY > screenHeight - 50 && ptrY < screenHeight)
		{
			handleKey(-5);
			return;
		}
		if (ptrX > 0 && ptrX < screenWidth && ptrY > 0 && ptrY < 50)
		{
			handleKey(-5);
			return;
		}

		// Only the back image's corner rectangle returns to the menu.
		if (ptrX > screenWidth - GameCanvas2.backImage.getWidth()
				&& ptrY > screenHeight - GameCanvas2.backImage.getHeight())
		{
			MainCanvas.state = MainCanvas.stateMenu;
		}

	}

	private String lines[];
	private int textY;
	private int screenWidth;
	int screenHeight;

	private int lineIndex;
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private MainCanvas owner;

	// Splits text into lines that fit the width; a "!" word forces a line break.
	public static String[] wrapText(String text, Font font, int width)
	{
		String st = "";
		String delimiters = "!";
		Vector vector = new Vector();
		StringBuffer sbuffer = new StringBuffer();
		int istart = 0;
		int istop = text.indexOf(' ');
		if (istop == -1)
		{
			istop = text.length();
		}
		int lnw = 0;
		int swid = font.stringWidth(" ");
		while (istop != -1)
		{
			String s = text.substring(istart, istop);
			// st holds the first character of the next word for the "!" test; it is refreshed only
			// while more than three characters remain, otherwise it keeps its previous value.
			if (istop < text.length() - 3)
			{
				st = text.substring(istop + 1, istop + 1 + 1);
			}
			st.trim();
			int twid = font.stringWidth(s);
			// lnw tracks the pixel width of the current line, adding a space width before every
			// word but the first.
			lnw += twid;
			if (sbuffer.length() > 0)
			{
				lnw += swid;
			}
			// On overflow the full line is flushed and the word starts the next one, with lnw
			// restarting from its width; before a "!" the word stays on the line that is flushed.
			if (sbuffer.length() > 0 && lnw > width || delimiters.equalsIgnoreCase(st))
			{
				if (delimiters.equalsIgnoreCase(st))
				{
					if (sbuffer.length() > 0)
					{
						sbuffer.append(' ');
					}
					sbuffer.append(s);
				}
				vector.addElement(sbuffer.toString());
				sbuffer.setLength(0);
				if (!delimiters.equalsIgnoreCase(st))
				{
					sbuffer.append(s);
				}
				lnw = twid;
			}
			else
			{
				if (sbuffer.length() > 0)
				{
					sbuffer.append(' ');
				}
				sbuffer.append(s);
			}
			if (istop == text.length())
			{
				break;
			}
			if (delimiters.equalsIgnoreCase(st))
			{
				// Skipping two characters steps over the space and the "!", so "a ! b" yields the
				// lines "a" and "b".
				istart = istop + 2;
			}
			else
			{
				istart = istop + 1;
			}
			istop = text.indexOf(' ', istart);
			if (istop == -1)
			{
				istop = text.length();
			}
		}
		// Flushes the last, partly filled line.
		if (sbuffer.length() > 0)
		{
			vector.addElement(sbuffer.toString());
		}
		String lns[] = new String[vector.size()];
		vector.copyInto(lns);
		return lns;
	}
}
