/*
 * Collects a sub-agent id and an amount and submits a transfer for them. submitTransfer validates
 * the two inputs and shows either an error dialog or a confirmation with the formatted amount. The
 * confirm listener then runs a SubAgentTransferPlafondHandler, and its outcome arrives in
 * onItemSelected, which offers finish or a retry dialog. The single errorDialog2 field holds the
 * latest dialog, so the shared dismiss listeners close whichever one is on screen.
 */
package wit.sire.mSeller.ui.transferbalance;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.SubAgentTransferPlafondHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;

public class TransferSubAgentBalanceActivity extends BaseActivity {
    /**
     * Fetched in onCreate and null-checked in onStart and onDestroy.
     */
    private InputMethodManager inputMethodManager;
    /**
     * The action bar's continue button; it starts as a submit trigger and becomes a finish button
     * after an enabled result.
     */
    Button continueButton;
    EditText amountInput;
    EditText subAgentIdInput;
    Button confirmButton;
    private Button backButton;
    /**
     * Set by TransferConfirmListener; while it is non-null, onResume leaves the confirm button
     * hidden.
     */
    SubAgentTransferPlafondHandler transferHandler;
    /**
     * Holds the message dialog created last; each new dialog replaces the reference, so earlier
     * dialogs can no longer be dismissed through it.
     */
    MessageDialog errorDialog2;

    /**
     * Validates in order: both fields non-empty, then the id parses as a long, then the amount
     * does. The first failure shows its own message and stops, and only a full pass builds the
     * confirmation dialog.
     */
    protected void submitTransfer(View view) {
        boolean isValid = false;
        if (subAgentIdInput.getText() == null
                || ViewUtils.isEmpty(subAgentIdInput)
                || amountInput.getText() == null
                || ViewUtils.isEmpty(amountInput)) {
            errorDialog2 = new MessageDialog(this, this);
            // When both fields are empty, the id message wins and focus goes to the id field.
            errorDialog2.setMessage((ViewUtils.isEmpty(subAgentIdInput) ? getResources().getString(R.string.empty_subagent_id) :
                    getResources().getString(R.string.empty_transfer_amount)));
            (ViewUtils.isEmpty(subAgentIdInput) ? subAgentIdInput : amountInput).requestFocus();
            errorDialog2.setOkListener(new TransferBalanceErrorDismissListener(this));
            errorDialog2.show();
        } else {
            try {
                // Parsed only to validate; for example "12a" throws, shows the invalid id message,
                // and the amount is not checked.
                Long.parseLong(subAgentIdInput.getText().toString());
                try {
                    // A decimal such as "10.5" fails here, so only whole numbers are accepted.
                    Long.parseLong(amountInput.getText().toString());
                    isValid = true;
                } catch (Exception ex) {
                    errorDialog2 = new MessageDialog(this, this);
                    errorDialog2.setMessage(getString(R.string.invalid_transfer_amount_error));
                    errorDialog2.setOkListener(new TransferBalanceAmountDismissListener(this));
                    errorDialog2.show();
                }
            } catch (Exception ex) {
                errorDialog2 = new MessageDialog(this, this);
                errorDialog2.setMessage(getString(R.string.invalid_subagent_id_error));
                errorDialog2.setOkListener(new TransferBalanceEmptyDismissListener(this));
                errorDialog2.show();
            }
        }
        if (isValid) {
            // Reparsed here; it cannot throw, because the same text passed above.
            Long amountInUnits = Long.parseLong(amountInput.getText().toString());
            final String subAgentId = subAgentIdInput.getText().toString();
            AppProperties properties = AppProperties.getInstance();
            // the amount sent to the server is scaled by its configured value divider
            long divider = Long.parseLong(properties.getString("server.value.divider"));
            // For example, 25 typed with a divider of 100 sends 2500.
            final long fixedAmount = amountInUnits * divider;
            errorDialog2 = new MessageDialog(this, 1, this);
            String displayAmount = amountInput.getText().toString();
            String suffix = ViewUtils.newBuilder(" ").append(getResources().getString(R.string.local_currency)).toString();
            // The confirmation shows the typed text with the currency suffix, not the scaled
            // fixedAmount.
            displayAmount = ViewUtils.formatAmount(displayAmount, suffix);
            errorDialog2.setMessage(getString(R.string.managementSubAgentTransferConfirmation, displayAmount, subAgentId));
            // The listener captures the scaled amount and the raw id text.
            errorDialog2.setConfirmListener(new TransferConfirmListener(this, subAgentId, fixedAmount));
            errorDialog2.setCancelListener(new TransferCancelListener(this));
            errorDialog2.show();
        }
    }

