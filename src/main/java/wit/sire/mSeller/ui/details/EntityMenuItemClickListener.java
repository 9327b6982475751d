/*
 * Sends a popup menu choice to the entity notification details activity's options handler, so
 * popup and action bar items share one handling path.
 */
package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class EntityMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final EntityNotificationDetails activity;

    EntityMenuItemClickListener(EntityNotificationDetails activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // The handler's boolean goes back unchanged, telling the popup whether the item was
        // consumed.
        return activity.onOptionsItemSelected(menuItem);
    }

}
