/*
 * Sends a popup menu choice to the user details activity's options handler, reached through the
 * menu click listener that built the popup.
 */
package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class UserMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final UserMenuClickListener listener;

    UserMenuItemClickListener(UserMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // Returns the handler's boolean so the popup knows whether the item was consumed.
        return listener.activity.onOptionsItemSelected(item);
    }
}
