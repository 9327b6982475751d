/*
 * Counterpart of VariableRefillAmountTextWatcher: after each edit of the watched field it divides
 * the entered value by the reference-data threshold and writes the result, rendered by
 * NumberFormatter.decimalFormat, into unitsEdit. It holds the shared static ready flag while
 * writing, so watchers that check the flag skip the change it causes.
 */
package wit.sire.mSeller.ui;

import android.text.Editable;
import android.text.TextWatcher;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.utils.NumberFormatter;

class VariableRefillValueTextWatcher implements TextWatcher {
    final VariableRefillActivity activity;

    VariableRefillValueTextWatcher(VariableRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        String tmp;

        if (!VariableRefillActivity.ready) {
            VariableRefillActivity.ready = true;

            String input = text.toString();
            //reset field when edittext empied
            if (input.isEmpty()) {
                activity.unitsEdit.setText("");
                VariableRefillActivity.ready = false;
                return;
            }

            try {
                // E.g. a value of 250 with a threshold of 100 gives 2.5 before formatting; a
                // threshold of 0 gives Infinity or NaN through floating-point division, not an
                // exception.
                activity.unitsEdit.setText(NumberFormatter.decimalFormat.format(Float.parseFloat(text.toString())
                        / MSeller.getInstance().getRefData().getThreshold()));
                tmp = "valUtt changed: " + activity.unitsEdit.getText();

            } catch (Exception e) {
                tmp = "exception " + e;
            }
            // Cleared on both the success and exception paths so the next user edit is converted.
            VariableRefillActivity.ready = false;
        }
    }
}
