/*
 * Callback for ad loading: a Vector of results, or an int error type.
 */
package zenberel;

import java.util.Vector;

public interface AdsListener {
	public void adsReceived(Vector vAds);
	public void adsReceivedError(int type);
}
