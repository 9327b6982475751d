/*
 * Receives Bluetooth broadcasts and forwards them to one static DeviceDiscoveryListener:
 * printer-class devices as they are found, the full found list when discovery ends, and bond state
 * changes. It answers a pairing request by setting the pin through reflection, but only for the
 * address BluetoothPairing recorded. It also starts discovery when the adapter comes on. The found
 * list, listener and pin are static, so every receiver instance shares them and they persist
 * between broadcasts; BluetoothPairing.pair sets the listener and pin before bonding.
 */
package wit.sire.mSeller.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.ArrayList;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.bluetooth.discovery.DeviceDiscoveryListener;

/**
 * Bluetooth Device Discovery
 */
public class BluetoothDiscovery extends BroadcastReceiver {

    private static ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    private static DeviceDiscoveryListener listener = null;
    private static String pin = "";

    private String deviceAddress;
    private int bondState;
    private int deviceClass;
    private String deviceName;
    private BluetoothDevice device;
    private StringBuffer report;

    @Override
    public void onReceive(Context c, Intent intent) {
        if (foundDevices == null) {
            foundDevices = new ArrayList<BluetoothDevice>();
        }
        final String action = intent.getAction();
        if (action.matches(BluetoothDevice.ACTION_FOUND)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Every found device is listed, printer or not; only printers reach onDeviceFound.
            foundDevices.add(device);
            deviceName = device.getName();
            deviceAddress = device.getAddress();
            bondState = device.getBondState();
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            deviceClass = bluetoothClass.getDeviceClass(); 
            report = new StringBuffer();

            report.append(isPrinter(device) ? "  - Found Device (PRINTER): " : "Found Device: ").append(deviceClass).append("\n");
            report.append("Found Device: \n");
            report.append(ViewUtils.builder("  - Name: [")).append(deviceName).append("]\n");
            report.append(ViewUtils.builder("  - Address: [")).append(deviceAddress).append("]\n");
            report.append(ViewUtils.builder("  - Bond state: ")).append(bondState).append("\n");
            report.append(isPrinter(device) ? "  - Device Class(PRINTER): " : "Device Class: ").append(deviceClass).append("\n");

            report.toString();
            isPrinter(device);

            if (listener != null && isPrinter(device)) {
                listener.onDeviceFound(device);
            }
        } else if (action.matches(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (listener != null) {
                // BluetoothPairing.onBondStateChanged reads the bond state as the outcome of a pair
                // call.
                listener.onBondStateChanged(device);
            }
        } else if (action.matches(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            // A new scan starts with an empty list, so onDevicesFound receives only the devices
            // from that scan.
            foundDevices = new ArrayList<BluetoothDevice>();
        } else if (action.matches(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            for (BluetoothDevice d : foundDevices) {
                ViewUtils.builder("Bonding to device: ").append(d.getAddress()).toString();
            }
            if (listener != null) {
                listener.onDevicesFound(foundDevices);
            }
        } else if (action.matches(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int deviceclass = device.getBluetoothClass().getDeviceClass();
            BluetoothPairing pairing = BluetoothPairing.getInstance();
            String requested = pairing.pendingAddress;
            // Same device-class test as isPrinter. The request is answered
            // only for the address that pair recorded.
            if ((deviceclass & 0x680) == 0x680 && requested != null
                && requested.equals(device.getAddress())) {
                // Cleared first, so one pair call answers at most one pairing request.
                pairing.pendingAddress = null;
                BluetoothDevice bDevice = device;
                try {
                    // setPin and convertPinToBytes are looked up by reflection, and an empty pin
                    // falls back to a fixed default; any failure here is printed and confirmation
                    // is skipped.
                    Method m = bDevice.getClass().getMethod("setPin", byte[].class);
                    Method convertPin = device.getClass().getMethod("convertPinToBytes", String.class);
                    new StringBuilder().append("going to associate with pin: ")
                        .append(pin.isEmpty() ? "no pin supplied, is this correct?" : pin).toString();
                    String setPinStatus = "Set pin Status: " +
                        m.invoke(bDevice, convertPin.invoke(device, pin.isEmpty() ? "1234" : pin)).toString();
                    try {
                        // Confirmation failures are printed separately, after the pin has been
                        // set.
                        Method m1 = device.getClass().getMethod("setPairingConfirmation", Boolean.TYPE);
                        m1.invoke(bDevice, true);
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                }
            }

        } else  if (action.matches(BluetoothAdapter.ACTION_STATE_CHANGED)) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int state = adapter.getState();
        // Discovery starts only once the adapter is fully on and not already scanning.
        if (state == BluetoothAdapter.STATE_ON &&
        !adapter.isDiscovering()) {
        adapter.startDiscovery();
        } 
    } else {
        }
    }

    /**
     * Clearing stops all forwarding; found devices are still collected.
     */
    public static void clearListener() {
        listener = null;
    }

    /**
     * Pin for the next pairing request; empty means the fallback pin.
     */
    public static void setPin(String pin) {
        BluetoothDiscovery.pin = pin;
    }

    public static void setListener(DeviceDiscoveryListener listener) {
        BluetoothDiscovery.listener = listener;
    }

    /**
     * Masks the device class with 0x680 and requires every one of those bits; 1664 equals 0x680.
     * For example, 0x2680 gives 0x680 and passes, while 0x600 gives 0x600 and fails.
     */
    private boolean isPrinter(BluetoothDevice d) {
        return (d.getBluetoothClass().getDeviceClass() & 0x680) == 1664;
    }
}
