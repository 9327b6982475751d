/*
 * Finds a Bluetooth printer and sends a bitmap or raw byte arrays to it, reporting each stage to
 * the ProgressListener. findPrinter either uses the device fixed by a MAC address given to the
 * constructor or walks the entries returned by the shared BluetoothPairing, bonding where needed
 * and keeping the first wrapper that connects. printBitmap and printRaw call findPrinter on every
 * print, write through the connected wrapper and disconnect. They return a CodeLabel of 402 when
 * no printer connects, 20 when writing fails and 0 on success.
 */
package app.device.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import java.util.Iterator;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothDiscovery;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.SelectableOption;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;

public class BluetoothPrinter
  extends Transport
{
  private static final BluetoothPairing printerManager = BluetoothPairing.getInstance();
  /**
   * Set only by the constructor when given a valid address; while null, findPrinter searches the
   * list instead.
   */
  private BluetoothDevice device = null;
  
  private ProgressListener listener;
  
  public BluetoothPrinter(ProgressListener listener)
  {
    this.listener = listener;
  }
  
  public BluetoothPrinter(ProgressListener listener, String macAddress)
  {
    this.listener = listener;
    // An empty or malformed address leaves device null, so printing falls back to the list; a
    // valid one starts bonding at once, and findPrinter checks the bond state again before
    // connecting.
    if ((macAddress != null) && (!macAddress.isEmpty()) && (BluetoothAdapter.checkBluetoothAddress(macAddress)))
    {
      device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
      printerManager.createBond(device);
    }
  }
  
  /**
   * Returns a connected printer wrapper, or null when no candidate bonds and connects; every call
   * repeats the search and its waits, blocking the calling thread for seconds.
   */
  private wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter findPrinter()
  {
    BluetoothPairing bluetoothManager = BluetoothPairing.getInstance();
    
    listener.reportProgress(ViewUtils.getString(R.string.searching_for_devices));
    
    wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter deviceFound = null;
    wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter printerAux;
    if (device == null)
    {
      // Try each known printer until one accepts a connection
      Iterator<SelectableOption> printerIterator = BluetoothPairing.getInstance().getNonPrinters().iterator();
      printerAux = null;
      while (printerIterator.hasNext())
      {
        SelectableOption printerOption = printerIterator.next();
        BluetoothDevice branchPrinter;
        try
        {
          // Each entry's label is used as the MAC address and, further down, its description as
          // the pairing PIN; an entry whose lookup or wrapper creation throws is skipped.
          branchPrinter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printerOption.getLabel());
          printerAux = new wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter(branchPrinter);
        }
        catch (Exception e)
        {
          continue;
        }

        try
        {
          if (!printerAux.isBonded())
          {
            BluetoothDiscovery.setPin(printerOption.getDescription());
            bluetoothManager.createBond(printerAux.getDevice());
            // Waits up to 8 seconds on the current thread's own monitor for bonding; a notify on
            // this thread ends the wait early.
            synchronized (Thread.currentThread())
            {
              Thread.currentThread().wait(8000L);
            }
          }
          printerAux = new wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter(branchPrinter);
        }
        catch (Exception ex)
        {
          printerAux = null;
          continue;
        }

        boolean conection;
        try
        {
          synchronized (Thread.currentThread())
          {
            // A one-second pause comes before every connect attempt; an exception here or from
            // connect drops this entry and moves on.
            Thread.currentThread().wait(1000L);
          }
          conection = printerAux.connect();
        }
        catch (Exception exception)
        {
          printerAux = null;
          continue;
        }
        // The first entry that connects ends the loop with printerAux set; if every entry fails,
        // printerAux is null and findPrinter returns null.
        if (conection)
        {
          break;
        }
        printerAux = null;
      }
    }
    else
    {
      printerAux = new wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter(device);
      // Unlike the list path, an interrupted 7-second bond wait does not abandon the device;
      // connecting is still tried.
      if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
        bluetoothManager.createBond(printerAux.getDevice());
        try
        {
          synchronized (Thread.currentThread())
          {
            Thread.currentThread().wait(7000L);
          }
        }
        catch (InterruptedException exception1) {}
      }
      try
      {
        // On a refused connection the bond is removed if it exists, so the next call finds the
        // device unbonded and bonds it again.
        if (!printerAux.connect())
        {
          String errorMessage = "Failed for Printer: " + device.getAddress();
          if (printerAux.isBonded()) {
            bluetoothManager.removeBond(printerAux.getDevice());
          }
          printerAux = null;
        }
      }
      catch (Exception ex)
      {
        ViewUtils.newBuilder("Failed for Printer: ").append(device.getName()).toString();
        printerAux = null;
      }
    }
    deviceFound = printerAux;
    
    return deviceFound;
  }
  
  public CodeLabel printBitmap(Bitmap bitmap)
  {
    // result stays null unless a write throws, which is how the success branch below tells the two
    // outcomes apart.
    CodeLabel result = null;
    wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter device = findPrinter();
    if (device == null)
    {
      result = new CodeLabel(402, ViewUtils.getString(R.string.no_devices_found));
    }
    else
    {
      listener.reportProgress(GenericMSellerApp.getInstance().getResources().getString(R.string.printing_to_device, new Object[] { device.getDevice().getName() }));
      try
      {
        device.printBitmap(bitmap);
      }
      catch (Exception ex)
      {
        device.disconnect();
        result = new CodeLabel(20, ViewUtils.getString(R.string.error_while_printing));
      }
      if (result == null)
      {
        device.disconnect();
        // Uses the field, not the local wrapper: only a printer given by address loses its bond
        // after printing, while printers found from the list stay bonded.
        if (this.device != null) {
          printerManager.removeBond(this.device);
        }
        result = new CodeLabel(0, ViewUtils.getString(R.string.printing_successfull));
      }
    }
    return result;
  }
  
  @Override
  public CodeLabel send(String bytes)
  {
    return null;
  }
  
  /**
   * Writes each array in order over one connection; if one write throws, the rest are skipped, the
   * printer is disconnected and code 20 is returned.
   */
  public CodeLabel printRaw(byte[]... bytes)
  {
    CodeLabel result = null;
    wit.sire.mSeller.core.operations.printing.bluetooth.BluetoothPrinter btPrinter = findPrinter();
    if (btPrinter == null)
    {
      result = new CodeLabel(402, null);
    }
    else
    {
      listener.reportProgress(ViewUtils.getString(R.string.device_found));
      listener.reportProgress(GenericMSellerApp.getInstance().getResources().getString(R.string.printing_to_device, new Object[] { btPrinter.getDevice().getName() }));
      try
      {
        for (byte[] message : bytes) {
          btPrinter.writeBytes(message);
        }
      }
      catch (Exception ex)
      {
        btPrinter.disconnect();
        result = new CodeLabel(20, null);
      }
      if (result == null)
      {
        btPrinter.disconnect();
        if (device != null) {
          printerManager.removeBond(device);
        }
        result = new CodeLabel(0, null);
      }
    }
    return result;
  }
}
