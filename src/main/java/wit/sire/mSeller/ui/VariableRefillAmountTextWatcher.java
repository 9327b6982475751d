/*
 * Reacts to edits of an amount entry: it trims the typed value to NumberFormatter.decimalFormat
 * when it has more than two decimals, then writes the value times the reference-data threshold
 * into currencyEdit. The static VariableRefillActivity.ready flag, shared with
 * VariableRefillValueTextWatcher, stays true while this runs so that the changes it causes,
 * including its own delete and append on the Editable, do not start another conversion in either
 * watcher.
 */
package wit.sire.mSeller.ui;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Arrays;

import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.utils.NumberFormatter;

class VariableRefillAmountTextWatcher implements TextWatcher {
    final VariableRefillActivity activity;

    VariableRefillAmountTextWatcher(VariableRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String tmp = "reverted " + (Editable) s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {

        String tmp;

        // Re-entrant calls arrive with ready already true and fall straight through.
        if (!VariableRefillActivity.ready) {
            VariableRefillActivity.ready = true;

            //reset field when edittext empied
            if (text.toString().isEmpty()) {
                activity.currencyEdit.setText("");
                VariableRefillActivity.ready = false;
                return;
            }

            try {

                //A lone trailing point is kept; a trailing point after an earlier one is removed
                if ('.' == text.toString().charAt(text.length() - 1)) {
                    // E.g. "12." returns here unchanged with ready reset, while "1.2." goes to the
                    // else branch and becomes "1.2".
                    if (text.toString().indexOf('.') == text.length() - 1) {
                        VariableRefillActivity.ready = false;
                        return;
                    } else {
                        text.delete(text.length() - 1, text.length());
                    }
                }

                // Text that still is not a number, e.g. "1.2.3", throws here and skips to the
                // catch, leaving currencyEdit unchanged.
                float amount = Float.parseFloat(text.toString());

                if (text.toString().contains(".")) {
                    Arrays.toString(text.toString().split("\\."));
                    String[] decimalSplit = text.toString().split("\\.");
                    tmp = "array length = " + decimalSplit.length
                            + " decimalSplit[1].length() = "
                            + (decimalSplit.length > 1 ? decimalSplit[1].length() : "0");
                    if (decimalSplit.length > 1) {
                        // More than two decimals, e.g. "3.14159", are replaced by decimalFormat's
                        // rendering of the parsed value, which then feeds the calculation below.
                        if (decimalSplit[1].length() > 2) {
                            String newString = NumberFormatter.decimalFormat.format(amount);
                            tmp = newString + " <-new old-> " + text.toString() ;

                            text.clear();
                            text.append(newString);
                        }
                    }
                }

                // E.g. an amount of 2.5 with a threshold of 100 yields 250 before integerFormat
                // renders it.
                activity.currencyEdit.setText(NumberFormatter.integerFormat.format(Float.parseFloat(text.toString())
                        * MSeller.getInstance().getRefData().getThreshold()));

            } catch (NumberFormatException e) {
                tmp = "oops " + e;
            }
            // Cleared on both the success and NumberFormatException paths so the next user edit is
            // converted.
            VariableRefillActivity.ready = false;
        }
    }
}
