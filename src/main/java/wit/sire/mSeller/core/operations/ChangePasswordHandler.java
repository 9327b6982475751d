/*
 * Submits a new password (operation 9) and, once the server accepts it, stores it on the current
 * user. requestChangePassword keeps the password in a field because onResponse needs it after the
 * reply arrives. On success the current AccountProfile takes the password as its tag, recomputes
 * its digest, and is saved back to the app. The callback then receives the outcome, or code -1 if
 * no reply or id set came back.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.DescriptionValue;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.ReportEntry;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class ChangePasswordHandler extends OperationHandler {
    /**
     * Password from the latest request, applied to the profile only after a successful reply.
     */
    private String password;

    @Override
    public void onResponse(ScopedValue<BaseResponse> response) {
        if (response != null && response.getIds() != null) {
            boolean succeeded = response.getIds().remove(0);

            if (succeeded) {

                AccountProfile user = GenericMSellerApp.getInstance().getCurrentUser();

                // The tag is set before recomputeDigest, so any digest derived from the tag
                // reflects the new password.
                user.setTag(password);
                user.recomputeDigest();

                // Stores the updated profile back as the app's current user.
                GenericMSellerApp.getInstance().setCurrentUserModel(user);
            }

            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId, response.getIds(),
                        succeeded, response.getLabel()));
            }
        } else {
            if (enabled) {
                callback.onItemSelected(new TransactionContext(operationId,
                        new LinkedHashSet<>(Arrays.asList(-1)), false,
                        response != null ? response.getLabel() : null));
            }
        }
    }

    public void requestChangePassword(ChoiceCallback callback, Context context, String password) {
        operationId = 9;
        this.callback = callback;
        this.context = context;
        this.password = password;

        ReportEntry m = new DescriptionValue(operationId, password);

        new MessageTask(this).execute(m);
    }
}
