/*
 * Runs the forced PIN change for a user. On create it goes straight to the new-PIN fragment, and
 * the fragments call back into refreshScreen to have their boxes wired. changePassword checks the
 * two entries, hides the action buttons and sends the request through ForceChangePinHandler. The
 * result arrives in onItemSelected, which shows a dialog whose button logs out and opens login.
 * Three flags shared across these methods choose the screen layout and decide whether back is
 * ignored, leads to logout or runs normally.
 */
package wit.sire.mSeller.ui.forcechangepin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.ForceChangePinHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.LoginActivity;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class ForceChangePinActivity extends BaseActivity implements ForceChangePinCallbackListener {

	private static String TAG = "ForceChangePinActivity";
	private TextView titleView;
	private Fragment fragment;
	/**
	 * Package-private because ContinueClickListener hands it to continueAction as the view to
	 * search for the PIN boxes.
	 */
	View pinLayout;
	private ForceChangePinHandler changePinHandler;
	/**
	 * Set once a change result has been shown, and then back leads to logout.
	 */
	private boolean pinChanged = false;
	/**
	 * True from sending the request until its result arrives, and back is ignored meanwhile.
	 */
	private boolean changing = false;
	/**
	 * Chooses which boxes refreshScreen wires, and while it is true back is ignored.
	 */
	private boolean onNewPinScreen = false;
	
	private Button continueButton;
	private Button backButton;

	/**
	 * Clears the app caches before opening login, and finish removes this activity so back from
	 * login cannot return to it.
	 */
	final void logoutAndGoToLogin() {
		MSeller.getInstance().resetCaches();
		Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * When showError is false the check is skipped and the new-PIN fragment is shown directly.
	 * That is how onCreate opens the flow.
	 */
	public void verifyCurrentPin(View view, boolean showError) {
		
		if (showError) {
			CustomEditText oldPinBox = (CustomEditText) view.findViewById(R.id.currentPinBox);
			oldPinBox.setActivity(this);
			String oldPin = oldPinBox.getText().toString();
			AccountProfile user = MSeller.getInstance().getCurrentUser();

			// Fails when the entry is empty or differs from the current user's tag. If no current
			// user is loaded, any non-empty entry passes.
			if ((user != null && !oldPin.equals(user.getTag())) || oldPin == null || oldPin.isEmpty()) {
				dialog = new MessageDialog(this, this);
				dialog.setMessage(getText(R.string.incorrectPassword).toString());
				dialog.setPositiveListener(new DialogDismissListener(this));
				dialog.show();
				return;
			}
		}
		// The flag is set before the fragment transaction, so the new fragment's refreshScreen
		// call takes the new-PIN branch.
		onNewPinScreen = true;
	
		// Open the New Password fragment once pin is verified
		fragment = new NewPinFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragmentContainer, fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onItemSelected(TransactionContext context) {
		// A result carrying either of these ids goes to the base class, and none of the handling
		// below runs for it.
		if (context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015)) {
			super.onItemSelected(context);
		} else {
			// Clearing the flag lets back work again once the result is in.
			changing = false;
			
			if (context.isEnabled())
				feedbackFragment.showSuccessMessage(getText(R.string.changePinSuccess).toString());
			else
				feedbackFragment.showError(1007);
			if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(ForceChangePinActivity.this) != null) {
				InputMethodManager imm = (InputMethodManager) ForceChangePinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				ViewUtils.hideKeyboard(this, imm, 0);
			}
			// Focus moves to the layout so no PIN box keeps the cursor after the keyboard is
			// hidden.
			pinLayout.requestFocus();
			pinChanged = true;
			continueButton.setVisibility(View.VISIBLE);
			continueButton.setText(R.string.action_finished);
			// From here the only way forward is logout, whether through this button, a dialog
			// button or back.
			continueButton.setOnClickListener(new FinishClickListener(this));

			if (context.isEnabled()) {

				Set<Integer> ids = context.getAllowedIds();
				// With 24 removed, an empty allowed-id set gives the plain success dialog, and any
				// remaining ids are shown with the context label. Both dialogs log out when
				// closed.
				context.getAllowedIds().remove(24);
				if (ids.isEmpty()) {
					this.dialog = new MessageDialog(ForceChangePinActivity.this, this);
					this.dialog.showErrorMessage(getText(R.string.changePinSuccess).toString(), null);
					this.dialog.setPositiveListener(new SuccessDialogExitListener(this));
				} else {
					this.dialog = new MessageDialog(ForceChangePinActivity.this, this);
					this.dialog.showErrorMessage(context.getLabel(), context.getAllowedIds());
					this.dialog.setPositiveListener(new SuccessInfoExitListener(this));
				}
				this.dialog.show();

			} else {
				// If interaction fails
				if (containsIgnoredCode(context)) {
					// Results with a code the base class ignores skip the error dialog here and go
					// to its update-or-message handling.
					showUpdateOrMessage(context);
					return;
				}
				this.dialog = new MessageDialog(ForceChangePinActivity.this, this);
				this.dialog.showErrorMessage(context.getLabel(), context.getAllowedIds());
				this.dialog.setPositiveListener(new ErrorDialogExitListener(this));
				this.dialog.show();

			}
		}
	}

	/**
	 * Checks run in order: empty or different entries first, then length. For example, 1234 and
	 * 1235 give the mismatch dialog, while 123 typed twice passes the match and fails the size
	 * check.
	 */
	public void changePassword(View view) {
		CustomEditText newPinBox = (CustomEditText) view.findViewById(R.id.newPinBox);
		CustomEditText newPinConfirmBox = (CustomEditText) view.findViewById(R.id.newPinConfirmBox);
		newPinBox.setActivity(this);
		newPinConfirmBox.setActivity(this);
		String newPin = newPinBox.getText().toString();
		String newPinConfirm = newPinConfirmBox.getText().toString();

		if (newPin == null || newPinConfirm == null || newPin.isEmpty() || newPinConfirm.isEmpty()
				|| !newPin.equals(newPinConfirm)) {
			dialog = new MessageDialog(ForceChangePinActivity.this, this);
			dialog.setMessage(getText(R.string.newPasswordDontMatch).toString());
			dialog.setPositiveListener(new ClearPinsDismissListener(this, newPinBox, newPinConfirmBox));
			dialog.show();
			return;
		}

		// Exactly four characters are required, and only length is tested, not the kind of
		// character.
		if (newPin.length() != 4) {
			dialog = new MessageDialog(ForceChangePinActivity.this, this);
			dialog.setMessage(getText(R.string.newPasswordSizeError).toString());
			dialog.setPositiveListener(new ClearPinsRetryListener(this, newPinBox, newPinConfirmBox));
			dialog.show();
			return;
		}

		if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(ForceChangePinActivity.this) != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			ViewUtils.hideKeyboard(this, imm, 0);
		}
		
		// Hiding both action buttons stops a second submit or navigation while the request is
		// pending.
		this.backButton.setVisibility(View.INVISIBLE);
		this.continueButton.setVisibility(View.INVISIBLE);
		this.attachFeedbackDefault();
		// Set just before sending, and onItemSelected resets it when the result comes back.
		changing = true;
		changePinHandler = new ForceChangePinHandler();
		
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userName");
		// The user name and the userPin extra come from the launching intent and go to the handler
		// unchanged with the new PIN.
		String env = intent.getStringExtra("userPin");
		changePinHandler.requestForceChangePin(ForceChangePinActivity.this, this, newPin, userName, env);
	}


	/**
	 * Continue and the keyboard Done action both end in changePassword.
	 */
	protected void continueAction(View view) {
		changePassword(view);
	}

	@Override
	public void onBackPressed() {
		// Checked before pinChanged, so while a request runs or the new-PIN screen is up back does
		// nothing, even after a successful change.
		if (changing || onNewPinScreen) {
			return;
		} else if (pinChanged) {
			if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(ForceChangePinActivity.this) != null) {
				InputMethodManager imm = (InputMethodManager) ForceChangePinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				ViewUtils.hideKeyboard(this, imm, 0);
			}
			// After a change the old session is ended instead of returning to the previous screen.
			logoutAndGoToLogin();
		} else {
			if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(ForceChangePinActivity.this) != null) {
				InputMethodManager imm = (InputMethodManager) ForceChangePinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				ViewUtils.hideKeyboard(this, imm, 0);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_force_change_pin);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.layoutcontinue);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setTitle("");
		this.getSupportActionBar().setHomeButtonEnabled(true);
		backButton = (Button) this.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonBack);
		continueButton = (Button) this.getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont);
		this.titleView = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
		pinLayout = findViewById(R.id.forceChangePinLayout);
		titleView.setText(R.string.title_activity_change_pin);
		backButton.setVisibility(Button.VISIBLE);
		continueButton.setVisibility(Button.VISIBLE);
		continueButton.setOnClickListener(new ContinueClickListener(this));
				
		backButton.setOnClickListener(new BackClickListener(this));

		backButton.setVisibility(View.GONE);
		this.onNewPinScreen = true;
		// onNewPinScreen is already true, so the fragment inflated here wires the new-PIN boxes
		// and back is blocked from the start.
		verifyCurrentPin(pinLayout, false);
	}

	@Override
	public void onDestroy() {
		// The handler exists only after changePassword has run, hence the null check.
		if (this.changePinHandler != null)
			this.changePinHandler.setEnabled(false);

		// Dismissed so the dialog does not outlive the activity window.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// This amounts to id equal to action_finish. Home and any other item fall through to the
		// back handling.
		if (id != android.R.id.home && id == R.id.action_finish) {
			logoutAndGoToLogin();
		} else {
			this.onBackPressed();
		}
		// Every item is reported as handled, so no other menu handling runs.
		return true;
	}

	@Override
	public void onPause() {
		// Hides the keyboard so it does not stay up over whatever screen comes next.
		if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(ForceChangePinActivity.this) != null) {
			InputMethodManager imm = (InputMethodManager) ForceChangePinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			ViewUtils.hideKeyboard(this, imm, 0);
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs only when an input box has focus, and then toggles the keyboard with the
		// forced-show flag.
		if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedInput(ForceChangePinActivity.this) != null) {
			InputMethodManager imm = (InputMethodManager) ForceChangePinActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void refreshScreen(View thisView) {
		// The flag, not the view, decides which ids are looked up, so it must match the fragment
		// that was inflated.
		if (!this.onNewPinScreen) {
			CustomEditText pinBox = (CustomEditText) thisView.findViewById(R.id.currentPinBox);
			pinBox.setActivity(this);
			pinBox.setOnEditorActionListener(new CurrentPinEditorListener(this, thisView));
			// Wrapping the hint text in small tags renders the hint smaller than the typed text.
			pinBox.setHint(Html.fromHtml("<small>" + getText(R.string.currentPasswordHint).toString() + "</small>"));
		} else {
			
			CustomEditText newPinBox = (CustomEditText) thisView.findViewById(R.id.newPinBox);
			CustomEditText newPinConfirmBox = (CustomEditText) thisView.findViewById(R.id.newPinConfirmBox);
			newPinBox.setActivity(this);
			newPinConfirmBox.setActivity(this);
			newPinBox.setHint(Html.fromHtml("<small>" + getText(R.string.newPasswordHint).toString() + "</small>"));
			newPinConfirmBox.setHint(Html.fromHtml("<small>" + getText(R.string.newPasswordConfirmHint).toString()+ "</small>"));
			// Next on the first box moves to the confirmation box, and Done on the confirmation
			// box submits.
			newPinBox.setOnEditorActionListener(new NewPinNextListener(this, newPinConfirmBox));
			newPinConfirmBox.setOnEditorActionListener(new ConfirmPinSubmitListener(this, thisView));
		}
	}
	
}
