/*
 * Draws a help text that scrolls upward through the area between the two ad banners, and handles
 * keys and taps for MainCanvas while its state is the help state. scrollOffset persists across
 * paints, so each repaint moves the text further. The text is wrapped with
 * DisclaimerScreen.wrapText, using "!" for line breaks. Input either opens the bottom ad URL or
 * returns MainCanvas.state to the menu.
 */
package zenberel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;


public final class HelpScreen {
	private MainCanvas owner;
	private String[] lines;
	private int textY;
	private int screenWidth;
	private int scrollOffset;
	private int lineIndex;
	private Font font;

	public HelpScreen(MainCanvas owner) {
		screenHeight = GameConfig.screenHeight;
		screenWidth = GameConfig.screenWidth;

		scrollOffset = 0;
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		this.owner = owner;
	}

	final void drawHelp(Graphics g) {
		// Lines are re-wrapped on every paint, and textY restarts at 55 before the scroll offset
		// is subtracted.
		lines = DisclaimerScreen.wrapText(helpText, font, screenWidth);
		textY = 55;
		g.setFont(font);
		g.setColor(255, 255, 255);
		// The clip keeps the lines inside the band between the banners; e.g. a 320-pixel screen
		// with adOffset 0 gives y 55 and height 210, ending at 265.
		g.setClip(0, 55 - owner.adOffset, screenWidth, screenHeight - 2 * (55 - owner.adOffset));
		for (lineIndex = 0; lineIndex < lines.length; lineIndex++) {
			g.drawString(lines[lineIndex], 2, textY - scrollOffset, Graphics.LEFT | Graphics.TOP);
			textY += font.getHeight();
		}
		// scroll while the text is taller than the area between the ads
		if (textY > screenHeight - 50 + owner.adOffset) {

			// Offset grows by 5 pixels each paint while the text overflows, so the text keeps
			// scrolling upward on every repaint, and starts again once its end has gone past the top.
			scrollOffset += 5;
			if (textY - scrollOffset < 55 - owner.adOffset)
				scrollOffset = 0;
		}

		// The clip is reset so the banner bars and back image drawn next are not cut off.
		g.setClip(0, 0, screenWidth, screenHeight);

		try {
			if (owner.topAdImage != null) {
				g.setColor(246, 234, 46);
				g.fillRect(0, 50 - owner.adOffset, screenWidth, 2);
			}

			if (owner.bottomAdImage != null) {
				g.setColor(0, 0, 0);
				g.fillRect(0, screenHeight - 50 + owner.adOffset - 2, screenWidth, 2);
			}

		} catch (Exception e) {
		}

		g.drawImage(GameCanvas2.backImage, screenWidth - GameCanvas2.backImage.getWidth(), screenHeight - GameCanvas2.backImage.getHeight(),
				Graphics.TOP | Graphics.LEFT);



	}

	/**
	 * Each " ! " makes wrapText end the line, so each numbered step starts on a new line.
	 */
	private String helpText = "How to use application : ! 1. Select start game to  begin. ! 2. Press key 4,6/touch arrows to move angel left and  right. ! 3. Press key 5/touch OK button to throw fire balls to kill evils. ";



	// -7: right soft key returns to the menu, -5: select opens the ad link
	protected final void handleKey(int keyCode) {

		switch (keyCode) {
		case -7:
			MainCanvas.state = MainCanvas.stateMenu;
			return;

		case -6:
			return;

		case -5:
			try {
				owner.midlet.platformRequest(owner.bottomAdUrl);
				return;
			} catch (Exception e) {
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

	/**
	 * Same tap zones as the disclaimer screen: the bottom band outside the back image, or the top
	 * 50 pixels, open the ad; the back image's corner returns to the menu.
	 */
	protected final void handlePointer(int ptrX, int ptrY) {
		if (ptrX > 0 && ptrX < screenWidth && ptrY > screenHeight - 50 && ptrY < screenHeight - GameCanvas2.backImage.getHeight()
				|| ptrX > 0 && ptrX < screenWidth - GameCanvas2.backImage.getWidth() && ptrY > screenHeight - 50 && ptrY < screenHeight) {
			handleKey(-5);
			return;
		}
		if (ptrX > 0 && ptrX < screenWidth && ptrY > 0 && ptrY < 50) {
			handleKey(-5);
			return;
		}

		if (ptrX > screenWidth - GameCanvas2.backImage.getWidth() && ptrY > screenHeight - GameCanvas2.backImage.getHeight()) {
			MainCanvas.state = MainCanvas.stateMenu;
		}

	}

	/**
	 * Package-visible so MainCanvas can test presses against the bottom band.
	 */
	int screenHeight;

}
