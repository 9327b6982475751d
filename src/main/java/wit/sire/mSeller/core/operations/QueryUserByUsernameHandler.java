/*
 * Logs a user in in two steps. startQueryUserByUsername sends the username alone. On success,
 * onResponse passes the returned ticket id, together with the password kept from the start call,
 * to a new LoginHandler that reports to the same callback. The username and password stay in
 * fields between the two calls, so the start method must run before the reply arrives. A failed or
 * missing reply is reported directly by this handler.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.TokenRecord;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.TicketResponse;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class QueryUserByUsernameHandler extends OperationHandler {

    private String username;
    private String password;

    private LoginHandler loginHandler;

    public QueryUserByUsernameHandler() {
        super();
    }

    public void startQueryUserByUsername(ChoiceCallback callback, Context context, String username, String password) {
        this.operationId = 48;
        this.callback = callback;
        this.context = context;

        this.username = username;
        // Only the username goes into this first request; the password waits in its field for the
        // login step.
        this.password = password;

        TokenRecord tokenRecord = new TokenRecord(this.operationId, this.username);

        new MessageTask(this).execute(tokenRecord);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The login handler is reached only after a successful reply has created it.
        if (loginHandler != null) {
            loginHandler.setEnabled(enabled);
        }
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        if (gapiResponse==null || gapiResponse.getIds()==null) {
            if (!enabled)
                return;

            callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet<>(Arrays.asList(-1)), false, (gapiResponse!=null?gapiResponse.getLabel():null)));
        } else {
            // success is true only when id 0 was in the set; removing it leaves just the other ids
            // for a failure report.
            boolean success = gapiResponse.getIds().remove(0);
            if (success) {
                // The value is cast to TicketResponse, and its ticket id is sent to the login
                // request as a string.
                TicketResponse response = (TicketResponse) gapiResponse.getValue();
                // the login request reports the result instead of this handler
                loginHandler = new LoginHandler();
                loginHandler.setEnabled(enabled);
                loginHandler.requestLogin(callback, context, response.getTicketId().toString(), password, username);
            } else {
                if (enabled) {
                    callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), false, gapiResponse.getLabel()));
                }
            }
        }
    }
}
