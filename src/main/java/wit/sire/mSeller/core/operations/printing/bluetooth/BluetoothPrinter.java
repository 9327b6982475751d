/*
 * Drives a Bluetooth ESC/POS printer over an RFCOMM socket. The constructor accepts only
 * printer-class devices. connect opens the socket and keeps its output stream, writeData writes
 * and flushes each chunk through it, and disconnect closes both. connect must return true before
 * writeData is called, since the stream is set only then.
 */
package wit.sire.mSeller.core.operations.printing.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import wit.sire.mSeller.core.operations.printing.EscPosPrinter;

/** {@link EscPosPrinter} implementation utilizing Bluetooth over SPP
 *
 */
public final class BluetoothPrinter extends EscPosPrinter {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private BluetoothDevice device;
	private BluetoothSocket socket;
	private OutputStream outputStream;
	
	public BluetoothPrinter(BluetoothDevice device) {
		
		// Only imaging devices with the printer bit set are accepted
		if(device == null || (device.getBluetoothClass().getDeviceClass() & 
				0x680) != 0x680)
			throw new IllegalArgumentException();
		
		this.device = device; 		 
	}
	
	public boolean connect() throws IOException {
				
		// Discovery running during a connection attempt slows it, so it is stopped first.
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering())
			// Cancel discovery before connecting
		    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		
		try {
			socket  = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
		} catch (Exception e1) {
			Log.e("BluetoothEscPosPrinter", "Got an exception while trying to connect to printer", e1);
        	e1.printStackTrace();
        	return false;
		}
		
		if (socket == null) {
			return false;
		}
		
        try {                
        	// Short delay before connecting
        	Thread.sleep(1000);
            // Any failure here, including an interrupted sleep, closes the socket and returns
            // false with outputStream unset.
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
            socket.close();
            return false;
        }
        
        try {
			outputStream = socket.getOutputStream();
		} catch (IOException e) {
			socket.close();
			return false;
		}

        return true;		
	}
	
	public void disconnect(){
		
		try {
	        if (outputStream != null) {
	            outputStream.close();
	        }
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The socket is closed in its own try so that a failure closing the stream still lets the
		// socket close.
		try {
	        if (socket != null) {
	            socket.close();
	        }
			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	@Override
	protected void writeData(byte[] data) throws IOException {
		
        outputStream.write(data);
        outputStream.flush();		
	}
	
	public BluetoothDevice getDevice(){
		return device;
	}
	
	public boolean isBonded(){		
		// True for BOND_BONDING as well as BOND_BONDED, because only BOND_NONE sorts below
		// BOND_BONDING.
		return !(device.getBondState() < BluetoothDevice.BOND_BONDING); 
	}

}
