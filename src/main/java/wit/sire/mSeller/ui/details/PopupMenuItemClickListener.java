/*
 * Forwards each popup item click to the sub-agent activity's onOptionsItemSelected, reached
 * through the owning OptionsMenuClickListener, and returns its result as the handled flag.
 */
package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final OptionsMenuClickListener owner;
    PopupMenuItemClickListener(OptionsMenuClickListener o) {
        owner = o;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return owner.activity.onOptionsItemSelected(item);
    }
}
