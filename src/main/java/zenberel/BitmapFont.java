/*
 * Draws text from an image of 6 by 8 pixel glyphs; each character's frame number is its index in
 * charset. The image is static and is loaded again each time an instance is built.
 */
package zenberel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {

	private Sprite sprite;
	private static Image fontImage;
	/**
	 * The order must match the glyph order in the image, since indexOf gives the frame.
	 */
	private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz~!#$%^*()~_+-\\|{}[]:;\"\"<>&,./?=@ 0123456789'";
	private int textX;
	private int textY;
	
	public BitmapFont()
	{
		try 
		{
			fontImage = Image.createImage("/res/Text.png");
		} 
		catch (Exception e) 
		{
		}
		this.sprite = new Sprite(fontImage,6,8);
	}
	
	public final void drawText( Graphics g, String text, int x, int y, int position, int alignment )
	{
			// text is always centred; position and alignment are not used
			int origin = 6;
			int justify = 5;
			int txtLength = text.length();

			if(origin == 1) {
				this.textY = y;
			}
			else if(origin == 2) {
				this.textY = y + 8;
			}
			else if(origin == 6) {
				// Moves y down half the glyph height, 4 pixels.
				this.textY = y + (8/2);
			}

			if(justify == 3) {
				this.textX = x;
			}
			else if(justify == 4 ){
				this.textX = x - (txtLength*6);
			}
			else if(justify == 5 ) {
					// Centres the text: "ABC" at x 100 starts at 100 - 18/2 = 91.
					this.textX = x - ((txtLength*6)/2);
			}
					
			for( int i=0; i < text.length(); i++) {
				int index = charset.indexOf(text.charAt(i));
				// Each character advances 6 pixels from the left edge.
				this.sprite.setRefPixelPosition( textX+(i*6), textY );
				this.sprite.setFrame( index );
				this.sprite.paint( g );
			}
	}
}
