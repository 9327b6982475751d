/*
 * Restarts the app from a dialog button. It resets caches and relaunches the splash screen with
 * CLEAR_TOP through the fragment's activity, then dismisses the dialog. Unlike
 * LogoutClickListener, it leaves the current user in place.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.SplashScreen;

class RestartAppListener implements android.view.View.OnClickListener {
	
	final BaseFragment fragment;
	
	RestartAppListener(final BaseFragment m) {
		fragment = m;
	}
	
	@Override
	public void onClick(View v)	{
		MSeller.getInstance().resetCaches();
		final Intent intent = new Intent(fragment.getActivity().getApplicationContext(), SplashScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		fragment.getActivity().startActivity(intent);
		fragment.dialog.dismiss();
	}
}
