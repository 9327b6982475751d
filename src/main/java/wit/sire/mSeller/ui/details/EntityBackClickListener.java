/*
 * Sends a click on the entity notification details screen to that activity's own back handling, as
 * if back were pressed.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class EntityBackClickListener implements View.OnClickListener {

    /**
     * Held for the listener's lifetime so each click reaches the same activity.
     */
    final EntityNotificationDetails activity;

    EntityBackClickListener(EntityNotificationDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

}
