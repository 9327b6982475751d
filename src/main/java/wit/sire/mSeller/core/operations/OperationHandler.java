/*
 * Shared base for request handlers. A subclass's execute sets operationId and callback, then a
 * task delivers the result through onResponse, which turns it into a TransactionContext and hands
 * it to the ChoiceCallback. The enabled flag gates every delivery to the callback.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.ui.ChoiceCallback;

public abstract class OperationHandler implements ResultCallback
{
	protected int operationId;
	protected ChoiceCallback callback;
    protected Context context;

    /**
     * Checked on each delivery, and volatile, so a setEnabled call made on another thread is seen
     * by the thread running the callbacks.
     */
    protected volatile boolean enabled = true;

    private static final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy:kk:mm:ss", Locale.getDefault());

    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        if (enabled)
        {
            TransactionContext reference;

            if (response != null && response.getIds() != null)
            {
                // Set.remove(0) returns true only when status code 0 was in the id set, and it
                // drops that code, so {0, 7} yields success and takes 0 out of that set.
                boolean wasSuccessful = response.getIds().remove(0);
                reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
            }
            else
            {
                // A missing response or missing id set is reported as a failure with the single
                // code -1, and the label is kept when a response exists.
                LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
                reference = new TransactionContext(operationId, errors, false, response != null ? response.getLabel() : null);
            }

            callback.onItemSelected(reference);
        }
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public void showMessages(String... messages)
    {
        if (enabled)
        {
            callback.onValuesSelected(messages);
        }
    }
}
