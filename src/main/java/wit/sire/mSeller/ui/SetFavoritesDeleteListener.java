package wit.sire.mSeller.ui;

import android.view.View;

/**
 * Passes the click and its view to SetFavoritesActivity.deleteFavorites.
 */
class SetFavoritesDeleteListener implements View.OnClickListener {
	final SetFavoritesActivity mActivity;

	SetFavoritesDeleteListener(SetFavoritesActivity setFavoritesActivity) {
		mActivity = setFavoritesActivity;
	}

	@Override
	public void onClick(View v) {
		SetFavoritesActivity.deleteFavorites(mActivity, v);
	}
}
