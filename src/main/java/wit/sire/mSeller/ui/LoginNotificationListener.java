/*
 * Steps through a queue of notices in a confirm dialog, one notice per button tap. Each tap first
 * reports state 1 for the notice on screen through the activity's notifications handler. It then
 * shows the next notice from the head of the shared list or, when the list is empty, dismisses the
 * dialog and moves on. The button reads close on the last notice and next before that.
 */
package wit.sire.mSeller.ui;

import android.view.View;

import java.util.List;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.custom.ConfirmDialog;

class LoginNotificationListener implements View.OnClickListener {
    final LoginActivity activity;
    final ConfirmDialog dialog;
    final List notices;
    final TransactionContext response;

    LoginNotificationListener(LoginActivity loginActivity, ConfirmDialog confirmDialog, List list, TransactionContext transactionContext) {
        this.activity = loginActivity;
        this.dialog = confirmDialog;
        this.notices = list;
        this.response = transactionContext;
    }

    @Override
    public void onClick(View view) {
        // The report is sent before the list is checked, so the last notice is reported too.
        this.activity.notificationsListHandler.requestNotificationState(this.activity.pendingOperation, 1, this.dialog.item.getId().longValue());
        if (this.notices.size() == 0) {
            this.dialog.dismiss();
            // Code 1013 leads to the unread notifications; otherwise the activity's
            // redirectToLogin runs.
            if (this.response.getAllowedIds().contains(Integer.valueOf(1013))) {
                LoginActivity.openUnreadNotifications(this.activity, this.response);
            } else {
                this.activity.redirectToLogin();
            }
        } else {
            // remove(0) consumes the caller's list. With two notices queued, the first tap shows
            // one and leaves one with the next label, the second tap leaves none with the close
            // label, and the third tap exits.
            this.dialog.item = (DatedRecord) this.notices.remove(0);
            this.dialog.setDescription(this.dialog.item.getDescription());
            this.dialog.setTitle(this.dialog.item.getName());
            if (this.notices.size() == 0) {
                this.activity.notificationButtonLabel = this.activity.getString(R.string.notification_close);
            } else {
                this.activity.notificationButtonLabel = this.activity.getString(R.string.notification_next);
            }
            this.dialog.setNextButton(this.activity.notificationButtonLabel, this);
        }
    }
}
