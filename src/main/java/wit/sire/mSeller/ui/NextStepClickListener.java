/*
 * Steps a ConfirmDialog through a list of pending DatedRecords, one per click, reporting each
 * record's state as it goes. When the list runs out, the dialog closes and the login flow goes on,
 * either to unread notifications if id 1013 is allowed or to redirectToLogin.
 */
package wit.sire.mSeller.ui;

import android.view.View;

import java.util.List;

import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.custom.ConfirmDialog;

class NextStepClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ConfirmDialog dialog;
    /**
     * Shared with the code that created the dialog and consumed from the front, so it shrinks on
     * each click.
     */
    final List pending;
    final TransactionContext response;

    NextStepClickListener(LoginActivity activity, ConfirmDialog dialog, List pending, TransactionContext response) {
        this.activity = activity;
        this.dialog = dialog;
        this.pending = pending;
        this.response = response;
    }

    public void onClick(View view) {
        // Reports the record still shown, by its id.
        this.activity.notificationsListHandler.requestNotificationState(this.activity.pendingOperation, 0, this.dialog.item.getId().longValue());
        // With two records left, two more clicks show them and the third ends the sequence.
        if (this.pending.size() == 0) {
            this.dialog.dismiss();
            if (this.response.getAllowedIds().contains(Integer.valueOf(1013))) {
                LoginActivity.openUnreadNotifications(this.activity, this.response);
                return;
            }
            this.activity.redirectToLogin();
            return;
        }
        // remove(0) keeps the records in list order and shrinks the list; the dialog's item must
        // be replaced here so the next click reports the newly shown record.
        this.dialog.item = ((DatedRecord) this.pending.remove(0));
        this.dialog.setMessage(this.dialog.item.getDescription());
        this.dialog.setTitle(this.dialog.item.getName());
    }
}