    /**
     * Receives the transfer outcome. In the first branch the continue button becomes Finish when
     * the context is enabled; otherwise the first allowed id is shown as an error code with a
     * retry option.
     */
    @Override
    public void onItemSelected(TransactionContext context) {
        // codes 66 and 1015 are left entirely to the base handling
        if (!context.getAllowedIds().contains(66) && !context.getAllowedIds().contains(1015)) {
            super.onItemSelected(context);
            continueButton.setVisibility(View.VISIBLE);
            if (context.isEnabled()) {
                continueButton.setText(R.string.finish);
                continueButton.setOnClickListener(new FinishClickListener(this));
            } else {
                errorDialog2 = new MessageDialog(this, this);
                // Reports the first id the collection's iterator yields.
                errorDialog2.setErrorCode(context.getAllowedIds().iterator().next());
                errorDialog2.setOkListener(new TransferRetryListener(this));
                errorDialog2.show();
            }
        } else {
            // Clearing the handler lets onResume show the confirm button again.
            transferHandler = null;
            super.onItemSelected(context);
        }
    }

    /**
     * Builds the custom action bar, wires each listener, and labels the amount in units or
     * currency depending on MSeller.hasCredits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_subagent_balance);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.layoutcontinue);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView txtViewTitle = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
        txtViewTitle.setText(R.string.transferBalanceTitle);
        amountInput = (EditText) findViewById(R.id.transfer_balance_amount_textbox);
        subAgentIdInput = (EditText) findViewById(R.id.subagent_id_textbox);
        // Keeps the keyboard shown when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        subAgentIdInput.setOnEditorActionListener(new SubAgentIdEditorActionListener(this));
        amountInput.setOnEditorActionListener(new AmountEditorActionListener(this));
        confirmButton = (Button) findViewById(R.id.confirmTransferBalance);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        TextView transferAmountInUnitsLabel = (TextView) findViewById(R.id.transfer_amount_in_units_label);
        // The same unit word fills both the label and the input hint.
        String units = MSeller.getInstance().hasCredits() ? getString(R.string.local_units)
                : getString(R.string.local_currency);
        transferAmountInUnitsLabel.setText(getString(R.string.transferAmountTitle, units));
        amountInput.setHint(getString(R.string.transferBalanceToSubAgentAmountHint, units));

        backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
        backButton.setOnClickListener(new BackClickListener(this));
        continueButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);
        continueButton.setOnClickListener(new ContinueClickListener(this));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard only when a focused view exists to take it from, switches off any live
     * handler with setEnabled(false), and dismisses a showing dialog so its window is not leaked
     * by the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (inputMethodManager != null
                && getWindow() != null
                && getWindow().getCurrentFocus() != null
                && ViewUtils.currentFocus(this) != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            ViewUtils.hideKeyboard(this, inputMethodManager, 1|2);
        }
        super.onDestroy();
        if (transferHandler != null) {
            transferHandler.setEnabled(false);
        }
        if (errorDialog2 != null && errorDialog2.isShowing()) {
            errorDialog2.dismiss();
        }
    }

    /**
     * Shows confirm only when no handler is set, so a locked form stays without its button after a
     * pause; focus goes to the id field while it is empty, otherwise to the amount field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (transferHandler == null) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        (ViewUtils.isEmpty(subAgentIdInput) ? subAgentIdInput : amountInput).requestFocus();
    }

    /**
     * Raises the keyboard by toggling it, then clears focus from both inputs; onResume, which runs
     * after onStart, gives focus back to the right field.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        subAgentIdInput.clearFocus();
        amountInput.clearFocus();
    }
}
