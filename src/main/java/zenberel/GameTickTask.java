/*
 * Runs once per timer tick: it advances the intro, then counts ticks for three timed states and
 * finally moves the ship and repaints. The blast flash lasts 3 ticks, the level2 alert 20 and the
 * level3 blink 25. While level2 or level3 is set, playing is forced false, and play resumes when
 * its counter expires.
 */
package zenberel;

import java.util.TimerTask;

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
	        if( GameCanvas.showBlast )
	        {
	        	flashTimer++;
	        }
	        if( flashTimer == 3 )
	    	{
	    		GameCanvas.showBlast = false;
	    		flashTimer=0;
	    	}
	        
	        if( GameCanvas.level2 )
	        {
	        	GameCanvas.playing = false;
	        	alertTimer++;
	        }
	        if( alertTimer == 20 )
	        {
	        	GameCanvas.level2 = false;
	    		alertTimer=0;
	    		// After the alert, play resumes at once if a full-screen ad background is ready;
	    		// otherwise the level3 blink starts.
	    		if( FullScreenAd.adBackground != null )
	    		{
		        GameCanvas.playing = true;
	    		}
	    		else
	    		{
	    			System.out.println("hiiiiiiiiii");
	    			GameCanvas.level3 = true;
	    			System.out.println("hello");
	    		}
	        }
	        if( GameCanvas.level3 ) 
	        {
	        	GameCanvas.playing = false;
	            blinkTimer++;
	        }
	                   
	        if( blinkTimer == 25 ) {
	        	GameCanvas.playing = true;
	            GameCanvas.level3 = false;
	            blinkTimer=0;

	        }
	        canvas.moveShip();    
	        this.canvas.repaint();
	   
	    }
	}
