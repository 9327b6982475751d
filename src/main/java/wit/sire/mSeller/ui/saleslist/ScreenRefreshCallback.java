package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Interface to have a callback for the activity to refresh.
 */
public interface ScreenRefreshCallback {
    /**
     * Called with a fragment's newly inflated root view before it is handed back to the system.
     */
    void refreshScreen(View rootView);
}
