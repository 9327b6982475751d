/*
 * Menu screen under the manage printer list title that wires two buttons to
 * OpenPrinterDiscoveryListener and OpenKnownPrintersListener, each given this activity.
 */
package wit.sire.mSeller.ui;

import android.os.Bundle;
import android.widget.Button;

import wit.sire.mSeller.R;

public class ManagePrinters extends BaseActivity {
	private Button discoverPrintersButton;
	private Button manageBluetoothButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_printers);
		setupActionBar();
		setActionBarTitle(getString(R.string.title_activity_manage_printer_list));
		discoverPrintersButton = (Button) findViewById(R.id.discoverPrinters);
		discoverPrintersButton
				.setOnClickListener(new OpenPrinterDiscoveryListener(ManagePrinters.this));
		manageBluetoothButton = (Button) findViewById(R.id.manageBTPrinters);
		manageBluetoothButton
				.setOnClickListener(new OpenKnownPrintersListener(ManagePrinters.this));
	}
}
