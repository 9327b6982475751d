/*
 * Click handler that, for any clicked view, calls logoutAndRedirect(true) on the
 * EntityNotificationDetails it was built with.
 */
package wit.sire.mSeller.ui.details;

import android.view.View;

class NotificationDetailsClickListener implements View.OnClickListener {

    final EntityNotificationDetails details;
    NotificationDetailsClickListener(EntityNotificationDetails entityNotificationDetails) {
        this.details = entityNotificationDetails;
    }

    /**
     * Shows the options menu (delete, mark unread).
     */
    @Override
    public void onClick(View v) {
        details.logoutAndRedirect(true);
    }
}
