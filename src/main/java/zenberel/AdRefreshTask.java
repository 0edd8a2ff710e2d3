package zenberel;

import java.util.TimerTask;

/**
 * Each tick redraws the menu and fills in default URLs; every 25 ticks it refreshes the ads.
 */
final  class AdRefreshTask extends TimerTask
{
    private MainCanvas owner;
    private int tickCount;
    
    public AdRefreshTask(MainCanvas owner)
    {
    	this.tickCount = 1;
        this.owner = owner;
    }
   
    public final void run()
    {
        this.owner.redraw();
        if(MainCanvas.topAdUrl == null)
        	MainCanvas.topAdUrl = "http://www.gamestudio.example/";
        if(MainCanvas.bottomAdUrl == null)
        	MainCanvas.bottomAdUrl = "http://www.gamestudio.example/";
        if(this.tickCount % 25 == 0)
        {
        	this.owner.refreshAds();
        	// Set to 0 and then incremented to 1 below, so the refresh repeats every 25 runs.
        	this.tickCount = 0;
        }
        this.tickCount++;
    }
}
