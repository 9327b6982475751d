/*
 * Sends each search-bar change to the adapter's filter, so the sellers list narrows as text is
 * typed; the other callbacks are empty.
 */
package wit.sire.mSeller.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the sellers list by the text typed in the search bar.
 */
class SellersSearchWatcher implements TextWatcher {
    final SellersListActivity activity;

    SellersSearchWatcher(SellersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While adapter is still null, text changes are dropped and are not applied later.
        if (activity.adapter != null) {
            activity.adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
    }
}
