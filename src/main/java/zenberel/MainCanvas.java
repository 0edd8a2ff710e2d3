/*
 * Runs the start menu: it paints a background, a top and a bottom ad banner and five button
 * images, and moves a selection between them with keys or taps. A static state field picks whether
 * the menu or the help, about or disclaimer screen is drawn and receives input; those screens set
 * it back to the menu themselves. The constructor loads images, shows placeholder banners, asks
 * AdHost for ads and starts a refresh timer, while adsReceived and adsReceivedError swap the
 * static banner fields the other screens also read. selectedIndex 0 is the top banner, 1 to
 * itemCount the buttons, and itemCount + 1 the bottom banner.
 */
package zenberel;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements AdsListener {

	public MainCanvas(Midlet midlet) {
		super();
		setFullScreenMode(true);
		// screenHeight already holds GameConfig's value from the field initializers; at 240 or
		// less, adOffset 15 pushes both banners 15 pixels off-screen, no gap separates the buttons
		// and a small font is used.
		if (screenHeight <= 240) {
			adOffset = 15;
			itemGap = 0;
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
		} else {
			adOffset = 0;
			itemGap = 5;
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
		}

		screenOk = true;
		new GameConfig();
		game = new GameCanvas(midlet);
		this.midlet = midlet;
		helpScreen = new HelpScreen(this);
		aboutScreen = new CreditsScreen(this);
		disclaimerScreen = new DisclaimerScreen(this);
		adHost = new AdHost(midlet, GameConfig.appId, getWidth(),
				getHeight(), this, GameConfig.channel, "false");
		loadImages();
		// Placeholder banners and the studio URL stand until AdHost answers.
		topAdImage = bottomAdImage = adPlaceholder;
		topAdUrl = "http://www.gamestudio.example/";
		bottomAdUrl = "http://www.gamestudio.example/";
		adHost.requestAds();

		// Recomputes menuTop from the loaded button height to centre the column; e.g. 320 high
		// with 40-pixel buttons and gap 5 spans 220, so menuTop = 160 - 110 = 50.
		itemHeight = menuImages[0].getHeight();
		menuTop = screenHeight / 2 - (itemHeight * itemCount + itemGap * (itemCount - 1)) / 2;
		if (timer == null) {
			timer = new Timer();
			// AdRefreshTask first runs after 5000 ms, then every 500 ms, on this canvas's Timer.
			timer.schedule(new AdRefreshTask(this), 5000, 500);
		}
		// firstItem and lastItem bound the key-driven selection so that a disabled banner is
		// skipped; with both enabled the range is 0 to 6.
		if (AD_ENABLED[0]) {
			firstItem = 0;
		} else {
			firstItem = 1;
		}

		if (AD_ENABLED[1]) {
			lastItem = itemCount + 1;
		} else {
			lastItem = itemCount;
		}
	}
	public final void refreshAds(){
		// The reply arrives later through adsReceived or adsReceivedError.
		adHost.requestAds();
	}
	public void adsReceived(Vector vAds) {

		// Element 0 is read as the image and element 1 as the URL for both banners, so top and
		// bottom show the same ad; a null image falls back to the placeholder and studio URL.
		topAdImage = (Image) vAds.elementAt(0);
		topAdUrl = (String) vAds.elementAt(1);
		bottomAdImage = (Image) vAds.elementAt(0);
		bottomAdUrl = (String) vAds.elementAt(1);

		if (topAdImage == null) {
			topAdImage = adPlaceholder;
			topAdUrl = "http://www.gamestudio.example/";
		}

		if (bottomAdImage == null) {
			bottomAdImage = adPlaceholder;
			bottomAdUrl = "http://www.gamestudio.example/";
		}
	}

	public void adsReceivedError(int type) {
		try {
			// The error type is not examined; both banners go back to the placeholder.
			bottomAdImage = topAdImage = adPlaceholder;
			topAdUrl = "http://www.gamestudio.example/";
			bottomAdUrl = "http://www.gamestudio.example/";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected final void sizeChanged(final int width, final int height) {
		// Only the exact configured size counts as usable; any other size, such as a rotated
		// 320×240, makes paint show a notice and the input handlers do nothing.
		if (width == GameConfig.screenWidth
				&& height == GameConfig.screenHeight) {
			screenOk = true;
		} else {
			screenOk = false;
		}
	}

	private void loadImages() {

		try {
			// The placeholder is scaled to the full width and 50 pixels, the banner band height
			// used throughout the layout.
			adPlaceholder = GameCanvas2.scaleImage(
					Image.createImage("/res/add.png"), screenWidth, 50);

			// every menu item shares the same normal and selected button image
			Image normal = GameCanvas2.scaleImage(Image.createImage("/res/menu/1.png"),
					(int) (0.5833333333333334 * screenWidth),
					(int) (0.125 * screenHeight));
			// Like the normal image, it is scaled to 0.5833 of the width and an eighth of the
			// height, e.g. 140×40 on a 240×320 screen.
			Image selected = GameCanvas2.scaleImage(Image.createImage("/res/menu/1s.png"),
					(int) (0.5833333333333334 * screenWidth),
					(int) (0.125 * screenHeight));
			for (int i = 0; i < itemCount; i++) {
				System.out.println("Loading " + i);
				menuImages[i] = normal;
				selectedMenuImages[i] = selected;

			}
			background = Image.createImage("/res/background.png");
			background = GameCanvas2.scaleImage(background,
					screenWidth, screenHeight);


		} catch (final Exception e) {
			// An exception stops loading, leaving every image after the failing one null.
			System.out.println(e.toString());
		}
	}

	public void paint(Graphics g) {

		if (screenOk == false) {
			final int width = getWidth();
			final int height = getHeight();
			g.setColor(25, 25, 25);
			g.fillRect(0, 0, width, height);
			g.setColor(255, 255, 255);
			g.drawString("screen orientation change", width / 2, 55,
					Graphics.TOP | Graphics.HCENTER);

			g.drawString("is not supported", width / 2, 55 + 20,
					Graphics.TOP | Graphics.HCENTER);
			g.drawString("Please switch back to", width / 2, 55 + 20 + 20,
					Graphics.TOP | Graphics.HCENTER);

			g.drawString("previous screen orientation", width / 2, 55 + 20 + 20
					+ 20, Graphics.TOP | Graphics.HCENTER);

			return;
		}

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		// Any exception, such as a null banner image, skips the rest of the banner drawing without
		// ending the paint.
		try {
			// highlight the ad banner that is currently selected
			if (selectedIndex == 0) {
				g.setColor(246, 234, 46);
				// The highlight is 2 pixels taller than the top banner drawn over it afterwards,
				// so it shows as a bar just below the banner.
				g.fillRect(0, -adOffset, topAdImage.getWidth(), topAdImage.getHeight() + 2);
			}
			if (selectedIndex == itemCount + 1) {
				g.setColor(246, 234, 46);
				// The highlight starts 2 pixels above the bottom banner drawn over it, leaving a
				// bar along its top edge.
				g.fillRect(0, screenHeight - bottomAdImage.getHeight() - 2 + adOffset,
						bottomAdImage.getWidth(), bottomAdImage.getHeight());
			}
			g.drawImage(bottomAdImage, 0, screenHeight - bottomAdImage.getHeight() + adOffset,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(topAdImage, 0, -adOffset, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
		}
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setColor(255, 255, 255);
		if (state == stateMenu) {

			int y = menuTop;
			for (int i = 0; i < itemCount; i++) {
				// Button i is selection i + 1, because index 0 belongs to the top banner.
				if (selectedIndex == i + 1) {
					g.drawImage(selectedMenuImages[i], screenWidth / 2, y,
							Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawImage(menuImages[i], screenWidth / 2, y,
							Graphics.TOP | Graphics.HCENTER);
				}
				g.setFont(font);
				g.setColor(74, 0, 0);
				String str = menuLabels[0][i];
				// Centres the label on its button: half the button height minus half the font
				// height.
				g.drawString(str, screenWidth / 2, y + menuImages[0].getHeight() / 2
						- font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
				y += itemGap + itemHeight;
			}


		} else if (state == stateHelp) {
			helpScreen.drawHelp(g);
		} else if (state == stateAbout) {
			aboutScreen.paintMenu(g);
		} else if (state == stateDisclaimer) {
			disclaimerScreen.drawDisclaimer(g);
		}
	}

	public void redraw() {
		repaint();
		serviceRepaints();

	}

	protected final void keyPressed(final int keyCode) {
		if (screenOk) {


			if (state == stateMenu) {
				System.out.println("selectedMenu =" + selectedIndex);

				// -2: down, -1: up, -5: select
				switch (keyCode) {
				case -2: {
					selectedIndex++;
					// Past lastItem the selection wraps to firstItem, so with both banners
					// enabled, down from 6 goes to 0 and up from 0 goes to 6.
					if (selectedIndex > lastItem) {
						selectedIndex = firstItem;
					}
				}

					break;
				case -1: {
					selectedIndex--;
					if (selectedIndex < firstItem) {
						selectedIndex = lastItem;
					}

				}
					break;
				case -5: {
					// Index 0 opens the bottom ad URL; 1 resets the game and makes GameCanvas the
					// current screen; 2 to 4 switch the state to disclaimer, help and about.
					if (selectedIndex == 0) {
						openBottomAd();
					} else if (selectedIndex == 1) {
						GameCanvas.mode = GameCanvas.MODE_GAME;
						Midlet.ScreenNo = 3;
						game.resetGame();
						Display.getDisplay(midlet).setCurrent(game);
					} else if (selectedIndex == 2) {
						state = stateDisclaimer;
					} else if (selectedIndex == 3) {
						state = stateHelp;
					} else if (selectedIndex == 4) {
						state = stateAbout;
					}

					else if (selectedIndex == 5) {
						// Index 5, labelled Exit, starts the ad canvas with false and shows it.
						midlet.adCanvas.start(midlet, false);
						Display.getDisplay(midlet).setCurrent(midlet.adCanvas);
					} else if (selectedIndex == 6) {
						openTopAd();

					}
				}

					break;
				default:
					break;
				}
			} else if (state == stateHelp) {

				helpScreen.handleKey(keyCode);
			} else if (state == stateAbout) {

				aboutScreen.handleKey(keyCode);
			} else if (state == stateDisclaimer) {

				disclaimerScreen.handleKey(keyCode);
			}

			// Repaints after every key so state changes show at once.
			redraw();

		}

	}

	private void openBottomAd() {
		try {
			// A failed platformRequest is only logged.
			midlet.platformRequest(bottomAdUrl);
		} catch (Exception e) {
			System.out.println("Add");
		}
	}

	private void openTopAd() {
		try {
			midlet.platformRequest(topAdUrl);
		} catch (Exception e) {
			System.out.println("Add");
		}
	}

	/**
	 * State codes; state is static so the sub-screens can assign stateMenu directly to go back.
	 */
	public static int stateMenu = 1;
	private static int stateHelp = 2;
	private static int stateAbout = 3;
	private static int stateDisclaimer = 4;

	public static int state = stateMenu;

	private HelpScreen helpScreen;
	private DisclaimerScreen disclaimerScreen;
	private CreditsScreen aboutScreen;

	private GameCanvas game;
	Midlet midlet;

	private Timer timer;

	/**
	 * Static with topAdImage; the sub-screens test them to decide whether to draw their separator
	 * bars.
	 */
	public static Image bottomAdImage;


	protected final void pointerPressed(final int x, final int y) {
		if (screenOk) {
			System.out.println("menu X = " + x + " y = " + y);
			if (state == stateMenu) {
				// Banner bands shrink by adOffset to match banners drawn partly off-screen; a
				// banner tap selects that banner.
				if (y < 50 - adOffset) {
					System.out.println("Top ADS");
					selectedIndex = 0;
				} else if (y >= screenHeight - 50 + adOffset) {
					System.out.println("Bottum ADS");
					selectedIndex = itemCount + 1;
				} else if (y < menuTop
						|| y >= menuTop + itemCount * (itemHeight + itemGap)) {
					// Above the first item or below the last, a tap selects nothing.
					return;
				} else {
					// Maps y to an item; e.g. menuTop 30 and row height 45 make y=80 item 2.
					selectedIndex = (y - menuTop)
							/ (itemHeight + itemGap) + 1;
					System.out.println("selectedMenu = " + selectedIndex);
				}
				// A press acts at once by replaying the select key for the chosen index.
				keyPressed(-5);
				GameCanvas.mode = GameCanvas.MODE_GAME;

			} else if (state == stateHelp) {
				// Help and disclaimer presses only log; their action happens on release.
				if (y < 50) {

					System.out.println("Top ADS");
				} else if (y >= helpScreen.screenHeight - 50) {

					System.out.println("Bottum ADS");
				}
			} else if (state == stateAbout) {
				// On the about screen a press only sets aboutScreen.selectedIndex by band: 0 for
				// the top ad, 2 for the bottom ad, 1 for the text line just above it; release then
				// calls aboutScreen.handlePointerPressed.
				if (y < 50 - adOffset) {
					System.out.println("Top ADS");
					aboutScreen.selectedIndex = 0;
				} else if (y >= aboutScreen.bottomY - 50) {
					System.out.println("Bottum ADS");
					aboutScreen.selectedIndex = 2;
				} else if (y >= aboutScreen.bottomY - 50
						- (aboutScreen.font.getHeight() + 5)
						&& y < aboutScreen.bottomY - 50) {
					System.out.println("HyperLink");
					aboutScreen.selectedIndex = 1;
				}
			} else if (state == stateDisclaimer) {
				if (y < 50) {
					System.out.println("Top ADS");
				} else if (y >= disclaimerScreen.screenHeight - 50) {
					System.out.println("Bottum ADS");
				}
			}
			redraw();
		}
	}

	protected final void pointerReleased(final int x, final int y) {
		if (screenOk) {
			// The menu does nothing on release, since pointerPressed already acted.
			if (state == stateMenu) {

			} else if (state == stateHelp) {
				helpScreen.handlePointer(x, y);
			} else if (state == stateAbout) {
				aboutScreen.handlePointerPressed(x, y);
			} else if (state == stateDisclaimer) {
				disclaimerScreen.handlePointer(x, y);
			}
			redraw();
		}
	}

	protected final void pointerDragged(final int x, final int y) {
		if (screenOk) {
			// Drags only repaint.
			redraw();
		}
	}


	/**
	 * Five buttons; this sizes the image arrays and puts the bottom banner at index 6.
	 */
	private final static int itemCount = 5;
	
	/**
	 * Whether the top [0] and bottom [1] banners can be reached with the up and down keys.
	 */
	private final static boolean AD_ENABLED[] = { true, true };

	private int selectedIndex = 1;
	private int screenHeight = GameConfig.screenHeight;
	private int screenWidth = GameConfig.screenWidth;
	private int itemHeight = 30;
	private int itemGap = 10;
	/**
	 * Initial layout from itemHeight 30 and gap 10: 160 - 190 / 2 = 65 on a 320 screen; the
	 * constructor replaces it.
	 */
	private int menuTop = screenHeight / 2 - (itemHeight * itemCount + itemGap
			* (itemCount - 1))
			/ 2;

	static String topAdUrl = "", bottomAdUrl = "";
	public static Image topAdImage = null;

	private Image[] menuImages = new Image[itemCount];
	private Image[] selectedMenuImages = new Image[itemCount];
	Image adPlaceholder = null;
	/**
	 * Static so the other screens shift their bars and text by the same amount.
	 */
	public static int adOffset = 0;

	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_LARGE);
	
	/**
	 * One row of labels, drawn in order over buttons 1 to 5.
	 */
	private String[][] menuLabels = { { "Start", "Disclaimer", "Help", "About",
			"Exit" } };
	private Image background = null;
	/**
	 * False after sizeChanged reports a size other than GameConfig's; paint then shows a notice
	 * and input is ignored.
	 */
	private boolean screenOk;
	private AdHost adHost;
	private int firstItem;
	private int lastItem;
}
