/*
 * Timed task that sets MSeller's shared failed-PIN counter back to zero.
 */
package wit.sire.mSeller.core;

class AttemptResetTask implements Runnable {
	final MSeller app;

	AttemptResetTask(MSeller mSeller) {
		this.app=mSeller;
	}

	@Override
	public void run() {
		if (app != null) {
			MSeller.failedAttempts = 0;
		}
	}
}
