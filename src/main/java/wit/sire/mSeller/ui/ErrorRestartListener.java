package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

class ErrorRestartListener implements View.OnClickListener {
    final ErrorActivity activity;

    ErrorRestartListener(ErrorActivity errorActivity) {
        this.activity = errorActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SplashScreen.class);
        // setFlags replaces all other flags, so activities
        // above an existing SplashScreen are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
        this.activity.dialog.dismiss();
    }
}
