/*
 * Keyboard action listener that submits the ClientMsisdnActivity's input when the user presses
 * Done.
 */
package wit.sire.mSeller.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ClientMsisdnEditorActionListener implements TextView.OnEditorActionListener {
    final ClientMsisdnActivity activity;

    ClientMsisdnEditorActionListener(ClientMsisdnActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Null stands in for the clicked view here, unlike the confirm button path that passes
            // one.
            activity.sendToConfirm(null);
            return true;
        }
        // Returning false leaves every other editor action to the default handling.
        return false;
    }
}
