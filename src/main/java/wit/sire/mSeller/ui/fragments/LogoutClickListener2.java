/*
 * Logs out from the report fragment's error dialog: it clears the app-wide caches, returns to the
 * splash screen and closes the dialog.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.SplashScreen;

class LogoutClickListener2 implements View.OnClickListener {
	final FragmentReportDay fragment;
	
	LogoutClickListener2(FragmentReportDay fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		
		MSeller.getInstance().resetCaches();
		Intent intent = new Intent(fragment.getActivity()
				.getApplicationContext(), SplashScreen.class);
		// CLEAR_TOP drops any activities above an existing splash screen instance, so Back cannot
		// reach screens built from the cleared caches.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fragment.getActivity().startActivity(intent);
		fragment.errorDialog.dismiss();
	}
}
