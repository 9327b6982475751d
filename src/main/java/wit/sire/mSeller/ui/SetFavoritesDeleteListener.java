/*
 * Button listener bound to the single SetFavoritesActivity given at construction, which it keeps
 * and uses for every click it receives.
 */
package wit.sire.mSeller.ui;

import android.view.View;

/**
 * Passes the click and its view to SetFavoritesActivity.onSaveClick.
 */
class SetFavoritesDeleteListener implements View.OnClickListener {
	final SetFavoritesActivity mActivity;

	SetFavoritesDeleteListener(SetFavoritesActivity setFavoritesActivity) {
		mActivity = setFavoritesActivity;
	}

	@Override
	public void onClick(View v) {
		SetFavoritesActivity.onSaveClick(mActivity, v);
	}
}
