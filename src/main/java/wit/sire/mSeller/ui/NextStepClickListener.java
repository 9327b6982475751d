package wit.sire.mSeller.ui;

import android.view.View;

import java.util.List;

import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.ui.custom.ConfirmDialog;

/**
 * Steps through pending records in one ConfirmDialog, reporting each shown record before moving
 * on.
 */
class NextStepClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final ConfirmDialog dialog;
    final List pending;
    final TransactionContext response;

    NextStepClickListener(LoginActivity activity, ConfirmDialog dialog, List pending, TransactionContext response) {
        this.activity = activity;
        this.dialog = dialog;
        this.pending = pending;
        this.response = response;
    }

    public void onClick(View view) {
        // Reports the record still shown, by its id. current must be set before the first click.
        this.activity.notificationsListHandler.request(this.activity.pendingOperation, 0, this.dialog.current.getId().longValue());
        // With nothing left, the dialog closes. Allowed id 1013 leads to unread notifications,
        // otherwise to login.
        if (this.pending.size() == 0) {
            this.dialog.dismiss();
            if (this.response.getAllowedIds().contains(Integer.valueOf(1013))) {
                this.activity.showUnreadNotifications(this.response);
                return;
            }
            this.activity.redirectToLogin();
            return;
        }
        // Takes from the front, so records appear in list order and the list shrinks each click.
        this.dialog.current = ((DatedRecord) this.pending.remove(0));
        this.dialog.setMessage(this.dialog.current.getDescription());
        this.dialog.showItem(this.dialog.current.getCode(), this.response.getAllowedIds());
    }
}
