package zenberel;

import java.util.TimerTask;

/**
 * Timer tick that drives three countdowns: flash ends after 3 ticks, alert after 20, blink after
 * 25.
 */
final  class GameTickTask extends TimerTask {

		private GameCanvas canvas;
		private int flashTimer=0;
		private int alertTimer=0;
		private int blinkTimer=0;
	
		public GameTickTask (GameCanvas canvas)
	    {
	        this.canvas= canvas;
	    }	  
		
		public final void run()
	    {
			this.canvas.tickIntro();
			System.out.println("run called");
	        if( GameCanvas.flashing )
	        {
	        	flashTimer++;
	        }
	        // Checked outside the flashing guard, so the counter only reaches 3 while flashing
	        // stays on.
	        if( flashTimer == 3 )
	    	{
	    		GameCanvas.flashing = false;
	    		flashTimer=0;
	    	}
	        
	        if( GameCanvas.showAlert )
	        {
	        	GameCanvas.gameState = false;
	        	alertTimer++;
	        }
	        if( alertTimer == 20 )
	        {
	        	GameCanvas.showAlert = false;
	    		alertTimer=0;
	    		// When the alert ends, play resumes if an ad background is loaded; otherwise
	    		// blinking starts.
	    		if( FullScreenAd.adBackground != null )
	    		{
		        GameCanvas.gameState = false;
		        GameCanvas.gameState = GameCanvas.playingState;
	    		}
	    		else
	    		{
	    			System.out.println("hiiiiiiiiii");
	    			GameCanvas.blinkEnabled = true;
	    			System.out.println("hello");
	    		}
	        }
	        if( GameCanvas.blinkEnabled ) 
	        {
	        	GameCanvas.gameState = false;
	            blinkTimer++;
	        }
	                   
	        if( blinkTimer == 25 ) {
	        	GameCanvas.gameState = true;
	            GameCanvas.blinkEnabled = false;
	            blinkTimer=0;

	        }
	        // Runs after the timers so that state changes made in this tick are drawn by the
	        // repaint.
	        canvas.moveShip();    
	        this.canvas.repaint();
	   
	    }
	}
