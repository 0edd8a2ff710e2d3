package zenberel;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK's VservManager, which is not available: it shows no ad. It keeps
 * the members the project calls, and showAtEnd() ends the MIDlet as the SDK does after its end ad.
 */
public class VservManager
{
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config)
	{
		this.midlet = midlet;
	}

	public void showAtEnd()
	{
		System.out.println("VservManager stand-in: showAtEnd, no ad shown");
		midlet.notifyDestroyed();
	}
}
