package wit.sire.mSeller.bluetooth.discovery;

/**
 * Marker interface.
 * 
 */
public interface BluetoothMarker {

}
