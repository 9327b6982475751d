/*
 * Click handler that opens OtaUpdateActivity from the BaseActivity and then dismisses that
 * activity's shared dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.update.OtaUpdateActivity;

class BaseActivityOtaUpdateClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BaseActivityOtaUpdateClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), OtaUpdateActivity.class);
        activity.startActivity(intent);
        // Dismissal follows startActivity, and it needs the activity's dialog field to be non-null
        // when this runs.
        activity.dialog.dismiss();
    }
}
