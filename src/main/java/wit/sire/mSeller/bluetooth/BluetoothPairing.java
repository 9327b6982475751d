/*
 * Pairs with Bluetooth devices and keeps a map of known devices, keyed by address and stored as
 * JSON in the TecData printers field. In a pairing, pair makes this object the discovery listener,
 * records the pin, address and ErrorListener, starts a bond by reflection and posts a TimeoutTask.
 * BluetoothDiscovery answers the pin request for that address, and the bond broadcast reaches
 * onBondStateChanged, which reports to the ErrorListener once and clears it. The device map loads
 * lazily on first read, and changes persist only when save runs.
 */
package wit.sire.mSeller.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.bluetooth.discovery.BluetoothMarker;
import wit.sire.mSeller.bluetooth.discovery.DeviceDiscoveryListener;
import wit.sire.mSeller.bluetooth.discovery.ErrorListener;
import wit.sire.mSeller.common.model.SelectableOption;
import wit.sire.mSeller.core.GenericMSellerApp;

public final class BluetoothPairing implements BluetoothMarker, DeviceDiscoveryListener {

    private static final BluetoothPairing INSTANCE = new BluetoothPairing();
    private static final Type DEVICE_MAP_TYPE = new DeviceMapType().getType();

    ErrorListener callback;
    /**
     * Zero means no pairing is pending. pair sets it to server time and TimeoutTask compares
     * against it, so after a finished or newer pairing an old timeout does nothing.
     */
    volatile long pendingToken = 0L;
    /**
     * Address whose pairing request BluetoothDiscovery may answer; it is cleared once answered or
     * expired.
     */
    volatile String pendingAddress;
    /**
     * Null until first loaded; removeDevice and setPrinter need it loaded beforehand by a getter
     * or addDevice.
     */
    private Map<String, SelectableOption> devices;
    private Map<String, SelectableOption> pendingDevices;
    private Map<String, SelectableOption> savedDevices;

    /**
     * Parses leniently as Gson.fromJson does: a null or empty document gives an empty HashMap,
     * broken JSON throws JsonSyntaxException, and text after the value throws JsonIOException. The
     * result is also stored in devices.
     */
    @SuppressWarnings("unchecked")
    private Map<String, SelectableOption> loadDevices() {
        Gson gson = new Gson();
        String json = GenericMSellerApp.getInstance().getDbManager().getTecData().getPrinters();
        Type type = DEVICE_MAP_TYPE;
        Object res = null;
        if (json != null) {
            StringReader reader = new StringReader(json);
            JsonReader jsonReader = new JsonReader(reader);
            boolean lenient = jsonReader.isLenient();
            boolean isEmpty = true;
            jsonReader.setLenient(true);
            try {
                jsonReader.peek();
                // isEmpty turns false once peek finds a token, so EOF at the start means an empty
                // document, while EOF later is a syntax error.
                isEmpty = false;
                res = gson.getAdapter(TypeToken.get(type)).read(jsonReader);
            } catch (EOFException e) {
                // an empty document yields no devices
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } finally {
                // The reader's own leniency is restored even when parsing throws.
                jsonReader.setLenient(lenient);
            }
            if (res != null) {
                try {
                    if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                        throw new JsonIOException("JSON document was not fully consumed.");
                    }
                } catch (MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
            }
        }
        devices = res != null ? (Map<String, SelectableOption>) res
            : new HashMap<String, SelectableOption>();
        return devices;
    }

    private BluetoothPairing() {
    }

    public static BluetoothPairing getInstance() {
        return INSTANCE;
    }

    @Override
    public void onBondStateChanged(BluetoothDevice d) {
        int state = d.getBondState();
        int error_code = 0;
        // BOND_BONDING waits for a later broadcast. BOND_BONDED reports -1. BOND_NONE reports 0.
        if (state == BluetoothDevice.BOND_BONDING) {
            return;
        }
        if (state >= BluetoothDevice.BOND_BONDING) {
            ViewUtils.builder("Bound was successfull for device: ")
                .append(d.getName()).toString();
            error_code = -1;
        } else {
            ViewUtils.builder("Could not bound device: ").append(d.getName()).toString();
            error_code = 0;
        }
        // The outcome is reported once: clearing the callback and token means a later broadcast or
        // the timeout does nothing for this pairing.
        if (callback != null) {
            callback.onError(error_code);
            callback = null;
            pendingToken = 0;
        }
    }

