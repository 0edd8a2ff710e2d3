/*
 * Draws the credits text, the privacy policy link, a back image and a highlight for the optional
 * top and bottom ad banners. selectedIndex moves over 0 (top ad), 1 (privacy link) and itemCount +
 * 1 (bottom ad). handleKey wraps the selection and opens the chosen URL. Pointer taps in the
 * banner and link bands call handleKey(-5), so they open whatever item is selected, not the one
 * tapped.
 */
package zenberel;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen {
	
	private MainCanvas mainCanvas;
	private boolean[] enabledItems;
	private int itemCount;
	/**
	 * 0 is the top ad, 1 the privacy link, itemCount + 1 (2 here) the bottom ad.
	 */
	int selectedIndex;
	private int maxIndex;
	private int minIndex;
	Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private int screenWidth = GameConfig.screenWidth;
	int bottomY = GameConfig.screenHeight;
	
	public CreditsScreen (MainCanvas mainCanvas) {
		selectedIndex = 1;
		itemCount = 1;
		// Both entries are true, so the constructor sets minIndex 0 and maxIndex 2.
		enabledItems = new boolean[]{true , true};
		this.mainCanvas = mainCanvas;
		
		if (this.enabledItems[0]) {
			this.minIndex = 0;
		} else {
			this.minIndex = 1;
		}
		if (this.enabledItems[1]) {
			this.maxIndex = this.itemCount+1;
		} else {
			this.maxIndex = this.itemCount;
		}
	}
	
	final void paintMenu(Graphics g) {
		
		g.setColor(0xffffff);
		g.setFont(this.font);
		
		// adOffset moves the upper text up and the lower link down by the same amount.
		g.drawString("Hell Empire", screenWidth/2, 55 - MainCanvas.adOffset, Graphics.TOP| Graphics.HCENTER);
		g.drawString("Version: 1.0.0", screenWidth/2, 55 + 2*(this.font.getHeight()+5) - MainCanvas.adOffset, Graphics.TOP| Graphics.HCENTER);
		g.drawString("Developed By:", screenWidth/2, 55 + 3*(this.font.getHeight()+5) - MainCanvas.adOffset, Graphics.TOP| Graphics.HCENTER);
		g.drawString("Pixel Forge", screenWidth/2, 55 + 4*(this.font.getHeight()+5) - MainCanvas.adOffset, Graphics.TOP| Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString("Read Privacy policy", screenWidth/2, bottomY - 50 -(this.font.getHeight()+5) + MainCanvas.adOffset, Graphics.TOP| Graphics.HCENTER);
		paintLogo(g);
		
		try {
			// A bar marks a selected ad banner only when that banner image exists; otherwise the
			// privacy link is underlined, even with index 0 or 2 selected.
			if (MainCanvas.topAdImage != null && selectedIndex == 0) {
				g.setColor(0xf6ea2e);
				g.fillRect(0, 50 - MainCanvas.adOffset, screenWidth, 2);
			}else if (MainCanvas.bottomAdImage != null && selectedIndex ==  itemCount + 1) {
				g.setColor(0xf6ea2e);
				g.fillRect(0, bottomY - 50 - 2 + MainCanvas.adOffset, screenWidth, 2);
			} else {
				// The underline is centred under the link text and as wide as it.
				g.fillRect(screenWidth/2 - font.stringWidth("Read Privacy policy")/2, bottomY - 50 -5 + MainCanvas.adOffset, font.stringWidth("Read Privacy policy"), 2);
			}
		} catch (Exception ex) {
		}
		paintLogo(g);
	}
	
	private void paintLogo(Graphics g) {
		g.drawImage(GameCanvas2.backImage, screenWidth - GameCanvas2.backImage.getWidth(), bottomY - GameCanvas2.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	protected final void handleKey(int action)
	    {
	        switch (action) {
	                case -7:
	                	// The back key returns to the menu.
	                	MainCanvas.state = MainCanvas.stateMenu;
	                	break;

	                case -5:
	                	if (selectedIndex == 0) {
	                	try {
							mainCanvas.midlet.platformRequest(MainCanvas.topAdUrl);
						}catch (Exception ex) {
							System.out.println("Add");
						}
	                	} else if(selectedIndex == 1) {
	                		try {
								mainCanvas.midlet.platformRequest(GameConfig.privacyUrl);
							}catch (Exception ex) {
								System.out.println("Add");
							}
	                	} else if(selectedIndex == itemCount + 1) {
	                		try {
								mainCanvas.midlet.platformRequest(MainCanvas.bottomAdUrl);
							}catch (Exception ex) {
								System.out.println("Add");
							}
	                	}
		            break;
	                
	                 
	                // Moves forward and wraps: from maxIndex 2 it goes back to 0.
	                case -2:
	                	selectedIndex++;
	                	 if( selectedIndex > maxIndex )
	                         {
	                             selectedIndex = minIndex;
	                         }
	                     break;
	                     
	                // Moves back and wraps: from 0 it goes to maxIndex 2.
	                case -1:
	                	selectedIndex--;
	                	 if( selectedIndex < minIndex )
	                         {
	                             selectedIndex = maxIndex;
	                         }
	                     break;
	                     
	           
	        }
	    }
	protected final void handlePointerPressed( int x, int y )
    {
    	// The bottom 50-pixel band, leaving out the back image corner so taps there reach the last
    	// test.
    	if ( (x > 0 && x < screenWidth && y > bottomY - 50 && y < bottomY - GameCanvas2.backImage.getHeight())  || (x > 0 && x < screenWidth - GameCanvas2.backImage.getWidth() && y > bottomY - 50 && y < bottomY)) {
    			handleKey(-5);
    			return;
    	}
    	// The row that holds the privacy link.
    	if (y>= bottomY - 50 -(this.font.getHeight()+5) && y < bottomY - 50) {
    		handleKey(-5);
    		return;
    	}
    	// The top 50-pixel banner band.
    	if (x > 0 && x < screenWidth && y >0 && y < 50) {
    		handleKey(-5);
    		return;
    	}
    	// The back image corner returns to the menu without opening anything.
    	if (x > screenWidth - GameCanvas2.backImage.getWidth() && y >  bottomY - GameCanvas2.backImage.getHeight() ) {
    		MainCanvas.state = MainCanvas.stateMenu;
    	}
    }

}
