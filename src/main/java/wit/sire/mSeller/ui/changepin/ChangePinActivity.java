/*
 * Runs the PIN change screen in two stages that share one fragment container: first a current-PIN
 * fragment, checked against the signed-in user's tag, then a new-PIN fragment whose entry is
 * validated and sent through ChangePasswordHandler. Each fragment calls refreshScreen from
 * onCreateView, and newPinStage decides which boxes get wired there, so the flag must be set
 * before the new fragment is committed. The change result comes back through onItemSelected, which
 * reports it, sends an acknowledgement and turns continue into a Finish button. In reset mode the
 * current-PIN stage is skipped, and leaving goes to the login screen.
 */
package wit.sire.mSeller.ui.changepin;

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
import wit.sire.mSeller.core.operations.ChangePasswordAckHandler;
import wit.sire.mSeller.core.operations.ChangePasswordHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.LoginActivity;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class ChangePinActivity extends BaseActivity implements RefreshableScreen {
    private static String TAG = "ChangePasswordActivity";
    /**
     * Set once a change result has been handled; onBackPressed then leaves through exitFlow
     * instead of the default back.
     */
    private boolean passwordChanged = false;
    /**
     * True from submitting a new PIN until its result arrives in onItemSelected; while it is set,
     * back presses are ignored.
     */
    private boolean changeInProgress = false;
    /**
     * False while the current-PIN fragment is shown and true from the move to the new-PIN fragment
     * onward; refreshScreen, continueAction and onBackPressed all branch on it.
     */
    private boolean newPinStage = false;
    /**
     * Read from the resetPin intent extra; it skips the current-PIN check, hides the back button
     * and sends the user to login on exit.
     */
    private boolean resetMode = false;
    private Fragment currentFragment;
    private Button continueButton;
    private TextView titleText;
    private Button backButton;

    /**
     * Root of the activity layout; ContinueClickListener passes it to continueAction, and result
     * handling moves focus to it.
     */
    View rootLayout;
    /**
     * Both handlers are kept in fields so that onDestroy can disable them when the screen goes
     * away.
     */
    private ChangePasswordHandler passwordHandler;
    private ChangePasswordAckHandler ackHandler;

    /**
     * In reset mode the app caches are reset and LoginActivity is started before this screen
     * closes; otherwise the activity only finishes.
     */
    final void exitFlow() {
        if (resetMode) {
            MSeller.getInstance().resetCaches();
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else finish();
    }

    /**
     * Shows continue relabelled as Finish; the back button is made visible again only outside
     * reset mode.
     */
    final void showFinishButton() {
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(R.string.action_finished);
        if (!resetMode) backButton.setVisibility(View.VISIBLE);
    }

    /**
     * With checkCurrent true, reads currentPinBox from view and compares its text with the current
     * user's tag; an empty or different entry shows an incorrect-password dialog and leaves the
     * stage unchanged. Otherwise NewPinFragment replaces the current fragment. With checkCurrent
     * false, view is not read at all.
     */
    public void goToNewPin(final View view, boolean checkCurrent) {
        if (checkCurrent) {
            String input;
            CustomEditText inputBox;

            inputBox = (CustomEditText) view.findViewById(R.id.currentPinBox);
            inputBox.setActivity(ChangePinActivity.this);
            input = inputBox.getText().toString();

            // The entered pin must match the current user's one
            AccountProfile currentUser = MSeller.getInstance().getCurrentUser();
            if (((currentUser != null && !input.equals(currentUser.getTag())) || (input == null || input.isEmpty()))) {
                dialog = new MessageDialog(ChangePinActivity.this, this);
                dialog.setMessage(getText(R.string.incorrectPassword).toString());
                dialog.setButtonListener(new DismissClickListener(ChangePinActivity.this));
                dialog.show();
                return;
            }
        }
        // Set before the transaction because NewPinFragment's onCreateView calls refreshScreen,
        // which reads this flag to wire the new-PIN boxes instead of currentPinBox.
        newPinStage = true;
        currentFragment = new NewPinFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentContainer, currentFragment);
        ft.commit();
    }

    @Override
    public void onItemSelected(TransactionContext item) {
        if (item.getAllowedIds().contains(66) || item.getAllowedIds().contains(1015)) {
            super.onItemSelected(item);
        } else {
            changeInProgress = false;
            if (item.isEnabled()) {
                feedbackFragment.showSuccessMessage(getText(R.string.changePinSuccess).toString());
            } else {
                feedbackFragment.showError(1007);
            }
            // The keyboard is hidden only when the window exists and some view holds focus.
            if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(this) != null) {
                    InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ViewUtils.hideSoftInput(this, mgr, 0);
                }
            }
            // Moving focus to the root takes it off the PIN boxes once the result is in.
            rootLayout.requestFocus();
            passwordChanged = true;
            continueButton.setVisibility(View.VISIBLE);
            continueButton.setText(R.string.action_finished);
            continueButton.setOnClickListener(new ExitFlowClickListener(ChangePinActivity.this));
            ackHandler = new ChangePasswordAckHandler();
            ackHandler.requestPasswordAck(new ChangePinListener(this), null, item.isEnabled());
            // On success, id 24 is dropped from the allowed ids; a dialog with the label and
            // remaining ids appears when actions is not empty, otherwise the Finish button is
            // shown. On failure, items that containsIgnoredCode matches go to showUpdateOrMessage,
            // and any other failure opens a dialog whose button uses DismissRetryClickListener.
            if (item.isEnabled()) {
                Set<Integer> actions = item.getAllowedIds();
                item.getAllowedIds().remove(24);
                if (!actions.isEmpty()) {
                    dialog = new MessageDialog(ChangePinActivity.this, this);
                    dialog.setContent(item.getLabel(), item.getAllowedIds());
                    dialog.setButtonListener(new DismissClickListener2(ChangePinActivity.this));
                    dialog.show();
                } else showFinishButton();
            } else {
                if (containsIgnoredCode(item)) {
                    showUpdateOrMessage(item);
                } else {
                    dialog = new MessageDialog(ChangePinActivity.this, this);
                    dialog.setContent(item.getLabel(), item.getAllowedIds());
                    dialog.setButtonListener(new DismissRetryClickListener(ChangePinActivity.this));
                    dialog.show();
                }
            }
        }
    }

    /**
     * Validates the two new-PIN boxes found inside rootLayout: they must be non-empty and equal,
     * and then exactly four characters long. Example: 1234 and 1243 fail the match check and both
     * boxes are cleared; 123 typed twice passes the match but fails the length check. A valid
     * entry hides the keyboard and both action buttons, sets changeInProgress and sends the
     * request; the outcome is handled in onItemSelected.
     */
    public void changePassword(final View rootLayout) {
        CustomEditText newPin;
        CustomEditText confirmPin;
        String input1;
        String input2;

        newPin = (CustomEditText) rootLayout.findViewById(R.id.newPinBox);
        confirmPin = (CustomEditText) rootLayout.findViewById(R.id.newPinConfirmBox);

        newPin.setActivity(this);
        confirmPin.setActivity(this);
        input1 = newPin.getText().toString();
        input2 = confirmPin.getText().toString();

        if ((input1 == null || input2 == null || input1.isEmpty() || input2.isEmpty() || !input1.equals(input2))) {
            dialog = new MessageDialog(ChangePinActivity.this, this);
            dialog.setMessage(getText(R.string.newPasswordDontMatch).toString());
            dialog.setButtonListener(new ClearPinFieldsListener(this, newPin, confirmPin));
            dialog.show();
            return;
        }
        if (input1.length() != 4) {
            dialog = new MessageDialog(ChangePinActivity.this, this);
            dialog.setMessage(getText(R.string.newPasswordSizeError).toString());
            dialog.setButtonListener(new ClearPinFieldsAltListener(this, newPin, confirmPin));
            dialog.show();
            return;
        }
        if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
            if (ViewUtils.getFocusedView(this) != null) {
                InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                ViewUtils.hideSoftInput(this, mgr, 0);
            }
        }
        // Invisible buttons take no taps, so neither can be used while the request runs;
        // onItemSelected makes continue visible again.
        backButton.setVisibility(View.INVISIBLE);
        continueButton.setVisibility(View.INVISIBLE);
        attachFeedbackDefault();
        changeInProgress = true;
        passwordHandler = new ChangePasswordHandler();
        passwordHandler.requestChangePassword(this, this, input1);
    }

    /**
     * Before the new-PIN stage and outside reset mode, continue verifies the current PIN; after
     * that, and always in reset mode, it submits the new PIN.
     */
    protected void continueAction(View view) {
        if (!newPinStage && !resetMode) {
            goToNewPin(view, true);
        } else {
            changePassword(view);
        }
    }

    @Override
    public void onBackPressed() {
        if (changeInProgress); //do nothing
        else if (newPinStage && !resetMode) {
            if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(this) != null) {
                    InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ViewUtils.hideSoftInput(this, mgr, 0);
                }
            }
            super.onBackPressed();
        } else if (newPinStage && resetMode); //do nothing
        else if (passwordChanged) {
            if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(this) != null) {
                    InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ViewUtils.hideSoftInput(this, mgr, 0);
                }
            }
            exitFlow();
        } else if (newPinStage); //do nothing
        else {
            if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
                if (ViewUtils.getFocusedView(this) != null) {
                    InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ViewUtils.hideSoftInput(this, mgr, 0);
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        // A missing extra means a normal change that starts with the current-PIN check.
        resetMode = this.getIntent().getBooleanExtra("resetPin", false);

        // Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();
        // Title, back and continue sit in a custom action bar view and are looked up from that
        // view below.
        actionBar.setCustomView(R.layout.layoutcontinue);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        backButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionButtonBack);
        continueButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont);
        titleText = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
        rootLayout = findViewById(R.id.changePinLayout);
        titleText.setText(R.string.title_activity_change_pin);

        backButton.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
        continueButton.setOnClickListener(new ContinueClickListener(ChangePinActivity.this));
        backButton.setOnClickListener(new BackClickListener(ChangePinActivity.this));
        // Reset mode shows the new-PIN fragment directly; goToNewPin with false does not read
        // rootLayout.
        if (resetMode) {
            backButton.setVisibility(View.GONE);
            newPinStage = true;
            goToNewPin(rootLayout, false);
        } else {
            // Normal mode starts on the current-PIN stage, with newPinStage still false so that
            // refreshScreen wires currentPinBox.
            currentFragment = new CurrentPinFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragmentContainer, currentFragment);
            ft.commit();
        }
    }

    @Override
    public void onDestroy() {
        // Handlers are switched off and an open dialog is dismissed before the base teardown runs;
        // dismissing keeps the dialog window from outliving the activity.
        if (passwordHandler != null) passwordHandler.setEnabled(false);
        if (ackHandler != null) ackHandler.setEnabled(false);
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar actions click
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_finish:
                exitFlow();
                return true;
            default:
                onBackPressed();
                return true;
        }
    }

    @Override
    public void onPause() {
        // The keyboard is hidden whenever the screen pauses, if a view holds focus.
        if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
            if (ViewUtils.getFocusedView(this) != null) {
                InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                ViewUtils.hideSoftInput(this, mgr, 0);
            }
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On start, when a view holds focus, the keyboard is forced open.
        if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null) {
            if (ViewUtils.getFocusedView(this) != null) {
                InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refreshScreen(final View rootLayout) {

        if (!newPinStage) {
            CustomEditText inputBox;
            inputBox = (CustomEditText) rootLayout.findViewById(R.id.currentPinBox);
            inputBox.setActivity(ChangePinActivity.this);
            inputBox.setOnEditorActionListener(new CurrentPinEditorListener(ChangePinActivity.this, rootLayout));
            inputBox.setHint(Html.fromHtml("<small>" + getText(R.string.currentPasswordHint).toString() + "</small>"));
        } else {
            CustomEditText inputBox;
            CustomEditText confirmBox;

            inputBox = (CustomEditText) rootLayout.findViewById(R.id.newPinBox);
            confirmBox = (CustomEditText) rootLayout.findViewById(R.id.newPinConfirmBox);
            inputBox.setActivity(ChangePinActivity.this);
            confirmBox.setActivity(ChangePinActivity.this);

            inputBox.setHint(Html.fromHtml("<small>" + getText(R.string.newPasswordHint).toString() + "</small>"));
            confirmBox.setHint(Html.fromHtml("<small>" + getText(R.string.newPasswordConfirmHint).toString() + "</small>"));

            inputBox.setOnEditorActionListener(new NewPinFocusListener(ChangePinActivity.this, confirmBox));
            confirmBox.setOnEditorActionListener(new ConfirmPinEditorListener(ChangePinActivity.this, rootLayout));
        }
    }
}
