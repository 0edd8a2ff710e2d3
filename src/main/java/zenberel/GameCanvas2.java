/*
 * Runs a full-screen loading and splash screen that hands control to the midlet's startGame once
 * the user confirms. The constructor stores the full-screen size in GameConfig, loads and scales
 * the images, and schedules a RepaintTask on a Timer. Each paint draws the logo and progress bar,
 * then the main image, then a press prompt, and moves the stage counter along. A select-key press
 * or a screen tap adds one more to the stage counter, and the next paint past stage 11 cancels the
 * timer and starts the game. sizeChanged sets a flag that makes paint show an orientation warning
 * instead.
 */
package zenberel;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends Canvas
{
	
	/**
	 * Full-screen size taken in the constructor; the key and pointer handlers compare it against
	 * the current GameConfig values.
	 */
	private int screenHeight, screenWidth;
	private Image logoImage = null;
	private Timer timer;
	private int barLeftOffset = 50;
	private int progress = 0;
	/**
	 * Paint-driven phase counter: 0–5 fill the bar, 6–10 show the main image, and 11 adds the
	 * press prompt. Paint stops raising it at 11; only a press takes it to 12 or more.
	 */
	private int stage = 0;
	private int barBottomOffset = 80;
	private int progressStep = 4;
	private int textOffsetY = 70;
	private BitmapFont font;
	private Midlet midlet;
	public static Image backImage;
	private static Image mainImage;
	private Image pressImage;
	/**
	 * These statics are shared by every instance. Once isEndInstanceRunning is set, later presses
	 * that reach the showAtEnd branch return at once, so that branch builds a VservManager at most
	 * once.
	 */
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;
	
	
	/**
	 * To handle if there is change in screen orientation
	 */
	private boolean isOrientationOk=true;
	
	/**
	 * Any size other than the one stored in GameConfig at construction switches paint to the
	 * orientation warning until the original size returns.
	 */
	protected final void sizeChanged(int w, int h) 
	{
		if(w==GameConfig.screenWidth && h==GameConfig.screenHeight)
			isOrientationOk=true;
		else
			isOrientationOk=false;
    }
	
	public GameCanvas2(Midlet midlet)
	{
		screenHeight = GameConfig.screenHeight;
		screenWidth  = GameConfig.screenWidth;
		
		setFullScreenMode(true); 

		// Size is read after setFullScreenMode so the full screen size, not the size with title
		// and soft keys, becomes the reference stored in GameConfig.
		screenHeight = getHeight();
		screenWidth  = getWidth();
		
		GameConfig.screenWidth=screenWidth;
		GameConfig.screenHeight=screenHeight;
		
		font = new BitmapFont();

		this.midlet = midlet;
		try
		{
			System.out.println("before loading");
			// On a 360x640 screen these factors give a 200x46 logo, a 100x50 back image and a
			// 360x60 press image.
			logoImage = scaleImage(Image.createImage("/res/logo.png"),(int)( screenWidth * 0.5555555555555556), (int)(screenHeight * 0.071875));
			System.out.println("before loading2");
			mainImage = Image.createImage("/res/main.png");
			backImage = scaleImage(Image.createImage("/res/back.png"), (int)( screenWidth * 0.2777777777777778), (int)(screenHeight * 0.078125));
			pressImage = scaleImage(Image.createImage("/res/press.png"), screenWidth, (int)( screenHeight * 0.09375));
		} 
		catch (Exception e)
		{
		}
		if (timer == null)
		{
			timer = new Timer();
			// First run after 10 ms, then every 500 ms, so the splash stages step at roughly two
			// per second.
			timer.schedule(new RepaintTask(this), 10, 500);
		}
	}
	
	/**
	 * Bilinear scaling in 4-bit fixed point; colours are averaged weighted by alpha.
	 */
	public static Image scaleImage(Image img,int dw,int dh)
	{
           
            int dataS1[] = new int[img.getHeight()*img.getWidth()];
            img.getRGB(dataS1,0,img.getWidth(),0,0,img.getWidth(),img.getHeight());
            int dataD1[] = new int[dw*dh];
            int pos=0;
            int C=0;
            int R,G,B;
           // fix point setting
            int sw = img.getWidth();
            int sh = img.getHeight();
            int point = 4;
            // Highest source coordinate in 1/16 pixel units; clamping here keeps coord+1 inside
            // the image, because a clamped value has a zero fraction.
            int comW = (sw - 1) << point;
            int comH = (sh - 1) << point;
            int[] xCoords = new int[dw];
            for (int i = 0; i < dw; i++) {
                // Maps each destination pixel centre to a source position in sixteenths. For sw=4,
                // dw=2: i=0 gives 32/2-8=8 (0.5 px) and i=1 gives 48-8=40 (2.5 px).
                xCoords[i] = ((((i << 1) + 1) * sw << point-1) / dw) - (1 << (point-1));
                if (xCoords[i] < 0) xCoords[i] = 0;
                else if (xCoords[i] > comW) xCoords[i] = comW;
            }
            int[] yCoords = new int[dh];
            for (int i = 0; i < dh; i++) {
                yCoords[i] = ((((i << 1) + 1) * sh << point-1) / dh) - (1 << (point-1));
                if (yCoords[i] < 0) yCoords[i] = 0;
                else if (yCoords[i] > comH) yCoords[i] = comH;
            }

            // Mask 15 extracts the fractional sixteenths; the integer pixel is the value shifted
            // right by 4.
            int round = (1 << point) - 1;
            
            int[] xCoord = new int[2];
            int[] yCoord = new int[2];
            int[] xXWeight  = new int[2];
            int[] yXWeight  = new int[2];
            int xWeight,weight,a=0,r=0,g=0,b=0;
            for (int y1 = 0; y1 < dh; y1++) 
            {
                yCoord[0] = yCoords[y1] >>> point;
                yXWeight[1] = yCoords[y1] & round;
                yXWeight[0] = (1 << point) - yXWeight[1];
                // With no fraction the second row is the first one, and its weight is 0, so it is
                // never read.
                yCoord[1] = yXWeight[1] == 0 ? yCoord[0] : yCoord[0] + 1;
               
                for (int x1 = 0; x1 < dw; x1++) 
                {

                    xCoord[0] = xCoords[x1] >>> point;
                    xXWeight[1] = xCoords[x1] & round;
                    xXWeight[0] = (1 << point) - xXWeight[1];
                    xCoord[1] = xXWeight[1] == 0 ? xCoord[0] : xCoord[0] + 1;
                  
                    weight = 0;a=0;
                    r=0;g=0;b = 0;
                    for (int i = 0; i < 2; i++) 
                    {
                        for (int j = 0; j < 2; j++) 
                        {
                            // Skips zero-weight neighbours, so a clamped coordinate never indexes
                            // past the image edge.
                            if (yXWeight[i] != 0 && xXWeight[j] != 0) 
                            {
                              xWeight = xXWeight[j]*yXWeight[i];
                              weight += xWeight;
                              C = dataS1[xCoord[j]+yCoord[i]*img.getWidth()];
                             int A1=C>>>24;
                              // A transparent neighbour still adds to weight but not to a, which
                              // lowers the output alpha instead of darkening the colour.
                              if(A1!=0)
                              {
                                  a+=A1*xWeight;
                                  R=((C>>>16)&0xff);
                                  G=((C>>>8)&0xff) ;
                                  B=(C&0xff) ;
                                  // The largest term is 255*255*256, about 16.6 million; four of
                                  // them still fit in an int.
                                  r +=A1* R*xWeight;
                                  g +=A1* G*xWeight;
                                  b +=A1* B*xWeight;
                                
                              }
                            }
                        }
                    }
                    
                    // If every contributing neighbour is transparent, the pixel is written as 0,
                    // that is transparent black.
                    if(a>0)
                    {
                    r=r/a;
                    g=g/a;
                    b=b/a;
                    // Example: two neighbours weighted 128 each, alphas 255 and 0, give a=32640
                    // and weight=256, so alpha is 127.
                    a=a/weight;
                    }
                    
                    dataD1[pos++] = (a<<24)|(r<<16)|(g<<8)|b ;
                   
                    
                    }
                }
       return Image.createRGBImage(dataD1,dw,dh,true);
	}

	public final void paint(Graphics g)
	{
		// Clear with a white color
		g.setColor(255, 255, 255);
		// Clears the stored full-screen area before any stage draws.
		g.fillRect(0, 0, screenWidth, screenHeight);

		if(isOrientationOk)
		{
			// Draw the logo
			g.drawImage(logoImage, screenWidth / 2, screenHeight / 2 - logoImage.getHeight() * 2, Graphics.HCENTER | Graphics.TOP);

			// Draw the progress bar
			g.setColor(255, 0, 0);
			//This is bar
			g.fillRect(screenWidth / 2 - barLeftOffset, screenHeight - barBottomOffset, progress * 5, 5);
			g.setColor(0, 0, 0);
			//This is a frame around bar
			g.drawRect(screenWidth / 2 - barLeftOffset, screenHeight - barBottomOffset, 100, 5);

			g.setColor(0, 0, 0);
			font.drawText(g, GameConfig.loadingText, screenWidth / 2, screenHeight - textOffsetY, 5, 6);
			// The bar is drawn before progress grows, so stages 0 to 5 draw widths 0, 20, 40, 60,
			// 80 and 100, filling the 100-pixel frame.
			if(stage < 6)
			{
				if (progress < 20)
					progress += progressStep;
			}
			else if(stage > 5 && stage <= 10)
			{
				// main.png is rescaled to the screen on every paint in stages 6 to 11, not cached.
				g.drawImage(scaleImage(mainImage,screenWidth,screenHeight), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			else if(stage == 11)
			{
				g.drawImage(scaleImage(mainImage,screenWidth, screenHeight), screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(pressImage, 0, screenHeight*3/4,  Graphics.TOP| Graphics.LEFT);
			}
			else if(stage >= 12)
			{
				// Always true here; a second press before this paint takes stage past 12.
				if(stage > 11)
				{	
					// Stops the repaint ticks before handing over, so this canvas no longer drives
					// paints once the game starts.
					if (timer != null) 
					{
						timer.cancel();
						timer = null;
					}
					midlet.startGame();
				}
			}

			// Holds at 11, so the press prompt stays up until the user acts.
			if (stage < 11)
				stage++;
			return;	
		}
			{
				// Uses the live size rather than the stored one, so the warning covers the rotated
				// screen.
				int width = getWidth();
			    int height = getHeight();
			    	g.setColor(25, 25, 25);
				    g.fillRect(0, 0, width, height);
					
					g.setColor(0xFFFFFF);
					g.drawString("screen orientation change", width/2, 55,  Graphics.HCENTER|Graphics.TOP);
					g.drawString("is not supported", width/2, 75,  Graphics.HCENTER|Graphics.TOP);
					g.drawString("Please switch back to", width/2, 95,  Graphics.HCENTER|Graphics.TOP);
					g.drawString("previous screen orientation", width/2, 115,  Graphics.HCENTER|Graphics.TOP);
					
			}
		
		
		
	}
	
	protected final void pointerPressed(int x, int y)
	{
		{
	// This branch runs only when both stored dimensions differ from GameConfig; otherwise the tap
	// advances the stage.
	if (screenWidth != GameConfig.screenWidth && screenHeight != GameConfig.screenHeight)
		{
		
  		vservMidlet = midlet;

  	// Multiple instances of this showAtEnd() functionality cannot be called.
  	if (isEndInstanceRunning){
  		return;
  	}
  	isEndInstanceRunning = true;
  	
	
		configHashTable = new Hashtable<String, String>();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");
		
  	new VservManager(vservMidlet, configHashTable).showAtEnd();
		}

		else{
			// A tap advances the stage at any point, so tapping during loading skips stages ahead.
			stage++;
		}
			
			
		}
	}
	
	 protected final void keyPressed(int keycode)
     {
    	// Same guard and showAtEnd sequence as pointerPressed, keyed on the stored size against
    	// GameConfig.
    	if (screenWidth != GameConfig.screenWidth && screenHeight != GameConfig.screenHeight)
    		{
  		 vservMidlet = midlet;

    	// Multiple instances of this showAtEnd() functionality cannot be called.
    	if (isEndInstanceRunning){
    		return;
    	}
    	isEndInstanceRunning = true;
    	
  	
    		configHashTable = new Hashtable<String, String>();
    		configHashTable.put("staticAdOnlyOnFailure", "false");
    		configHashTable.put("zoneId", "YOUR_ZONE_ID");
    		configHashTable.put("viewMandatory", "true");
    		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
    		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
    		configHashTable.put("staticAdPosition", "0");
    		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
    		configHashTable.put("showAds", "true");

    		
    	new VservManager(vservMidlet, configHashTable).showAtEnd();
    		}

    	else
    		{
           // Only key code -5 advances the stage; other keys do nothing in this branch.
           switch(keycode)
           {
                 case -5 :
                     stage++;
                      break;
           }
         }
    	}
     
    
}
