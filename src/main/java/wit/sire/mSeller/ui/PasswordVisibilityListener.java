/*
 * Checkbox handler that switches the user box between free text without suggestions when checked
 * and a phone keypad when unchecked. If the box has focus, the soft keyboard is hidden and toggled
 * again so it reopens for the new input type.
 */
package wit.sire.mSeller.ui;

import android.text.InputType;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    PasswordVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.activity.userBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            this.activity.userBox.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // An open keyboard does not change layout by itself, so it is cycled only when the user
        // box is the focused field.
        if (this.activity.userBox.hasFocus()) {
            this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.userBox.getWindowToken(), 0);
            this.activity.inputMethodManager.toggleSoftInputFromWindow(this.activity.userBox.getWindowToken(), 2, 0);
        }
    }
}
