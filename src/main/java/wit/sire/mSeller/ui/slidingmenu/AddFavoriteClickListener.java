/*
 * Opens the favourites editor when an "add favourite" slot is tapped. A tap is ignored while the
 * host fragment reports busy.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.SetFavoritesActivity;

class AddFavoriteClickListener implements View.OnClickListener{
	final VendingFragment host;
	AddFavoriteClickListener (VendingFragment obj) {
		host = obj;
	}
	@Override
	public void onClick(View v) {
		if (host.isBusy())
			return;
		host.startBusyWindow();
		Intent intent = new Intent(v.getContext(), SetFavoritesActivity.class);
		// The activity, not the fragment, starts the editor with request code 1, so the activity's
		// onActivityResult receives the result first.
		host.getActivity().startActivityForResult(intent, 1);
	}
}
