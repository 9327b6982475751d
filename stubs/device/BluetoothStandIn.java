// Stand-in (stubs/) for the Bluetooth radio and the devices in range, where Robolectric's own
// Bluetooth shadows stop: there the adapter switches on at once, its discovery sends no
// broadcasts, and a device's bonding never asks for a pin nor checks it. Here the adapter comes
// on a moment after enable() and announces it; a discovery announces its start, each device in
// range and its end (or cancel); a device bonds only with its own pin. The printer's socket stays
// Robolectric's ShadowBluetoothSocket: what the app writes to it is the printout. Tests install
// both shadows with @Config(shadows = {BluetoothStandIn.Radio.class, BluetoothStandIn.Remote.class}).
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class BluetoothStandIn {

    /** Devices in range by address, with the pin each accepts. */
    private static final Map<String, String> inRange = new LinkedHashMap<>();
    private static PipedInputStream printout;

    /** Nothing in range, no printout: as at a test's start. */
    public static void reset() {
        inRange.clear();
        printout = null;
    }

    /** Puts a device in range; deviceClass as BluetoothClass.getDeviceClass gives it. */
    public static BluetoothDevice inRange(String address, String name, int deviceClass, String pin) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setBluetoothClass(new BluetoothClass(deviceClass));
        inRange.put(address, pin);
        return device;
    }

    /** The bytes the printer received on its last connection. */
    public static byte[] printout() throws IOException {
        byte[] bytes = new byte[printout == null ? 0 : printout.available()];
        if (bytes.length > 0) {
            printout.read(bytes);
        }
        return bytes;
    }

    static void announce(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Implements(BluetoothAdapter.class)
    public static class Radio extends ShadowBluetoothAdapter {

        @Implementation
        protected boolean enable() {
            setState(BluetoothAdapter.STATE_TURNING_ON);
            new Handler(Looper.getMainLooper()).post(() -> {
                setState(BluetoothAdapter.STATE_ON);
                announce(BluetoothAdapter.ACTION_STATE_CHANGED, null);
            });
            return true;
        }

        @Implementation
        protected boolean startDiscovery() {
            if (getState() != BluetoothAdapter.STATE_ON) {
                return false;
            }
            super.startDiscovery();
            announce(BluetoothAdapter.ACTION_DISCOVERY_STARTED, null);
            for (String address : inRange.keySet()) {
                announce(BluetoothDevice.ACTION_FOUND, getRemoteDevice(address));
            }
            new Handler(Looper.getMainLooper()).post(this::cancelDiscovery);
            return true;
        }

        @Implementation
        protected boolean cancelDiscovery() {
            if (isDiscovering()) {
                super.cancelDiscovery();
                announce(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
            }
            return true;
        }
    }

    @Implements(BluetoothDevice.class)
    public static class Remote extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice device;

        @Implementation
        protected boolean createBond() {
            if (getBondState() != BluetoothDevice.BOND_NONE) {
                return false;
            }
            setBondState(BluetoothDevice.BOND_BONDING);
            announce(BluetoothDevice.ACTION_PAIRING_REQUEST, device);
            return true;
        }

        @Implementation
        protected boolean setPin(byte[] pin) {
            super.setPin(pin);
            boolean accepted = new String(pin).equals(inRange.get(device.getAddress()));
            setBondState(accepted ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
            announce(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);
            return true;
        }

        @Implementation
        protected boolean removeBond() {
            setBondState(BluetoothDevice.BOND_NONE);
            return true;
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid)
                throws IOException {
            BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
            printout = new PipedInputStream(1 << 20);
            ((ShadowBluetoothSocket) Shadow.extract(socket))
                    .setOutputStream(new PipedOutputStream(printout));
            return socket;
        }
    }
}