    public void pair(BluetoothDevice d, String pin, ErrorListener l) {
        // The listener and pin must be in place before createBond, because the pin request and
        // bond broadcasts can follow it.
        BluetoothDiscovery.setListener(this);
        BluetoothDiscovery.setPin(pin);
        pendingAddress = d.getAddress();
        this.callback = l;
        createBond(d);
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // Server time serves as the token; the timeout runs 6 seconds later with its own copy.
        pendingToken = app.getServerTime();
        Long token = new Long(pendingToken);
        final TimeoutTask alarm = new TimeoutTask(this, token);
        // new Handler() binds to the calling thread's Looper, so pair must run on a thread that
        // has one.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(alarm, 6000l);
    }

    public void addDevice(BluetoothDevice selectedDevice,
        boolean printer, final String address) {
        if (devices == null) {
            devices = loadDevices();
        }
        // Keyed by address, so adding the same device again replaces its entry; nothing is written
        // until save.
        devices.put(selectedDevice.getAddress(),
            new SelectableOption(selectedDevice.getName(),
                selectedDevice.getAddress(),
                address,
                printer));
    }

    public void removeDevice(String printersKey) {
        devices.remove(printersKey);
        save();
    }

    public void setPrinter(String key, boolean printer) {
        // The selected flag marks a printer; getNonPrinters and getDeviceList return the entries
        // left unselected.
        devices.get(key).setSelected(printer);
    }

    @Override
    public void onDevicesFound(List<BluetoothDevice> foundDevices) {
        new ArrayList<BluetoothDevice>(foundDevices);
    }

    public Collection<SelectableOption> getDevices() {
        if (devices == null) {
            devices = loadDevices();
        }

        return devices.values();
    }

    public SelectableOption getDevice(String deviceKey) {
        if (devices == null) {
            devices = loadDevices();
        }
        return devices.get(deviceKey);
    }

    /**
     * Called by TimeoutTask; after it, BluetoothDiscovery ignores pairing requests for the old
     * address.
     */
    public void expire() {
        pendingAddress = null;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
    }

    public Set<SelectableOption> getNonPrinters() {
        if (devices == null) {
            devices = loadDevices();
        }
        Set<SelectableOption> s = new HashSet<SelectableOption>();
        SelectableOption[] array;
        array = devices.values().toArray(new SelectableOption[]{});
        // Copies the values into an array first, then keeps the unselected ones in a set.
        for (SelectableOption value : array) {
            boolean selected = value.isSelected();
            if (!selected) {
                s.add(value);
            }
        }
        return s;
    }

    public void createBond(BluetoothDevice btDevice)  {
        ViewUtils.builder("creating bount with ").append(btDevice.getName()).toString();
        try {
            Class[] par = {};
            // createBond is invoked by reflection. A failure is printed and reported to a pending
            // pairing of this device.
            Method m = btDevice.getClass().getMethod("createBond", par);
            Object[] args = {};
            m.invoke(btDevice, args);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null && btDevice.getAddress().equals(pendingAddress)) {
                callback.onError(0);
                callback = null;
                pendingToken = 0;
            }
        }
    }

    public List<SelectableOption> getDeviceList() {
        if (devices == null) {
            devices = loadDevices();
        }

        ArrayList<SelectableOption> list = new ArrayList<SelectableOption>();

        for (SelectableOption device : devices.values()) {
            if (!device.isSelected()) {
                list.add(device);
            }
        }

        return list;
    }

	/**
	* Call BluetoothDevice.removeBond if a bond was already created
	*/
    public void removeBond(BluetoothDevice btDevice) {
        // BOND_BONDED is the highest bond state, so this returns for BOND_NONE and BOND_BONDING;
        // reflection errors are swallowed.
        if (btDevice.getBondState() < BluetoothDevice.BOND_BONDED) {
            return;
        }
        try {
            Class btDeviceInstance =
                Class.forName(BluetoothDevice.class.getCanonicalName());
            Method removeBondMethod;
            removeBondMethod = btDeviceInstance.getMethod("removeBond");
            removeBondMethod.invoke(btDevice);
        } catch (Throwable t) {
        }
    }

    public void save() {
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        app.getPreferences();
        Gson gson = new Gson();
        String pending = gson.toJson(pendingDevices, DEVICE_MAP_TYPE);
        String saved = gson.toJson(savedDevices, DEVICE_MAP_TYPE);
        String devices = gson.toJson(this.devices, DEVICE_MAP_TYPE);
        // The devices map replaces the printers JSON that loadDevices reads.
        GenericMSellerApp.getInstance().getDbManager().getTecData().setPrinters(devices);
    }
}
