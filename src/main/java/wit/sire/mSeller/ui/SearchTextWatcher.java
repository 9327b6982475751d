/*
 * Sends each search-bar change to the sellers adapter's filter so the list narrows while typing;
 * only onTextChanged does any work.
 */
package wit.sire.mSeller.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the sellers list by the text typed in the search bar.
 */
class SearchTextWatcher implements TextWatcher {
    final SellersListV2Activity activity;

    SearchTextWatcher(SellersListV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing before the activity has set sellersAdapter is ignored, and this watcher does not
        // replay it later.
        if (activity.sellersAdapter != null) {
            activity.sellersAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
