package wit.sire.mSeller.ui.details;

import android.view.View;

class NotificationDetailsClickListener implements View.OnClickListener {

    final EntityNotificationDetails details;
    NotificationDetailsClickListener(EntityNotificationDetails entityNotificationDetails) {
        this.details = entityNotificationDetails;
    }

    /**
     * Only ever sets the details to visible; a repeated click leaves them shown.
     */
    @Override
    public void onClick(View v) {
        details.setVisible(true);
    }
}
