package src.com.moonglabs;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import zenberel.AdHost;
import zenberel.AdsListener;
import zenberel.VservManager;

/*
	Example app that requests Moonglabs ads and shows them in a form.
*/

public class MoonglabsAdsTest extends MIDlet implements AdsListener,CommandListener
{
	private Display display;
	public Form form;
	
	private Command getAdsCommand;
	private Command clickCommand;
	private Command exitCommand;
	private AdHost adClient;
	private String clickUrl=null;
	
	/**
	 * One new instance of the `AdHost` will be
	 * created only one time. 
	 */
	public MoonglabsAdsTest()
	{
		// Set in startApp, since Display.getDisplay needs the MIDlet to be started.
		display=null;
		
			 // Created once here; startApp may run again after a pause and must not create a
			 // second client.
			 adClient = new AdHost(this, "YOUR_PUBLISHER_ID", 240,320, this, "Other", "false");
		
		form=new Form("Get Ads");
		getAdsCommand=new Command("Get New Ads",Command.OK,2);
		clickCommand=new Command("Click",Command.ITEM,2);
		exitCommand=new Command("exit",Command.EXIT,2);
	}
	public void startApp()
	{
		// A resume after pauseApp keeps the form as it is: adView, once appended, may not be appended again.
		if(display!=null)
			return;
		display=Display.getDisplay(this);
		/**
		 * Adding `adView` at the top of your form.
		 */
		form.append(AdHost.adView);
		
		
		form.append("Moonglabs");
		
		
		form.addCommand(getAdsCommand);
		form.addCommand(clickCommand);
		form.addCommand(exitCommand);
		form.setCommandListener(this);
		
				
		display.setCurrent(form);
	}
	
	public void pauseApp() 
	{
		
	}
	static Hashtable configHashTable;
	static MIDlet vservMidlet;
	static boolean isEndInstanceRunning;
	
	public void destroyApp(boolean unconditional)
	{
  		vservMidlet =this;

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
	public void commandAction(Command command,Displayable displayable)
	{
		command.getLabel();
		
		// Clears the form and waits for adsReceived to fill it again.
		if(command==getAdsCommand){
			form.deleteAll();
			adClient.requestAds();
		}
		else if(command==clickCommand)
		{
			// clickUrl stays null until an ad has been received.
			adClient.openUrl(clickUrl);
		}
		else if(command==exitCommand)
		{
			// A MIDlet may not call System.exit; destroyApp's showAtEnd ends it.
			destroyApp(true);
		}
	}
	public void adsReceived(Vector vector) {
		
		try {
			
			// Element 0 is the image, 1 the click URL and 3 a text used when there is no image.
			Image image=(Image)vector.elementAt(0);
			String adText=(String)vector.elementAt(3);
			form.deleteAll();
			if(image != null)
				form.append(image);
			else
				form.append(adText);
			clickUrl=(String)vector.elementAt(1);
			form.append(AdHost.adView);
			// With a null image this throws; the catch swallows it after the text and ad view have
			// already been appended, so the form is never set on the display.
			form.append("image size "+image.getHeight());
			display.setCurrent(form);
		} catch (Exception e) {
		}
	}
	public void adsReceivedError(int code) {
	}
}
