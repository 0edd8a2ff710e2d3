/*
 * Shows a full-screen ad either before the splash (click mode) or at the end (end mode). While the
 * request runs it draws a loading sprite and a message that a timer task scrolls; once the ad
 * arrives it draws the image and adds commands. start must run first: it sets the midlet, builds
 * the static AdHost with this canvas as listener and starts the timer. adsReceived and
 * adsReceivedError stop the timer and choose the next step. commandAction then moves from
 * Click/Option to Skip or Exit, which hand control to the splash or to AdHost.closeAd.
 */
package zenberel;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AdCanvas extends Canvas implements AdsListener, CommandListener
{

	/**
	 * Set only by start; every callback and command uses it, so start must come before any ad
	 * result or command.
	 */
	Midlet midlet;
    int canvasWidth;
    private int canvasHeight;
    /**
     * Static, so all instances share one host; each start replaces it, and closeAd always goes to
     * the latest one.
     */
    private static AdHost adManager = null;
    private Image adImage;
    private String adLink;
    private Command clickCommand;
    private Command optionCommand;
    private Command skipCommand, exitCommand, endOptionCommand;
    /**
     * True selects the intro flow (Option then Skip then splash); false selects the end flow
     * (Option then Exit then closeAd).
     */
    boolean clickMode;
    private Timer timer;
    private String adMessage = "Pixel Forge believes in rapid, iterative customer driven development. Please download and try our products! As we are continually updating our products we welcome your suggestions. Send feedback to support@pixelforge.example";
    private Font font;
    private int[] frameSequence;
    int progress;
    /**
     * Public so the timer task can move the message; paint reads it as the left edge of the text.
     */
    public int messageX;
    private Image loadingImage;
    public Sprite loadingSprite;
    
    public AdCanvas()
    {
        clickMode = true;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        progress = 0;
        // The message starts three quarters of the way across; the timer task scrolls it left.
        messageX = (canvasWidth*3)/4;
        frameSequence = new int[]{0,1,2,3,4,5,6,7,8,9,10,11};
        try 
	    { 
            // Frame size is a fixed share of the canvas, e.g. a 240 by 320 canvas gives (int)35.0
            // = 35 and (int)35.0 = 35.
            int loadingWidth = (int)(canvasWidth*0.14583333333333334);
            int loadingHeight = (int)(canvasHeight*0.109375);
	        this.loadingImage = Image.createImage("/res/loading.png");
	        // The strip is scaled to twelve frame widths so the Sprite below can cut exactly
	        // twelve equal frames, matching frameSequence.
	        this.loadingImage = GameCanvas2.scaleImage(loadingImage, loadingWidth*12, loadingHeight);
	        this.loadingSprite = new Sprite(loadingImage, loadingImage.getWidth()/12, loadingImage.getHeight());
	        this.loadingSprite.setFrameSequence(this.frameSequence);
	    }
	    catch (Exception e) {}
    }

	/**
	 * Only the stored size changes; the loading sprite keeps the scale it got in the constructor.
	 */
	public final void sizeChanged(int screenWidth, int screenHeight) {
	    this.canvasHeight = screenHeight;
	    this.canvasWidth = screenWidth;
	  }
    
    /**
     * Each call builds a new AdHost and sends a new request, even if one is still running.
     */
    public final void start(Midlet midlet, boolean clickMode)
    {
    	progress = 0;
        this.midlet = midlet;
        canvasWidth = getWidth();
        canvasHeight = getHeight();
        this.clickMode = clickMode;
        adManager = new AdHost(midlet, GameConfig.appId, this.canvasWidth, this.canvasHeight, this, GameConfig.channel, "true");
        if( timer == null )
        {
            timer = new Timer();
            // The timer is created only once per instance, and stopTimer cancels it so a later
            // start makes a new one. It exists before the request, so a result that comes at once
            // still stops it.
            timer.schedule(new GameTimerTask(this), 500L, 500L);
        }
        adManager.requestAds();
    }

    protected final void paint(Graphics g)
    {
    	// One channel value swaps the colours: white background with black text; any other gives
    	// black with white.
    	if(GameConfig.channel.equals("nokia1"))
		{
    		g.setColor(0xFFFFFF);
		}else
		{
			g.setColor(0x000000);
		}
		
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        g.setFont(font);       
        if(GameConfig.channel.equals("nokia1"))
		{
        	g.setColor(0x000000);
		}else
		{
			g.setColor(0xFFFFFF);
		}
        // Once adsReceived stores a non-null image, it replaces the message and loading animation.
        if(adImage != null)
        {
        	g.drawImage(adImage, canvasWidth/2, canvasHeight/2, Graphics.HCENTER | Graphics.VCENTER);
        }
        else
        {	
            g.drawString(adMessage, messageX, canvasHeight/3, Graphics.TOP | Graphics.LEFT);
            // Dividing the strip width by 24 gives half of one frame (strip / 12 / 2), so a frame
            // is centred: a 420-wide strip gives 17.
            loadingSprite.setPosition(canvasWidth/2 - loadingImage.getWidth()/24, canvasHeight/2 - loadingImage.getHeight()/2);
            loadingSprite.paint(g);
        }   
    }

    final void stopTimer()
    {
        if(timer != null)
            {
                timer.cancel();
                timer = null;
            }
    }

    /**
     * Element 0 must be the image and element 1 the link; the vector needs at least two elements.
     */
    public final void adsReceived(Vector messages)
    {
        adImage = (Image)messages.elementAt(0);
        adLink = (String)messages.elementAt(1);
        // On success the commands match the mode; on failure an intro ad goes on to the splash and
        // an end ad closes.
        if(adImage != null)
        {
        	if(clickMode)
        	{
        		// The repaint is forced before the commands are added, so the ad is drawn before
        		// it can be clicked.
        		this.repaint();
        		this.serviceRepaints();
        		this.clickCommand = new Command("Click", Command.OK, 1);
            	this.optionCommand = new Command("Option", Command.OK, 2);
            	this.addCommand(this.clickCommand);
            	this.addCommand(this.optionCommand);
            	this.setCommandListener(this);
        	}else
        	{
        		this.repaint();
        		this.serviceRepaints();
        		try
        		{
        			// Removes a Skip command an earlier intro flow may have left on this canvas; a
        			// failure is only printed.
        			this.removeCommand(this.skipCommand);
        		}catch(Exception ex)
        		{
        			System.out.println("Exception in showEndAd "+ex);
        		}
        		this.clickCommand = new Command("Click", Command.OK, 1);
            	this.endOptionCommand = new Command("Option", Command.OK, 2);
            	this.addCommand(this.clickCommand);
            	this.addCommand(this.endOptionCommand);
            	this.setCommandListener(this);
        	}
            stopTimer(); 
        }
        else
        {
        	if(clickMode)
        	{
        		midlet.showSplash();
        	}else
        	{
        		adManager .closeAd();
        	}	
            stopTimer();
        }
    }

	/**
	 * Follows the same route as a null image; the error code is not used.
	 */
	public final void adsReceivedError(int errorCode)
    {
		if(clickMode)
    	{
    		midlet.showSplash();
    	}else
    	{
    		adManager .closeAd();
    	}
        stopTimer();
    }
    
	/**
	 * Commands are matched by identity with the fields, so only the latest Command object of each
	 * kind counts; the tests are separate ifs, not else-if.
	 */
	public final void commandAction( Command cmd, Displayable displayable )
	{
		if( cmd == clickCommand )
        {
            try
            {
                // If no handler exists for the link, the exception is printed and the ad stays on
                // screen.
                midlet.platformRequest(adLink);
            } 
            catch (ConnectionNotFoundException cnfe) 
            {
            	System.out.println("Exception commandAction : "+cnfe);
            }
        }  
		
		// Option in click mode replaces Click and Option with a single Skip command.
		if( cmd == optionCommand )
		{
			this.repaint();
    		this.serviceRepaints();
    		try
    		{
    			this.removeCommand(this.clickCommand);
    			this.removeCommand(this.optionCommand);
    		}catch(Exception ex)
    		{
    			System.out.println("Exception in showOptionMenu "+ex);
    		}
    		this.skipCommand = new Command("Skip", Command.CANCEL,2);
    		this.addCommand(this.skipCommand);
    		this.setCommandListener(this);
		}
		
		// Option in end mode replaces Click and Option with a single Exit command.
		if( cmd == endOptionCommand )
		{
			this.repaint();
    		this.serviceRepaints();
    		try
    		{
    			this.removeCommand(this.clickCommand);
    			this.removeCommand(this.endOptionCommand);
    		}catch(Exception ex)
    		{
    			System.out.println("Exception in showOptionMenu "+ex);
    		}
    		this.exitCommand = new Command("Exit", Command.CANCEL,2);
    		this.addCommand(this.exitCommand);
    		this.setCommandListener(this);
		}
		
		if( cmd == skipCommand )
		{
			// Skip goes on to the splash.
			midlet.showSplash();
		}
		
		if( cmd == exitCommand )
		{
			// Closes through the static host, so this is the AdHost the last start created.
			adManager .closeAd();
		}
	}
}
