package wit.sire.mSeller.bluetooth.discovery;

/**
 * Listener interface for receiving error callbacks on bluetooth device discovery.
 * 
 */
public interface ErrorListener {

	/** 
	 * Method called when an error occurs in the bluetooth device discovery.
	 * 
	 *  @param error the type of error that occurred.
	 */
	public void onError(int error);
}
