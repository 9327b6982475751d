/*
 * On click, builds a popup menu anchored on the activity's options button, fills it from the
 * userdetails menu resource and shows it.
 */
package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.View;

import wit.sire.mSeller.R;

class UserMenuClickListener implements View.OnClickListener {

    final UserDetailsActivity activity;

    UserMenuClickListener(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup uses the themed context of the activity's support action bar, so that action
        // bar must exist when the click happens.
        final PopupMenu popup = new PopupMenu(activity.getSupportActionBar().getThemedContext(), activity.optionsButton, 0);
        final MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.userdetails, popup.getMenu());
        // Item clicks go back through this listener to the activity's options handler.
        popup.setOnMenuItemClickListener(new UserMenuItemClickListener(this));
        popup.show();

    }
}
