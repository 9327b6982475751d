package wit.sire.mSeller.bluetooth.discovery;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Listener interface for receiving callbacks on bluetooth device discovery events.
 * 
 */
public interface DeviceDiscoveryListener {

	/** 
	 * Method called when a list of bluetooth devices has been found. 
	 * 
	 * @param devices the devices found.
	 * 
	 */
	public void onDevicesFound(List<BluetoothDevice> devices);

	/** 
	 * Method called when a bluetooth device's bond state has changed.
	 * 
	 * @param device the bluetooth device whose bond state changed.
	 * 
	 */
	public void onBondStateChanged(BluetoothDevice device);

	/** 
	 * Method called when a bluetooth device has been found.
	 * 
	 * @param device the bluetooth device found.
	 * 
	 */
	public void onDeviceFound(BluetoothDevice device);
}
