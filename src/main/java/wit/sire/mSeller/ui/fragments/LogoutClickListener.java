/*
 * Logs the user out from a dialog button. It clears the current user model and account profile,
 * resets caches, relaunches the splash screen and then dismisses the fragment's dialog. It needs
 * the fragment to still be attached to an activity when clicked.
 */
package wit.sire.mSeller.ui.fragments;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.SplashScreen;

class LogoutClickListener implements View.OnClickListener {
	
	final BaseFragment fragment;
	
	LogoutClickListener(final BaseFragment fr) {
		fragment = fr;
		}

		@Override
		public void onClick(View v) {
			MSeller.getInstance().setCurrentUserModel(null);
			MSeller.getInstance().onUserSet((AccountProfile)null);
			MSeller.getInstance().resetCaches();
			final Intent intent = new Intent(fragment.getActivity().getApplicationContext(), SplashScreen.class);
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing SplashScreen
			// instance in the task instead of stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			fragment.startActivity(intent);
			fragment.dialog.dismiss();
		}
	}
