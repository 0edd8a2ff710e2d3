package zenberel;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen ad overlay with two buttons: selection 1 highlights "click" and 2 highlights
 * "close".
 */
public final class FullScreenAd implements AdsListener {

	private Midlet midlet;
	int screenWidth;
	private int screenHeight;
	private AdHost adHost;
	public static Image adBackground = null;
	private static Image adImage = null;
	private static Image clickIcon;
	private static Image closeIcon;
	private static Image clickPressedIcon;
	private static Image closePressedIcon;
	private boolean active;
	private String adUrl = "";
	private int selection;
	private static int adLimit = 3;
	private String adLink = "";

	public FullScreenAd(Midlet midlet) {
		selection = 1;
		active = true;
		this.midlet = midlet;
		new Thread(new FullScreenAdRequester(this)).start();
	}

	public final void requestAd() {
		// An ad is requested while none is pending or none is installed, so that the next
		// adsReceived fills the empty slot.
		if (adHost == null || adImage == null || adBackground == null) {
			adHost = new AdHost(midlet, GameConfig.appId, screenWidth, screenHeight,
					this, GameConfig.channel, "false");
			adHost.requestAds();
			System.out.println("IN GETAD");
		}
	}

	/**
	 * Must run before drawAds or any pointer handling; those read the icons and screen size with
	 * no null check.
	 */
	public final void loadImages(int width, int height) {
		this.screenHeight = height;
		this.screenWidth = width;
		try {

			clickIcon = Image.createImage("/res/FullAdIcon/click.png");
			// Icons are scaled to 50x50, and the hit boxes below depend on that size.
			clickIcon = GameCanvas2.scaleImage(clickIcon, 50, 50);

			closeIcon = Image.createImage("/res/FullAdIcon/close.png");
			closeIcon = GameCanvas2.scaleImage(closeIcon, 50, 50);

			clickPressedIcon = Image.createImage("/res/FullAdIcon/click1.png");
			clickPressedIcon = GameCanvas2.scaleImage(clickPressedIcon, 50, 50);

			closePressedIcon = Image.createImage("/res/FullAdIcon/close1.png");
			closePressedIcon = GameCanvas2.scaleImage(closePressedIcon, 50, 50);

		} catch (Exception ex) {
			System.out.println("Full Screen Ad Image Load Error");
		}
	}

	public final void drawAds(Graphics g) {
		System.out.println("IN AD DRAW");
		g.drawImage(adBackground, screenWidth / 2, screenHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);

		// The unselected button is drawn with its pressed image, so the art reads the other way
		// round.
		if (selection == 1) {
			// The click button sits right-aligned with its top at (screenHeight + bgHeight -
			// iconHeight)/2; for example, screen 320, background 200 and icon 50 give y = 235.
			g.drawImage(clickIcon, screenWidth,
					(screenHeight + adBackground.getHeight() - clickIcon
							.getHeight()) / 2,
					Graphics.RIGHT | Graphics.TOP);

			g.drawImage(closePressedIcon, 0,
					(screenHeight - adBackground.getHeight() + clickIcon
							.getHeight()) / 2,
					Graphics.LEFT | Graphics.BOTTOM);
		} else {
			g.drawImage(clickPressedIcon, screenWidth,
					(screenHeight + adBackground.getHeight() - clickIcon
							.getHeight()) / 2,
					Graphics.RIGHT | Graphics.TOP);

			g.drawImage(closeIcon, 0,
					(screenHeight - adBackground.getHeight() + clickIcon
							.getHeight()) / 2,
					Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	protected final void handleKey(int keyCode) {
		if (active) {
			if (GameCanvas.mode == GameCanvas.MODE_AD) {

				switch (keyCode) {
				// -5 is select, -1 and -2 are up and down, and -6 and -7 are the soft keys on the
				// usual handset mappings.
				case -5:
					if (selection == 1) {
						clickAd();
						GameCanvas.playing = false;
					} else {
						closeOverlay();
						GameCanvas.playing = true;
					}
					break;

				case -2:
					if (selection == 1) {
						selection = 2;
					} else {
						selection = 1;
					}
					break;

				case -1:
					if (selection == 1) {
						selection = 2;
					} else {
						selection = 1;
					}
					break;

				case -7:
					break;

				case -6:
					System.out.println("Key Working");
					break;

				}
			} else {
				// Not the ad: the game on screen takes the key.
				((GameCanvas) Display.getDisplay(midlet).getCurrent()).keyPressed(keyCode);
			}
		}
	}

	public final void handlePointerPressed(int x, int y) {
		// The click hit box spans from the icon's top to the background's vertical
		// midpoint-plus-half, which is narrower than the drawn 50 px.
		if (x < screenWidth && x > screenWidth - clickIcon.getWidth()
				&& y > (screenHeight + adBackground.getHeight() - clickIcon
						.getHeight()) / 2
				&& y < (screenHeight + adBackground.getHeight()) / 2) {
			clickAd();
			System.out.println("Touch Working");
		}
		// The close hit box uses different y bounds from where the close icon is drawn, so the two
		// do not line up exactly.
		if (x < closePressedIcon.getWidth()
				&& x > 0
				&& y > (screenHeight - adBackground.getHeight() - clickIcon
						.getHeight()) / 2
				&& y < (screenHeight - adBackground.getHeight()) / 2
						+ clickIcon.getHeight()) {
			closeOverlay();
		}
	}

	private void clickAd() {
		try {
			// A click ends the overlay as close does.
			closeOverlay();
			GameCanvas.playing = false;
			// Opens the ad URL through the platform.
			midlet.platformRequest(adUrl);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	private void closeOverlay() {
		// After the end of a round the game goes on to the score screen; otherwise level3 shows.
		if (GameCanvas.gameOver || GameCanvas.won) {
			GameCanvas.playing = false;
			GameCanvas.level3 = false;
		} else {
			GameCanvas.level3 = true;
		}
		GameCanvas.playing = GameCanvas.level3;
		GameCanvas.mode = GameCanvas.MODE_GAME;
		// Clearing the background lets the next adsReceived install the waiting ad or a fresh one.
		adBackground = null; // For Showing New Ad
	}

	public final void adsReceived(Vector info) {
		if (adImage == null) {
			adImage = (Image) info.elementAt(0);
			adLink = (String) info.elementAt(1);
		}
		// A new image only replaces the background once the old one is cleared, and not while a
		// round's end is shown, so a closed ad does not come back before the score screen; the
		// pending slot is then emptied for the next ad.
		if (adImage != null && adBackground == null && !GameCanvas.gameOver && !GameCanvas.won) {
			adBackground = adImage;

			adUrl = adLink;

			adImage = null;
			adLink = "";
		}

		System.out.println("addImg :" + adBackground);
		System.out.println("addImg1 :" + adImage);
	}

	/**
	 * Back from the game to the menu.
	 */
	public final void back() {
		midlet.startGame();
	}

	public final void adsReceivedError(int code) {

	}
}
