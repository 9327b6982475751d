/*
 * Click handler that opens the stored activity class from the stored context, with optional logout
 * and clear-top steps.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.EntryCache;

class NavigateClickListener implements View.OnClickListener {

  final DialogBase dialog;
  final boolean logout;
  final Class c;
  final Context context;
  final boolean clearTask;

  NavigateClickListener(final DialogBase dialog, final boolean logout, final Context context, final Class c, boolean clearTask) {

    this.dialog = dialog;
    this.logout = logout;
    this.context = context;
    this.c = c;
    this.clearTask = clearTask;
  }

  @Override
  public void onClick(final View v) {
    // The logout path runs before navigation: it dismisses the inner dialog, resets the last-load
    // time to 0, resets the app caches, and clears the current user and profile.
    if(logout) {
      dialog.dialog.dismiss();
      EntryCache.getInstance().setLastLoad(0L);
      GenericMSellerApp.getInstance().resetCaches();
      GenericMSellerApp.getInstance().setCurrentUserModel(null);
      GenericMSellerApp.getInstance().onUserSet((AccountProfile) null);
    }
    // setFlags replaces any flags instead of adding to them, so CLEAR_TOP is the only flag set
    // when clearTask is true.
    Intent intent = new Intent(context, c);
    // Clear the activities above the target from the back stack.
    if(clearTask == true)
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    context.startActivity(intent);
  }
}
