/*
 * Sets the wrapped fragment's busy flag back to false each time the runnable runs.
 */
package wit.sire.mSeller.ui.fragments;

class ResetFlagRunnable implements Runnable {
	
	final BaseFragment fragment;
	
	ResetFlagRunnable(final BaseFragment f) {
		fragment = f;
	}
	
	@Override
	public void run() {
		fragment.busy = false;
	}
}
