/*
 * Click handler that dismisses the dialog held by PrinterDiscovery and has no further effect.
 */
package wit.sire.mSeller.ui;

import android.view.View;

class PrinterDiscoveryDismissListener2 implements View.OnClickListener {
    final PrinterDiscovery discovery;

    PrinterDiscoveryDismissListener2(PrinterDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void onClick(View view) {
        discovery.dialog.dismiss();
    }
}
