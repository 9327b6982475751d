/*
 * Lists the printers known to BluetoothPairing and lets the user toggle or delete the tapped one.
 * The adapter holds its own copy of the devices, so each change is applied both to
 * BluetoothPairing and to that copy, then notifyDataSetChanged redraws the list. Tapping a row
 * records selectedPosition and reveals the bottom panel, whose two buttons act on that position
 * through their listeners. BluetoothPairing is saved in both finish and onDestroy.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.SelectableOption;

public class ManageKnownPrinters extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Each row's icon follows isSelected: selected shows the blacklisted printer drawable,
	 * otherwise the whitelisted one. The row text is the option's code, while the calls to
	 * BluetoothPairing use its label.
	 */
	private class PrinterListAdapter extends BaseAdapter {
		ArrayList<SelectableOption> devices;
		private Context context;

		public PrinterListAdapter(Context context,
				Collection<SelectableOption> printers) {
			this.context = context;
			this.devices = new ArrayList<SelectableOption>(printers);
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
		public long getItemId(int position) {
			// Every row reports id 0; the click handling here relies on position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			SelectableOption device = devices.get(position);
			View rowView = inflater.inflate(R.layout.bt_list_template, parent,
					false);
			rowView.setSelected(false);
			rowView.requestFocusFromTouch();
			TextView deviceName = (TextView) rowView
					.findViewById(R.id.btDeviceName);
			deviceName.setCompoundDrawablesWithIntrinsicBounds(
					device.isSelected() ? R.drawable.printer_normal_blacklisted
							: R.drawable.printer_normal_whitelisted, 0, 0, 0);
			deviceName.setText(device.getCode());
			return rowView;
		}

	}

	private ListView deviceList;
	PrinterListAdapter adapter;
	private TextView noDevicesLabel;
	private Button changeStatusButton;
	private Button deletePrinterButton;
	private View bottomPanel;

	/**
	 * Starts at 0 as an int field and is set to -1 after a delete, which deleteSelectedPrinter
	 * treats as no row selected.
	 */
	int selectedPosition;
	private View selectedView;

	// toggles the status of the selected printer
	static void togglePrinterStatus(ManageKnownPrinters printers) {
		boolean selected = ((SelectableOption) printers.adapter
				.getItem(printers.selectedPosition)).isSelected();
		String label = ((SelectableOption) printers.adapter
				.getItem(printers.selectedPosition)).getLabel();
		BluetoothPairing.getInstance().setPrinter(label, !selected);
		((SelectableOption) printers.adapter
				.getItem(printers.selectedPosition)).setSelected(!selected);
		printers.adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing when selectedPosition is -1.
	 */
	protected void deleteSelectedPrinter() {
		if (selectedPosition >= 0) {
			SelectableOption device = (SelectableOption) adapter
					.getItem(selectedPosition);
			BluetoothPairing.getInstance().removeDevice(device.getLabel());
			// Removed by position from the adapter copy after the store. Setting -1 afterwards
			// and hiding the buttons leave nothing to act on until a row is tapped again.
			adapter.devices.remove(selectedPosition);
			adapter.notifyDataSetChanged();
			selectedPosition = -1;
			bottomPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_management);
		setupActionBar();
		BluetoothPairing bluetoothPairing = BluetoothPairing.getInstance();
		deviceList = (ListView) findViewById(R.id.btDeviceList);
		adapter = new PrinterListAdapter(this, bluetoothPairing.getDevices());
		noDevicesLabel = (TextView) findViewById(R.id.btNoDevicesLabel);
		if (adapter.devices.size() == 0) {
			noDevicesLabel.setVisibility(View.VISIBLE);
		}
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);
		deviceList.setFocusable(true);
		deviceList.requestFocus();
		bottomPanel = findViewById(R.id.btManageBottomPanel);
		changeStatusButton = (Button) findViewById(R.id.changePrinterStatus);
		deletePrinterButton = (Button) findViewById(R.id.btDeletePrinter);
		bottomPanel.setVisibility(View.GONE);

		changeStatusButton
				.setOnClickListener(new ManageKnownPrintersClickListener(this));

		deletePrinterButton
				.setOnClickListener(new ManageKnownPrintersClickListener2(this));

	}

	/**
	 * Saving here and in onDestroy stores the changes on both ways out of the screen.
	 */
	@Override
	public void finish() {
		BluetoothPairing.getInstance().save();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		BluetoothPairing.getInstance().save();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The previous row's highlight is cleared before the new one is set, so only the last
		// tapped row looks selected.
		if (selectedPosition >= 0 && selectedView != null) {
			selectedView.setSelected(false);
			selectedView.invalidate();
		}
		
		selectedView = view.findViewById(R.id.btListTemplate);
		selectedPosition = position;
		selectedView.setSelected(true);
		selectedView.invalidate();
		bottomPanel.setVisibility(View.VISIBLE);
	}
}
