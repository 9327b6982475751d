/*
 * Runnable that, when run, calls BaseActivity.forceLogout on the held activity with the flag true.
 */
package wit.sire.mSeller.ui;

class BaseActivityDeferredTask implements Runnable { 
	final BaseActivity activity; 
	BaseActivityDeferredTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BaseActivity.forceLogout(activity, true);
	}
}
