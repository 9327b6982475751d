/*
 * Click listener that closes SetFavoritesActivity with RESULT_CANCELED, so the screen that started
 * it receives a cancelled result.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.view.View;

class SetFavoritesCancelListener implements View.OnClickListener {
	final SetFavoritesActivity mActivity;

	SetFavoritesCancelListener(SetFavoritesActivity setFavoritesActivity) {
		mActivity = setFavoritesActivity;
	}

	@Override
	public void onClick(View v) {
		mActivity.setResult(Activity.RESULT_CANCELED);
		mActivity.finish();
	}
}
