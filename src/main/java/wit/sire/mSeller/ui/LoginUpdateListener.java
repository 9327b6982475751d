/*
 * Click handler that attaches the login screen's feedback view, starts OtaUpdateActivity from the
 * application context, then dismisses the login screen's open dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.ui.update.OtaUpdateActivity;

class LoginUpdateListener implements View.OnClickListener {

  final LoginActivity loginActivity;

  LoginUpdateListener(LoginActivity loginActivity)
  {
    this.loginActivity = loginActivity;
  }

  @Override
  public void onClick(View view)
  {
    loginActivity.attachFeedback();
    Intent intent = new Intent(loginActivity.getApplicationContext(), OtaUpdateActivity.class);
    loginActivity.startActivity(intent);
    loginActivity.dialog.dismiss();
  }
}
