/*
 * Shows the current user's details screen. onCreate sets up a custom action bar whose back and
 * options buttons start hidden, then asks a GetEntityDetailsHandler for the details of the current
 * user's serial. onItemSelected handles a TransactionContext: an enabled one swaps in a
 * UserDetailsFragment and reveals the options button, and a disabled one shows an update or error
 * message. Back presses are ignored until such a context has been handled.
 */
package wit.sire.mSeller.ui.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.GetEntityDetailsHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.changepin.ChangePinActivity;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.editseller.EditSellerNameActivity;

public class UserDetailsActivity extends BaseActivity {

	private Button backButton;
	ImageButton optionsButton;
	/**
	 * Set in onItemSelected on every path except the 66 or 1015 one; while it is false,
	 * onBackPressed does nothing.
	 */
	private boolean detailsLoaded = false;
	private UserDetailsFragment detailsFragment;
	/**
	 * Kept so onDestroy can call setEnabled(false) on it.
	 */
	private GetEntityDetailsHandler detailsHandler;
	
	@Override
	public void onItemSelected(TransactionContext ctx) {
		// A context allowing id 66 or 1015 goes to BaseActivity's handling and does not set
		// detailsLoaded.
		if (ctx.getAllowedIds().contains(66) || ctx.getAllowedIds().contains(1015) ) {
			super.onItemSelected(ctx);
		} else {
			
			detailsLoaded = true;
			
			if (ctx.isEnabled()) {
				attachFeedback();
				detailsFragment = new UserDetailsFragment();
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.nameDetailsContainer, detailsFragment);
				fragmentTransaction.commit();

				optionsButton.setVisibility(View.VISIBLE);

				// The feedback_frag container gets new MATCH_PARENT by WRAP_CONTENT RelativeLayout
				// params with a 40 pixel left margin, which assumes a RelativeLayout parent.
				LinearLayout layoutParameters = (LinearLayout)findViewById(R.id.feedback_frag);
				layoutParameters.getLayoutParams();
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				params2.setMargins(40, 0, 0, 0);
				layoutParameters.setLayoutParams(params2);

			} else {
				// Ignored codes hand off to showUpdateOrMessage and return early, so the back
				// button keeps its current visibility.
				if (containsIgnoredCode(ctx)) {
					showUpdateOrMessage(ctx);
					return;
				} else {
					// Any other failure opens an error dialog with the context's label and allowed
					// ids, closed through UserCloseClickListener.
					dialog = new MessageDialog(this, this);
					dialog.showErrorMessage(ctx.getLabel(), ctx.getAllowedIds());	
					dialog.setCloseListener(new UserCloseClickListener(this));
					dialog.show();
				}
				
			}
			// Reached on success and on the error dialog path, so the user can leave either way.
			backButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onBackPressed() {
		// checkLock is a copy of the same flag, so the only condition is detailsLoaded being true.
		if (detailsLoaded) {
			boolean checkLock = detailsLoaded;
			if (checkLock) {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar_options);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
		title.setText(R.string.title_activity_details);

		backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
		backButton.setOnClickListener(new UserBackClickListener(this));
		backButton.setVisibility(View.GONE);

		optionsButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionButtonOptions);
		optionsButton.setOnClickListener(new UserMenuClickListener(this));
		optionsButton.setVisibility(View.GONE);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);

		attachFeedbackDefault();

		detailsHandler = new GetEntityDetailsHandler();
		// The activity is passed as both of the first two arguments; the serial of MSeller's
		// current user picks whose details are requested.
		detailsHandler.requestEntityDetails(this, this, MSeller.getInstance().getCurrentUser().getSerial(), true);
	}

	@Override
	public void onDestroy() {
		// dialog is only assigned on the error path, so it may be null here.
		if (detailsHandler != null) {
			detailsHandler.setEnabled(false);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit_username:
			// Opens the editor on the current user's own username, not in add mode. The
			// request code is 0.
			Intent intent = new Intent(getApplicationContext(), EditSellerNameActivity.class);
			intent.putExtra(EditSellerNameActivity.isCurrentUserExtra, true);
			intent.putExtra(EditSellerNameActivity.editUsernameExtra, true);
			intent.putExtra(EditSellerNameActivity.addExtra, false);
			startActivityForResult(intent, 0);
			return true;
		case R.id.action_change_pin:
			Intent intentChangePin = new Intent(getApplicationContext(), ChangePinActivity.class);
			// The PIN screen opens with resetPin false and without waiting for a result, unlike
			// the username edit above.
			intentChangePin.putExtra("resetPin", false);
			startActivity(intentChangePin);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The fragment only exists once the details were loaded successfully
		if (detailsFragment != null) {
			detailsFragment.refreshDetails();
		}
	}
}
