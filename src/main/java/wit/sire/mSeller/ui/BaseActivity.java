/*
 * Base for the app's screens: it runs an inactivity timeout, keeps one feedback fragment slot,
 * shows permission and error dialogs, and sends the user back to the login or launch screens.
 * Every user interaction and every resume re-arms one static handler with this activity's timeout
 * task, so only the most recently armed activity's task is pending. Results reach it through the
 * ChoiceCallback overrides, which either update the feedback fragment or open a MessageDialog
 * whose listener classes call back into the package-private static helpers here. Call
 * setupActionBar before the action-bar helpers, and attach a feedback fragment before the
 * callbacks that write to it.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.DialogBase;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.update.OtaUpdateActivity;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.ConfigChangeHandler;

public abstract class BaseActivity extends GenericActivity implements ChoiceCallback {
    /**
     * Codes checked by containsIgnoredCode and showUpdateOrMessage; the set is static and mutable,
     * so every activity shares the same instance.
     */
    public static final Set<Integer> ignoredErrorCodes = new HashSet<>(Arrays.asList(new Integer[]{Integer.valueOf(38), Integer.valueOf(39), Integer.valueOf(6), Integer.valueOf(25)}));
    protected static volatile int pendingCount = 0;
    /**
     * One handler shared by all instances; cancelInactivityTimer clears everything posted to it,
     * including another activity's timeout task.
     */
    private static final Handler timeoutHandler = new EmptyMessageHandler();
    private ActionBar actionBar;
    public MessageDialog dialog;
    protected MessageDialog errorDialog;
    protected FeedbackFragment feedbackFragment;
    protected String feedbackTag;
    private ConfigChangeHandler componentCallbacks;
    /**
     * logoutIfExpired acts on logoutPending only while suppressLogout is clear;
     * showUpdateOrMessage sets suppressLogout so that the next check is skipped once.
     */
    private boolean logoutPending = false;
    private boolean suppressLogout = false;
    /**
     * Posted to timeoutHandler after the configured idle delay; each instance has its own task.
     */
    private Runnable timeoutTask = new BaseActivityDeferredTask(this);

    // Relaunches the app from its launcher entry point.
    static void restartApp(BaseActivity activity) {
        Intent launchIntent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP is added to the launch intent's own flags.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TOP, activities above an existing instance of the launch activity are
        // finished instead of a new copy being stacked.
        activity.startActivity(launchIntent);
    }

    /**
     * Does nothing on SplashScreen, MsisdnInsertionActivity, TecStateChangeActivity or
     * OtaUpdateActivity, or on LoginActivity when no user is set; anywhere else it drops caches
     * and the current user and opens LoginActivity with the given TIMEOUT extra.
     */
    private void logoutAndRedirect(boolean timeout) {
        if (!(this instanceof SplashScreen) && !(this instanceof MsisdnInsertionActivity) && !(this instanceof TecStateChangeActivity) && !(this instanceof OtaUpdateActivity) && (!(this instanceof LoginActivity) || MSeller.getInstance().getCurrentUser() != null)) {
            MSeller.getInstance().resetCaches();
            // onUserSet receives the user before setCurrentUserModel(null) clears it, so these two
            // calls must stay in this order.
            MSeller.getInstance().onUserSet(MSeller.getInstance().getCurrentUser());
            MSeller.getInstance().setCurrentUserModel(null);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TIMEOUT", timeout);
            startActivity(intent);
        }
    }

    /**
     * Unlike logoutAndRedirect, this keeps the current user and caches and sends no TIMEOUT extra.
     */
    private void redirectToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // Give the listener classes access to the private navigation helpers.
    static void openLoginScreen(BaseActivity activity) {
        activity.redirectToLogin();
    }

    static void forceLogout(BaseActivity activity, boolean timeout) {
        activity.logoutAndRedirect(timeout);
    }

    // After the no-connection dialog, the splash screen tries the boot again.
    static void resetErrorState(BaseActivity activity) {
        if (activity instanceof SplashScreen) {
            ((SplashScreen) activity).startBootOrLogin();
        }
    }

    /**
     * Puts a new retained FeedbackFragment in place of whatever the container holds; a non-null
     * feedback string is stored as the tag that later callbacks show in place of their own
     * message. commitAllowingStateLoss lets this run after state is saved, but the change can then
     * be lost if the activity is restored.
     */
    protected void addFeedbackFragment(int containerid, String feedback) {
        this.feedbackFragment = new FeedbackFragment();
        this.feedbackFragment.setRetainInstance(true);
        getSupportFragmentManager().beginTransaction().replace(containerid, this.feedbackFragment).commitAllowingStateLoss();
        this.feedbackTag = feedback;
    }

    protected void addMenuView(View menuView) {
        // Has an effect only after setupActionBar has stored the action bar; before that the view
        // is not added.
        if (this.actionBar != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(11, -1);
            layoutParams.addRule(15, -1);
            menuView.setBackgroundResource(R.drawable.orange_highlight);
            ((RelativeLayout) this.actionBar.getCustomView().findViewById(R.id.customMenuBack)).addView(menuView, layoutParams);
        }
    }

    /**
     * Despite the name, this clears the default feedback container and does not attach anything.
     */
    public void attachFeedback() {
        removeFeedbackFragment(R.id.feedback_frag);
    }

    public void attachFeedbackDefault() {
        attachFeedbackFragment(R.id.feedback_frag);
    }

    public void attachFeedbackFragment(int containerid) {
        addFeedbackFragment(containerid, null);
    }

    @Override
    public void onIndexSelected(int code) {
        // With no tag, the resource code is shown; a stored tag overrides any code. Both branches
        // need feedbackFragment to be set.
        if (this.feedbackTag == null) {
            this.feedbackFragment.setMessageResource(code);
        } else {
            this.feedbackFragment.setFeedbackText(this.feedbackTag);
        }
    }

    protected void showFeedbackMessage(String message) {
        addFeedbackFragment(R.id.feedback_frag, message);
    }

    /**
     * Returns whether the unit is available. When it is not, an INVALID_PERMISSIONS dialog appears
     * whose button only dismisses it, whereas the button in checkPermissionWithMessage finishes
     * the activity.
     */
    protected boolean checkPermission(int permissionId) {
        boolean allowed = MSeller.getInstance().isUnitAvailable(permissionId);
        if (!allowed) {
            this.dialog = new MessageDialog(this, this);
            this.dialog.setMessageText(getString(R.string.INVALID_PERMISSIONS));
            this.dialog.setButtonListener(new BaseActivityDismissListener(this));
            this.dialog.show();
        }
        return allowed;
    }

    protected boolean checkPermissionWithMessage(int permissionId) {
        boolean allowed = MSeller.getInstance().isUnitAvailable(permissionId);
        if (!allowed) {
            this.dialog = new MessageDialog(this, this);
            this.dialog.setMessage(getString(R.string.INVALID_PERMISSIONS));
            this.dialog.setButtonListener(new BaseActivityFinishListener(this));
            this.dialog.show();
        }
        return allowed;
    }

    protected boolean containsIgnoredCode(TransactionContext response) {
        // A null response or a null id list counts as no match. Example: ids [25, 100] share 25
        // with ignoredErrorCodes, so the result is true.
        if (response == null || response.getAllowedIds() == null) {
            return false;
        }
        return !Collections.disjoint(response.getAllowedIds(), ignoredErrorCodes);
    }

    /**
     * A one-shot suppression swallows this call and clears itself. Otherwise, a pending logout
     * clears the user as logoutAndRedirect does, but without its screen exceptions, and always
     * sends TIMEOUT true.
     */
    public void logoutIfExpired() {
        if (this.suppressLogout) {
            this.suppressLogout = false;
        } else if (this.logoutPending) {
            MSeller.getInstance().resetCaches();
            MSeller.getInstance().onUserSet(MSeller.getInstance().getCurrentUser());
            MSeller.getInstance().setCurrentUserModel(null);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TIMEOUT", true);
            startActivity(intent);
            // Cleared after the login screen starts, so the logout runs once.
            this.logoutPending = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        try {
            // Any failure to set the window type is ignored, so creation continues.
            getWindow().setType(2009);
        } catch (Exception e) {
        }
        super.onCreate(icicle);
        int currentSdk = Build.VERSION.SDK_INT;
        this.componentCallbacks = new ConfigChangeHandler();
        registerComponentCallbacks(this.componentCallbacks);
        setRequestedOrientation(1);
    }

    @Override
    protected void onResume() {
        // Re-arming here means a screen that returns to the front starts a fresh idle period and
        // cancels any other activity's pending timeout.
        resetInactivityTimer();
        super.onResume();
        GenericMSellerApp.getInstance();
        // A set time-sync flag is consumed here, so only the first activity to resume afterwards
        // reaches the login check, and that check redirects only when SplashScreen.loginReady is
        // true.
        if (GenericMSellerApp.isTimeSynced()) {
            GenericMSellerApp.getInstance();
            if (GenericMSellerApp.isTimeSynced()) {
                GenericMSellerApp.getInstance();
                GenericMSellerApp.setTimeSynced(false);
            }
            if (SplashScreen.loginReady) {
                redirectToLogin();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onUserInteraction() {
        // Each touch or key event restarts the countdown.
        resetInactivityTimer();
    }

    @Override
    public void onValuesSelected(String... tags) {
        // Without a stored tag, each tag is passed to the fragment in order, and the call does
        // nothing if there is no fragment. With a stored tag, the fragment must exist and only the
        // tag is shown.
        if (this.feedbackTag == null) {
            for (String tag : tags) {
                if (this.feedbackFragment != null) {
                    this.feedbackFragment.setFeedbackText(tag);
                }
            }
            return;
        }
        this.feedbackFragment.setFeedbackText(this.feedbackTag);
    }

    @Override
    public void onItemSelected(TransactionContext response) {
        DialogBase dialogBase;
        // Code 66 is checked first, so a response holding both 66 and 1015 gets the 66 dialog. A
        // 1015 dialog is built only while errorDialog is null, so repeated 1015 results don't
        // stack dialogs. Any other result updates the feedback fragment, with error 1007 for a
        // disabled response, or is dropped when no fragment is attached. getAllowedIds must not be
        // null here.
        if (response.getAllowedIds().contains(Integer.valueOf(66))) {
            this.dialog = new MessageDialog(this, this);
            this.dialog.setErrorCode(66);
            this.dialog.setButtonListener(new BaseActivityCancelListener(this));
            dialogBase = this.dialog;
        } else if (response.getAllowedIds().contains(Integer.valueOf(1015))) {
            if (this.errorDialog != null) {
                return;
            }
            this.errorDialog = new MessageDialog(this, this, getString(R.string.okButton), getString(R.string.exitBut));
            this.errorDialog.setMessageText(getString(R.string.ERROR_CODE_1015_MSG));
            this.errorDialog.setPositiveListener(new BaseActivityHideDialogListener(this));
            this.errorDialog.setNegativeListener(new BaseActivityExitListener(this));
            dialogBase = this.errorDialog;
        } else if (this.feedbackFragment != null) {
            if (response.isEnabled()) {
                this.feedbackFragment.showSuccess();
                return;
            }
            this.feedbackFragment.showError(Integer.valueOf(1007));
            return;
        } else {
            return;
        }
        dialogBase.show();
    }

    public void resetInactivityTimer() {
        // The delay comes from the interactionInactivityTimeout property in milliseconds,
        // defaulting to 120000, which is two minutes; a non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        String inactivityTime = MSeller.getInstance().getPropertiesStore().getProperties().getProperty("interactionInactivityTimeout", "120000");
        cancelInactivityTimer();
        timeoutHandler.postDelayed(this.timeoutTask, Long.parseLong(inactivityTime));
    }

    public void cancelInactivityTimer() {
        // A null token removes every callback and message on the shared handler, not just this
        // activity's task.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    protected void removeFeedbackFragment(int container) {
        // An empty Fragment takes the slot and both fields are cleared, so callbacks that use
        // feedbackFragment need a new attach first.
        getSupportFragmentManager().beginTransaction().replace(container, new Fragment()).commitAllowingStateLoss();
        this.feedbackTag = null;
        this.feedbackFragment = null;
    }

    protected void setActionBarTitle(String title) {
        // Does nothing before setupActionBar. The title must be non-null and is upper-cased with
        // the default locale.
        if (this.actionBar != null) {
            ((TextView) this.actionBar.getCustomView().findViewById(R.id.actionMenuTitle)).setText(title.toUpperCase(Locale.getDefault()));
        }
    }

    protected void setFeedbackRule(int rule) {
        // Adds one layout rule to the feedback container; the cast needs the container's parent to
        // be a RelativeLayout and throws ClassCastException otherwise.
        View feedback = findViewById(R.id.feedback_frag);
        if (feedback != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) feedback.getLayoutParams();
            params.addRule(rule);
            feedback.setLayoutParams(params);
        }
    }

    protected void setupActionBar() {
        // Stores the action bar that addMenuView and setActionBarTitle rely on, then shows the
        // back-button layout with the activity title.
        this.actionBar = getSupportActionBar();
        String title = getTitle().toString();
        this.actionBar.setCustomView(R.layout.menu_layout_back);
        this.actionBar.setDisplayOptions(16);
        ((Button) this.actionBar.getCustomView().findViewById(R.id.actionButtonBack)).setOnClickListener(new BaseActivityBackListener(this));
        ((TextView) this.actionBar.getCustomView().findViewById(R.id.actionMenuTitle)).setText(title);
    }

    protected void showUpdateOrMessage(TransactionContext response) {
        DialogBase dialogBase;
        View.OnClickListener listener;
        // remove(25) runs first and edits the response's list in place. The update path is taken
        // only when 25 was present and no other ignored code remains. For example, ids [25, 7]
        // become [7] and take the update path, while [25, 38] keep 38 and fall back to the
        // result-codes dialog, as does any list without 25.
        if (!response.getAllowedIds().remove(Integer.valueOf(25)) || !Collections.disjoint(response.getAllowedIds(), ignoredErrorCodes)) {
            this.dialog = new MessageDialog(this, this);
            this.dialog.setResultCodes(response.getLabel(), response.getAllowedIds());
            dialogBase = this.dialog;
            listener = new SessionResetListener(this);
        } else {
            AccountProfile user = MSeller.getInstance().getCurrentUser();
            // Makes the next logoutIfExpired call a no-op.
            this.suppressLogout = true;
            boolean validatePermissions = AppProperties.getInstance().getBoolean("validate.permissions.update", false);
            // Without permission validation the update prompt is always shown.
            if (!validatePermissions || (user != null && MSeller.getInstance().isUnitAvailable(ResultCodes.RESULT_CODE_3026.intValue()))) {
                this.dialog = new MessageDialog(this, this, getString(R.string.updateVersion));
                this.dialog.setMessageText(getString(R.string.mandatoryUpdateMessage));
                dialogBase = this.dialog;
                listener = new BaseActivityOtaUpdateClickListener(this);
            } else {
                // Reached with validation on and either no user or unit 3026 unavailable; the
                // codes are shown, now without 25, and the button logs out.
                this.dialog = new MessageDialog(this, this);
                this.dialog.setResultCodes(response.getLabel(), response.getAllowedIds());
                dialogBase = this.dialog;
                listener = new LogoutListener(this);
            }
        }
        // dialogBase and this.dialog are the same object in every branch.
        dialogBase.setButtonListener(listener);
        this.dialog.show();
    }
}
