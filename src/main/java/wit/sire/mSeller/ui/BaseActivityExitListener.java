/*
 * Click handler that closes the BaseActivity's task and then terminates the whole process.
 */
package wit.sire.mSeller.ui;

import android.os.Build;
import android.view.View;

class BaseActivityExitListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityExitListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // finishAndRemoveTask exists only from API 21, so older devices fall back to plain finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) activity.finishAndRemoveTask();
        else activity.finish();
        System.exit(0);
    }
}
