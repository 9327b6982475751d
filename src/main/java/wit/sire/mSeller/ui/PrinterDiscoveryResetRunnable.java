/*
 * Runnable that sets PrinterDiscovery's selectionLocked field back to false when it is run.
 */
package wit.sire.mSeller.ui;

class PrinterDiscoveryResetRunnable implements Runnable {
    final PrinterDiscovery discovery;

    PrinterDiscoveryResetRunnable(PrinterDiscovery discovery) {
        this.discovery = discovery;
    }

    @Override
    public void run() {
        discovery.selectionLocked = false;
    }
}
