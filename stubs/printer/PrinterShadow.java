package printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The paired Bluetooth printer. Robolectric's shadows stand for the adapter and the device; this adds
 * the insecure RFCOMM socket the app opens (Robolectric shadows only the secure one). Every socket
 * opened is one printout: the bytes the app writes to it. Use with @Config(shadows = PrinterShadow.class).
 */
@Implements(BluetoothDevice.class)
public class PrinterShadow extends ShadowBluetoothDevice {
    private static final List<ByteArrayOutputStream> printouts = new ArrayList<>();
    private static final List<Thread> readers = new ArrayList<>();

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(socket)).getOutputStreamSink();
        final ByteArrayOutputStream printout = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n; (n = sink.read(b)) >= 0; ) {
                    synchronized (printout) { printout.write(b, 0, n); }
                }
            } catch (IOException e) {
                // the app closed the socket
            }
        });
        reader.setDaemon(true);
        reader.start();
        synchronized (PrinterShadow.class) {
            printouts.add(printout);
            readers.add(reader);
        }
        return socket;
    }

    /** A bonded printer (device class imaging/printer, 0x680) known to the adapter, which is switched on. */
    public static BluetoothDevice pair(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        Parcel p = Parcel.obtain();
        p.writeInt(0x680);
        p.setDataPosition(0);
        shadow.setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(p));
        p.recycle();
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** The finished printouts: sockets the app has written to and closed. */
    public static synchronized List<byte[]> printouts() {
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < printouts.size(); i++) {
            if (!readers.get(i).isAlive()) out.add(printouts.get(i).toByteArray());
        }
        return out;
    }

    @Resetter
    public static synchronized void reset() {
        ShadowBluetoothDevice.reset();
        printouts.clear();
        readers.clear();
    }
}
