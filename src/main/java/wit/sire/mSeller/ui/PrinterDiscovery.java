/*
 * Activity that scans for nearby Bluetooth devices, lists them, and lets the user test-print on a
 * chosen one and store it in BluetoothPairing as whitelisted or blacklisted. onCreate starts a
 * scan through toggleDiscovery. onDeviceFound appends each device to the list, and onDevicesFound
 * ends the scan and builds one DeviceState per listed device. Row taps set selectedIndex, and the
 * print-test and whitelist paths run through confirmPairing and checkAssociation, where
 * onError(-1) continues into a test print or a save. onItemSelected shows the printing outcome and
 * can finish a pending whitelist; selectedIndex, pendingIndex and operationInProgress carry state
 * between these callbacks.
 */
package wit.sire.mSeller.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothDiscovery;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.bluetooth.discovery.DeviceDiscoveryListener;
import wit.sire.mSeller.bluetooth.discovery.ErrorListener;
import wit.sire.mSeller.common.model.SelectableOption;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.printing.PrinterTestHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class PrinterDiscovery
    extends BaseActivity
    implements DeviceDiscoveryListener, ErrorListener, AdapterView.OnItemClickListener,
    View.OnClickListener {
  ListView deviceList;
  Button discoveryButton;

  private Button printTestButton;

  /**
   * Both button labels are resolved once, when the class loads, from the MSeller instance's
   * resources.
   */
  private static final String stopDiscoveryLabel = MSeller.getInstance()
      .getString(R.string.stop_discovery);
  private static final String startDiscoveryLabel = MSeller.getInstance()
      .getString(R.string.start_discovery);
  /**
   * One entry per list position, created only in onDevicesFound and indexed by selectedIndex, so
   * code acting on the selected row needs a finished scan.
   */
  DeviceState deviceStates[];
  /**
   * True from the start of a scan until onDevicesFound or a stop toggle; row taps are ignored
   * meanwhile.
   */
  private boolean discovering = false;
  /**
   * Position of the highlighted row, or -1 when none; each new scan resets it.
   */
  private int selectedIndex = -1;
  private View selectedView = null;
  private DeviceListAdapter deviceAdapter;
  /**
   * While true, addSelectedDevice and confirmPairing do nothing; confirmPairing sets it before a
   * test print, and onItemSelected or an error in onError clears it.
   */
  boolean operationInProgress;

  /**
   * Row whose whitelisting waits for a successful test print, or -1; onItemSelected completes it
   * and resets it.
   */
  private int pendingIndex = -1;
  LinearLayout controlPanel;
  /**
   * Set on each accepted row tap; while true, further taps are ignored.
   */
  boolean selectionLocked = false;

  private Button whitelistButton;

  private Button blacklistButton;

  private LinearLayout bottomPanel;

  private PrinterTestHandler testHandler;

  /**
   * Per-device progress: tested becomes true after a successful print or an unflagged onError(-1),
   * pin is stored with the device when it is added, and enabled is what onError passes to
   * addSelectedDevice.
   */
  class DeviceState {
    public boolean tested;
    public String pin;
    public boolean enabled;

    DeviceState(PrinterDiscoveryItemClickListener printerDiscoveryItemClickListener) {
      pin = null;
      tested = false;
      enabled = true;
    }
  }

  /**
   * Holds discovered devices in arrival order, so list positions equal indices in deviceStates.
   */
  private final class DeviceListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BluetoothDevice> devices;

    public DeviceListAdapter(Context context) {
      super();
      this.context = context;
      devices = new ArrayList<BluetoothDevice>();
    }

    /**
     * Returns null instead of throwing for positions at or past the end.
     */
    public BluetoothDevice getDevice(int position) {
      if (devices != null && position < devices.size()) {
        return devices.get(position);
      }
      return null;
    }

    public void addDevice(BluetoothDevice device) {
      devices.add(device);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return devices.size();
    }

    @Override
    public Object getItem(int position) {
      return devices.get(position);
    }

    @Override
    public long getItemId(int arg0) {
      return 0;
    }

    /**
     * Reuses the recycled row if one is given, otherwise inflates bt_list_template; a failing name
     * lookup shows unknown_printer_name.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View vi = convertView;
      if (convertView == null) {
        vi = inflater.inflate(R.layout.bt_list_template, parent, false);
      }

      TextView deviceName = (TextView) vi
          .findViewById(R.id.btDeviceName);
      try {
        deviceName.setText(devices.get(position).getName());
      } catch (Exception e) {
        deviceName.setText(R.string.unknown_printer_name);
      }

      // A device already stored in BluetoothPairing gets an icon from its selected flag,
      // blacklisted when selected and whitelisted otherwise; for other devices no drawable is set
      // here.
      SelectableOption devO = BluetoothPairing.getInstance().getDevice(
          devices.get(position).getAddress());

      if (devO != null) {
        deviceName.setCompoundDrawablesWithIntrinsicBounds(
            devO.isSelected() ? R.drawable.printer_blacklisted_selector
                : R.drawable.printer_whitelisted_selector, 0, 0, 0);
      }

      return vi;
    }
  }

  @Override
  public void onBondStateChanged(BluetoothDevice device) {
  }

  /**
   * Sizes deviceStates to the devices listed so far; each starts untested, enabled and without a
   * pin.
   */
  @Override
  public void onDevicesFound(List<BluetoothDevice> devices) {
    discovering = false;
    discoveryButton.setText(startDiscoveryLabel);
    feedbackFragment.showSuccessMessage(getString(R.string.discoveryFinished));
    deviceStates = new DeviceState[deviceAdapter.getCount()];
    for (int i = 0; i < deviceStates.length; i++) {
      deviceStates[i] = new DeviceState(null);
    }
  }

  /**
   * A code of -1 continues the current flow, and any other code shows error_while_checking and
   * clears operationInProgress. With -1, a flagged operation hides the list and starts a
   * PrinterTestHandler test print on the selected device. The flag is set by confirmPairing for a
   * bonding or bonded device that already has a pin. Without the flag, the selected device is
   * marked tested and passed to addSelectedDevice.
   */
  @Override
  public void onError(int error) {
    if (error == -1) {
      if (operationInProgress) {
        operationInProgress = true;
        discoveryButton.setVisibility(View.GONE);
        deviceList.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        attachFeedbackDefault();
        BluetoothDevice dev = ((DeviceListAdapter) deviceList.getAdapter())
            .getDevice(selectedIndex);
        String.format("Going to test printer number %d with  mac %s and name %s",
            selectedIndex, dev.getAddress(), dev.getName());
        testHandler = new PrinterTestHandler();
        testHandler.printTest(this, this, deviceAdapter.getDevice(selectedIndex));
      } else {
        deviceStates[selectedIndex].tested = true;
        addSelectedDevice(deviceStates[selectedIndex].enabled);
      }
    } else {
      dialog = new MessageDialog(this, this);
      dialog.setMessage(getString(R.string.error_while_checking));
      dialog.setCloseListener(new PrinterDiscoveryDismissListener2(this));
      dialog.show();
      operationInProgress = false;
    }
  }

  /**
   * Moves the orange highlight from the previous row to the tapped one, records its position and
   * shows the control panel; a PrinterDiscoveryResetRunnable is posted to run 250 ms later.
   */
  @Override
  public void onItemClick(AdapterView<?> l, View v, int position, long id) {
    if (!discovering && !selectionLocked) {
      attachFeedback();

      selectionLocked = true;

      if (selectedIndex >= 0 && selectedView != null) {
        selectedView.setBackgroundColor(Color.TRANSPARENT);
        selectedView.findViewById(R.id.btDeviceName)
            .setSelected(false);
      }

      selectedView = v.findViewById(R.id.btListTemplate);
      selectedView.setBackgroundColor(getResources().getColor(
          R.color.apporange));
      selectedView.findViewById(R.id.btDeviceName).setSelected(true);
      selectedIndex = position;

      controlPanel.setVisibility(View.VISIBLE);
      deviceList.clearFocus();

      Handler handler = new Handler();
      handler.postDelayed(new PrinterDiscoveryResetRunnable(this), 250);
    }
  }

  // Bridge that lets the pairing dialog listener start the association check.
  static void startAssociation(PrinterDiscovery discovery, String pin) {
    discovery.checkAssociation(pin);
  }

  /**
   * Bond states are ordered BOND_NONE 10, BOND_BONDING 11, BOND_BONDED 12. Only an unpaired device
   * is paired here, with the given pin and this activity as listener; a device that is bonding or
   * bonded skips straight to onError(-1).
   */
  private void checkAssociation(String pin) {

    BluetoothPairing bt = BluetoothPairing.getInstance();
    BluetoothDevice dev = ((DeviceListAdapter) deviceList.getAdapter())
        .getDevice(selectedIndex);

    new StringBuilder("going to check association with: ").append(dev.getName()).append(" state: ")
        .append(dev.getBondState()).toString();

    if (dev.getBondState() < BluetoothDevice.BOND_BONDING) {
      bt.pair(dev, pin, this);
    } else {
      onError(-1);
    }
  }

  /**
   * Starting a scan clears the selection, registers this activity for discovery callbacks, turns
   * Bluetooth on if needed, cancels any running scan and replaces the list adapter; stopping
   * cancels the scan and clears discovering.
   */
  protected void toggleDiscovery() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    if (!discovering) {
      selectedIndex = -1;
      selectedView = null;

      BluetoothDiscovery.setListener(this);
      if (!adapter.isEnabled()) {
        adapter.enable();
      }

      if (adapter.isDiscovering()) {
        adapter.cancelDiscovery();
      }

      // A new adapter per scan drops earlier results, so positions restart at 0 to match the
      // deviceStates built afterwards.
      deviceAdapter = new DeviceListAdapter(this);
      deviceList.setAdapter(deviceAdapter);
      deviceList.setOnItemClickListener(this);

      adapter.startDiscovery();
      discovering = true;
      discoveryButton.setText(stopDiscoveryLabel);
      attachFeedbackDefault();

      feedbackFragment.setFeedbackText(getResources().getString(R.string.findingPrinters));

      controlPanel.setVisibility(View.GONE);
    } else {
      if (adapter.isDiscovering()) {
        adapter.cancelDiscovery();
      }
      discovering = false;
    }
  }

  /**
   * blacklist chooses the list the device is stored in. Whitelisting an untested device first
   * records pendingIndex and runs confirmPairing, so the device is stored only after it has been
   * marked tested. Blacklisting, or any tested device, is stored at once with its pin, and the
   * list is redrawn to show the new icon.
   */
  protected void addSelectedDevice(boolean blacklist) {

    if (!this.operationInProgress && selectedIndex > -1) {
      if (!deviceStates[selectedIndex].tested && !blacklist) {
        pendingIndex = selectedIndex;
        confirmPairing();
      } else {
        operationInProgress = true;
        BluetoothDevice device = ((DeviceListAdapter) deviceList.getAdapter())
            .getDevice(selectedIndex);
        String.format("Going to Add printer number %d with  mac %s and name %s",
            selectedIndex, device.getAddress(), device.getName());
        BluetoothPairing bt = BluetoothPairing.getInstance();
        bt.addDevice(deviceAdapter.getDevice(selectedIndex),
            blacklist, deviceStates[selectedIndex].pin);
        operationInProgress = false;
        deviceAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public void onDeviceFound(BluetoothDevice device) {
    deviceAdapter.addDevice(device);
  }

  /**
   * Routes all four buttons to onClick, keeps the control panel hidden until a row is picked and
   * starts a scan at once.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_btprinter);

    deviceList = (ListView) findViewById(R.id.btDeviceList);
    discoveryButton = (Button) findViewById(R.id.btDiscovery);
    printTestButton = (Button) findViewById(R.id.btPrintTest);
    whitelistButton = (Button) findViewById(R.id.whitelistBtPrinter);
    blacklistButton = (Button) findViewById(R.id.blacklistBtPrinter);
    bottomPanel = (LinearLayout) findViewById(R.id.searchBottomPanel);

    bottomPanel.setVisibility(View.VISIBLE);

    discoveryButton.setOnClickListener(this);
    whitelistButton.setOnClickListener(this);
    blacklistButton.setOnClickListener(this);
    printTestButton.setOnClickListener(this);

    controlPanel = (LinearLayout) findViewById(R.id.btControlPanel);
    setupActionBar();
    setActionBarTitle(getString(R.string.launchDiscoverPrinters));

    controlPanel.setVisibility(View.GONE);
    toggleDiscovery();
  }

  /**
   * Closes any open dialog, disables the last test handler, drops the discovery listener and saves
   * the pairing list before the base teardown.
   */
  @Override
  protected void onDestroy() {
    if (dialog != null) {
      dialog.dismiss();
    }

    if (testHandler != null) {
      testHandler.setEnabled(false);
    }
    BluetoothDiscovery.clearListener();
    BluetoothPairing.getInstance().save();
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    if (v == discoveryButton) {
      toggleDiscovery();
    } else {
      if (v == whitelistButton) {
        addSelectedDevice(false);
      } else if (v == blacklistButton) {
        addSelectedDevice(true);
      } else if (v == printTestButton) {
        // Print test goes straight to confirmPairing without setting pendingIndex.
        confirmPairing();
      }
    }
  }

  /**
   * A bonding or bonded device that already has a pin goes straight to the test print through
   * onError(-1). Any other device first loses an existing bond, then a yes/no dialog is shown
   * whose yes listener gets printerId.
   */
  protected void confirmPairing() {
    if (!operationInProgress && selectedIndex > -1) {
      // Copied so the dialog listener keeps the row that was chosen when the dialog opened.
      final int printerId = selectedIndex;
      BluetoothDevice device = deviceAdapter.getDevice(printerId);
      new StringBuilder("- Device Bond state ").append(device.getBondState()).toString();

      if (device.getBondState() >= BluetoothDevice.BOND_BONDING && deviceStates[selectedIndex].pin != null) {
        operationInProgress = true;
        onError(-1);
      } else {

        if (device.getBondState() >= BluetoothDevice.BOND_BONDING) {
          BluetoothPairing bt = BluetoothPairing.getInstance();
          bt.removeBond(device);
        }
        dialog = new MessageDialog(this, 2, this);
        dialog.setYesListener(new PrinterDiscoveryItemClickListener(this, printerId));
        dialog.setNoListener(new PrinterDiscoveryDismissListener(this));
        dialog.show();

      }
    }
  }

  /**
   * Transactions whose allowed ids include 66 or 1015 are left to BaseActivity. Any other is read
   * as a test-print result: enabled means success, and otherwise allowed id 20 selects
   * printing_error over printer_connection_error.
   */
  @Override
  public void onItemSelected(TransactionContext tx) {
    if ((tx.getAllowedIds().contains(66) || tx.getAllowedIds().contains(1015))) {
      super.onItemSelected(tx);
    } else {
      boolean needsRefill = false;
      // Cleared first so the addSelectedDevice call below passes its guard.
      operationInProgress = false;
      dialog = new MessageDialog(this, this);
      dialog.setCloseListener(new PrinterDiscoveryShowListener(this));
      if (tx.isEnabled()) {
        dialog.setMessage(getString(R.string.printing_successfull));
        dialog.show();
        deviceStates[selectedIndex].tested = true;
        // Example: tapping whitelist on untested row 2 sets pendingIndex 2. If row 2 is still
        // selected when the print succeeds, it is now tested and gets stored; pendingIndex returns
        // to -1 either way.
        if (pendingIndex == selectedIndex) {
          addSelectedDevice(false);
        }
      } else {
        if (tx.getAllowedIds() != null) {
          needsRefill = tx.getAllowedIds().contains(20);
        }
        dialog
            .setMessage(getString(needsRefill ? R.string.printing_error : R.string.printer_connection_error));
        dialog.show();
      }
      pendingIndex = -1;
    }
  }

  @Override
  public void finish() {
    BluetoothPairing.getInstance().save();
    super.finish();
  }

}
