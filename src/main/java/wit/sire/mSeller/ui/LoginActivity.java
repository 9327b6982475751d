/*
 * Drives the login screen: login checks the typed user and 4-digit PIN, locks the form, and starts
 * a LoginHandler for a numeric user or a QueryUserByUsernameHandler for a name, passing this
 * activity to either. onItemSelected takes the resulting TransactionContext and re-enables the
 * form. It then uses the codes in the context's allowed ids to show a message, update, reset-PIN
 * or pop-up notification dialog, open ForceChangePinActivity, or continue through redirectToLogin
 * to NavigationBaseActivity. loginInProgress is set in login and cleared in onItemSelected, and
 * keeps onResume from refilling the fields while a request runs. The last user name and the
 * checkbox state are kept in the tec_preferences shared preferences.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ModelCache;
import wit.sire.mSeller.core.operations.LoginHandler;
import wit.sire.mSeller.core.operations.NotificationsListHandler;
import wit.sire.mSeller.core.operations.QueryUserByUsernameHandler;
import wit.sire.mSeller.ui.custom.ConfirmDialog;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.custom.StickyKeyboard;
import wit.sire.mSeller.ui.forcechangepin.ForceChangePinActivity;

public class LoginActivity extends BaseActivity {
	
	StickyKeyboard userBox;
	StickyKeyboard passwdBox;
	Button logButton;
	private CheckBox rememberUsernameCheckBox;
	NotificationsListHandler notificationsListHandler;
	private LoginHandler loginHandler;
	private QueryUserByUsernameHandler queryUserHandler;
	protected ChoiceCallback pendingOperation;
	/**
	 * Payload of a successful result whose allowed ids held 998. It is reset to empty on each
	 * success; when non-empty, redirectToLogin shows it in a dialog before navigating.
	 */
	private String pendingUserId = "";
	/**
	 * Text of the first pop-up notice's positive button: the close text when it is the only
	 * notice, otherwise the next text.
	 */
	String notificationButtonLabel = "";
	/**
	 * True from the moment login sends a request until onItemSelected handles a result outside the
	 * 66, 1015 and 69 cases.
	 */
	private boolean loginInProgress = false;
	/**
	 * Built from the application context when the object is constructed; onCreate replaces it with
	 * this activity's own service.
	 */
	InputMethodManager inputMethodManager = (InputMethodManager)MSeller.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	
	
	
	/**
	 * The checks run in a fixed order and the first matching code wins. For example, a successful
	 * context holding both 9 and 24 gets the reset-PIN dialog, not the update choice.
	 */
	@Override
	public void onItemSelected(TransactionContext context) {
		// these codes are handled by the base activity
		if (context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015)) {
			super.onItemSelected(context);
		} else if (context.getAllowedIds().contains(69)) {
			Intent i = new Intent(getApplicationContext(), ForceChangePinActivity.class);
			i.putExtra("userName", userBox.getText().toString());
			i.putExtra("userPin", passwdBox.getText().toString());
			startActivity(i);
		} else {
			// Every other result unlocks the form that login disabled, so onResume may again
			// refill the fields.
			logButton.setEnabled(true);
			loginInProgress = false;
			userBox.setEnabled(true);
			passwdBox.setEnabled(true);
			rememberUsernameCheckBox.setEnabled(true);

			// Brings the keyboard back, since login hid it before sending the request.
			inputMethodManager.toggleSoftInputFromWindow(passwdBox.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			
			// isEnabled marks success, and only then are the user name and checkbox state saved,
			// so a failed attempt keeps the previously saved name.
			if (context.isEnabled()) {	
				
				//saves the login after correct log in
				SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.tec_preferences), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("lastlogin", userBox.getText().toString());
				editor.putBoolean("wasChecked", rememberUsernameCheckBox.isChecked());
				editor.commit();
				
				String allowedIdsState = "->> " + context.getAllowedIds().isEmpty();
				pendingUserId = "";
				// remove both tests for 998 and drops it, so the later checks, including isEmpty,
				// see the set without it. For example, a set holding only 998 goes straight to
				// redirectToLogin.
				if(context.getAllowedIds().remove(998)){
					pendingUserId = (String)context.getPayload();
				}
				
				if (context.getAllowedIds().contains(9)) {
					dialog = new MessageDialog(this, LoginActivity.this);
					dialog.setMessages(context.getLabel(), context.getAllowedIds());
					dialog.setOkListener(new ResetPinListener(LoginActivity.this));
				} else if (context.getAllowedIds().contains(25)) {
					dialog = new MessageDialog(this, LoginActivity.this, getString(R.string.updateVersion));
					dialog.setMessage(getString(R.string.mandatoryUpdateMessage));
					dialog.setOkListener(new LoginUpdateListener(LoginActivity.this));
				} else if (context.getAllowedIds().contains(24)) {
					dialog = new MessageDialog(this, 1, LoginActivity.this);
					dialog.setMessages(context.getLabel(), context.getAllowedIds());
					dialog.setPositiveButton(getString(R.string.updateVersion), new UpdateDialogListener(LoginActivity.this));
					dialog.setNegativeButton(getString(R.string.ignoreUpdate), new LoginRetryListener(LoginActivity.this));
				} else if (context.getAllowedIds().contains(1013) || context.getAllowedIds().contains(1014)) {
					
					//In this case we have to handle a Pop-up and Non-Pop-up Messages
					if (context.getAllowedIds().contains(1014)){
						// Pop-up notices come from the shared ModelCache, keeping only DatedRecord
						// entries; a null model list gives zero notices.
						ModelCache cache = ModelCache.getInstance();
						List<DatedRecord> popUpNotices = new ArrayList<DatedRecord>();
						if (cache.getModels() != null) {
							for (Object model : cache.getModels()) {
								if (model instanceof DatedRecord) popUpNotices.add((DatedRecord) model);
							}
						}
						notificationsListHandler = new NotificationsListHandler();
						
						String noticesCount = "Existem "+popUpNotices.size()+" notificações Pop-Up! 002 ";
						
						String message = "";
						if(popUpNotices.size() > 0){
							// The first notice is taken off the list and shown; the remaining list
							// is handed to both button listeners so they can continue with the
							// next one.
							DatedRecord obtainedNotice = popUpNotices.remove(0);
							final ConfirmDialog custom_dialog= new ConfirmDialog(LoginActivity.this, 1, LoginActivity.this, obtainedNotice);	
							custom_dialog.setMessage(custom_dialog.item.getDescription());
							custom_dialog.setTitle(custom_dialog.item.getName());
							message = "Notificação:  "+custom_dialog.item.getName()+" Com o ID:  "+custom_dialog.item.getId();
							// For example, with 3 cached notices 2 remain after the removal, so
							// the button reads next; with 1 notice it reads close.
							if (popUpNotices.size()==0){
								notificationButtonLabel = getString(R.string.notification_close);
							}
							else{
								notificationButtonLabel = getString(R.string.notification_next);
							}
							
							custom_dialog.setPositiveButton(notificationButtonLabel, new LoginNotificationListener(LoginActivity.this, custom_dialog, popUpNotices, context));
							custom_dialog.setNegativeButton(getString(R.string.notification_delete), new NextStepClickListener(LoginActivity.this, custom_dialog, popUpNotices, context));
							custom_dialog.show();
						}
						else if (context.getAllowedIds().contains(1013)){
							showUnreadNotifications(context);
						}
						else {
							redirectToLogin();
						}
					}
					else if (context.getAllowedIds().contains(1013)){
						showUnreadNotifications(context);
					}
					
					
					// Returns before the shared dialog.show below, because each branch here shows
					// its own dialog.
					return;
				} else if (context.getAllowedIds().isEmpty()) {
					redirectToLogin();
					return;
				} else {
					// Any other codes are passed to a message dialog, and LoginProceedListener
					// acts on OK.
					dialog = new MessageDialog(this, LoginActivity.this);
					dialog.setMessages(context.getLabel(), context.getAllowedIds());
					dialog.setOkListener(new LoginProceedListener(LoginActivity.this));
				}
			} else {
				// On failure the PIN is cleared, so a retry needs it typed again.
				passwdBox.setText("");
				// When containsIgnoredCode matches, showUpdateOrMessage takes the context and the
				// login button is shown again here, with no dialog from this method.
				if (containsIgnoredCode(context)) {
					showUpdateOrMessage(context);
					attachFeedback();
					logButton.setVisibility(View.VISIBLE);
					return;
				} else {
					dialog = new MessageDialog(this, LoginActivity.this);
					dialog.setMessages(context.getLabel(), context.getAllowedIds());
					dialog.setOkListener(new LoginShowFieldListener(LoginActivity.this));
				}

			}
			// Shows whichever dialog the branches above built; the branches that show their own
			// dialog or leave the screen return before this.
			dialog.show();
		}

	}
	
	/**
	 * Saves the user name and checkbox state again and clears the PIN, then starts
	 * NavigationBaseActivity. When pendingUserId is set and MSeller reports
	 * isCatalogDifferenceShown, it first shows that id in a dialog and hands the intent to
	 * LoginIntentClickListener instead.
	 */
	public void redirectToLogin() {
		attachFeedback();
		SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.tec_preferences), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("lastlogin", userBox.getText().toString());
		editor.putBoolean("wasChecked", rememberUsernameCheckBox.isChecked());
		editor.commit();
		String test = "saved: " + sharedPrefs.getString("lastlogin", "NAN");
		Intent i = new Intent(getApplicationContext(), NavigationBaseActivity.class);
		passwdBox.setText("");
		
		
		if(!pendingUserId.isEmpty() && MSeller.getInstance().isCatalogDifferenceShown()){
			dialog = new MessageDialog(this, 3, LoginActivity.this);
			dialog.setMessages(pendingUserId, (Set) null);
			dialog.setOkListener(new LoginIntentClickListener(LoginActivity.this, i));

			dialog.show();
		}else{
			startActivity(i);
		}
	}

	// gives the listeners of this screen access to showUnreadNotifications
	static void openUnreadNotifications(LoginActivity activity, TransactionContext context) {
		activity.showUnreadNotifications(context);
	}

	/**
	 * Passes the unread-notifications text and the context's allowed ids to a two-button dialog:
	 * OK goes to LoginNotificationsListener and Cancel to LoginDialogCloseListener.
	 */
	private void showUnreadNotifications(TransactionContext context) {
		dialog = new MessageDialog(this, 1, LoginActivity.this);
		dialog.setMessages(getString(R.string.unread_notifications), context.getAllowedIds());
		dialog.setPositiveButton("Ok", new LoginNotificationsListener(LoginActivity.this));
		dialog.setNegativeButton("Cancel", new LoginDialogCloseListener(LoginActivity.this));

		dialog.show();
	}

	// After a refused login the form is shown again with the PIN field focused.
	void showLoginField() {
		attachFeedback();
		passwdBox.requestFocus();
	}

	/**
	 * An empty field is reported before the PIN length, and the user field is checked first. For
	 * example, with both fields empty the empty-user message shows and userBox takes focus.
	 */
	public void login(View v) {

		EditText editTextBeingUsed;

		if (userBox.getText().toString().isEmpty() || passwdBox.getText().toString().isEmpty()) {
			dialog = new MessageDialog(this, LoginActivity.this);
			String errorMsg = userBox.getText().toString().isEmpty() ? getResources().getString(R.string.empty_user) : getResources().getString(R.string.empty_pin);
			dialog.setMessage(errorMsg);
			editTextBeingUsed = userBox.getText().toString().isEmpty() ? userBox : passwdBox;
			editTextBeingUsed.requestFocus();
			dialog.setOkListener(new LoginCloseDialogListener(LoginActivity.this));
			dialog.show();
			return;
		}
		
		// The PIN must be exactly 4 characters; for example, 123 and 12345 both get the size
		// error, and ClearInputListener handles OK.
		if (passwdBox.getText().length() != 4) {
			dialog = new MessageDialog(this, LoginActivity.this);
			dialog.setMessage(getResources().getString(R.string.newPinSizeError));
			dialog.setOkListener(new ClearInputListener(LoginActivity.this));
			dialog.show();
			return;
		}
		// From here the form stays locked until onItemSelected unlocks it, and loginInProgress
		// keeps onResume from refilling fields or showing the button meanwhile.
		inputMethodManager.hideSoftInputFromWindow(userBox.getWindowToken(), 0);
		userBox.setEnabled(false);
		passwdBox.setEnabled(false);
		rememberUsernameCheckBox.setEnabled(false);
		logButton.setVisibility(View.INVISIBLE);
		loginInProgress = true;
		attachFeedbackDefault();
		// A user made only of digits, such as 12345, is sent directly as the id. Anything else,
		// such as ana1, is first looked up by name, with the PIN passed along.
		if (userBox.getText().toString().matches("\\d+")) {
			String loginAttempt = "Will try to login with user id [" + userBox.getText().toString() + "]";
			loginHandler = new LoginHandler();
			loginHandler.requestLogin(this, this, userBox.getText().toString(), passwdBox.getText().toString(), null);
		} else {
			// Get the user id for the given username
			String userQuery = "Must get the id for user with name [" + userBox.getText().toString() + "]";
			queryUserHandler = new QueryUserByUsernameHandler();
			queryUserHandler.startQueryUserByUsername(this, this, userBox.getText().toString(), passwdBox.getText().toString());
		}
	}

	
	@Override
	public void onBackPressed() {
		// Closes all opened activities of this application
		finishAffinity();
	}

	/**
	 * Wires the fields, the checkbox and the editor-action listeners. A TIMEOUT extra of true
	 * opens the screen with a session-timeout dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MSeller.getInstance().setDummyFlag(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		userBox = (StickyKeyboard) findViewById(R.id.userBox);
		userBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		rememberUsernameCheckBox = (CheckBox) findViewById(R.id.usernameChecked);
		// onResume uses the checkbox to choose the user field's keyboard, so it must be found
		// before that runs.
		rememberUsernameCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		
		SharedPreferences sharedPrefs2 = getSharedPreferences(getString(
		 R.string.tec_preferences), Context.MODE_PRIVATE);
		String lastLogin = "@ on create lastLogin: " + sharedPrefs2.getString("lastlogin", "");
		userBox.setOnEditorActionListener(new NextFieldEditorListener(LoginActivity.this));
		passwdBox = (StickyKeyboard) findViewById(R.id.passwdBox);
		passwdBox.setText("");       
		
		
		passwdBox.setOnEditorActionListener(new LoginEditorActionListener(LoginActivity.this));
		logButton = (Button) findViewById(R.id.logButton);
		// Asks the window to keep the soft keyboard shown on this screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		
		//ao sair do login por timeout esta janela aparece
		if (getIntent().getBooleanExtra("TIMEOUT", false)) {
			dialog = new MessageDialog(this, LoginActivity.this);
			dialog.setMessage(getString(R.string.sessionTimeout));
			dialog.setOkListener(new LoginDismissListener(LoginActivity.this));
			dialog.show();
		}

		ViewGroup loginContainer = (ViewGroup) findViewById(R.id.loginContainer);
		if (loginContainer != null) {
			MSeller.getInstance().addTouchZones(this, loginContainer);
		}
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Disables any handler that login created and dismisses an open dialog before the activity
	 * goes away.
	 */
	@Override
	public void onDestroy() {
		if (loginHandler != null) {
			loginHandler.setEnabled(false);
		}
		if (queryUserHandler != null) {
			queryUserHandler.setEnabled(false);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// hides the soft keyboard
		if (getWindow() != null) {
			if (getWindow().getCurrentFocus() != null) {
				if(getWindow().getCurrentFocus().getWindowToken() != null)
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		super.onPause();
	}

	/**
	 * Unless a login is running, restores the saved name and checkbox and clears the PIN. Focus
	 * then goes to the PIN when a name was restored, otherwise to the user field; for example, a
	 * saved name ana focuses passwdBox.
	 */
	@Override
	protected void onResume() {
		MSeller.getInstance().setDummyFlag(false);
		if(userBox != null && !loginInProgress){
			SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.tec_preferences), Context.MODE_PRIVATE);
			userBox.setText(sharedPrefs.getString("lastlogin", ""));
			rememberUsernameCheckBox.setChecked(sharedPrefs.getBoolean("wasChecked", false));
			// A checked box gives a text keyboard without suggestions; an unchecked one gives a
			// phone keypad.
			userBox.setInputType(rememberUsernameCheckBox.isChecked() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_PHONE);
			passwdBox.setText("");
			if (!loginInProgress) {
				logButton.setVisibility(View.VISIBLE);
				(userBox.getText().toString().isEmpty() ? userBox : passwdBox).requestFocus();
			}
		} else {
			// While a login is running the button stays hidden, matching login's own hiding of it.
			logButton.setVisibility(View.INVISIBLE);
		}
		
		super.onResume();
	}
	
	/**
	 * An ErrorExtra of 1 shows a communication warning. When MSeller has a current user, its
	 * serial fills userBox and the PIN takes focus. onResume runs after this and, unless a login
	 * is running, overwrites userBox with the saved name.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		int errorStatus = getIntent().getIntExtra("ErrorExtra", 0);
		 if(errorStatus == 1){
			 dialog = new MessageDialog(this, LoginActivity.this);
			 dialog.setMessage("Ocorreu um erro grave de comunicação com o servidor!");
			 dialog.showWarning();
		 }
		userBox.clearFocus();
		passwdBox.clearFocus();
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
		if(MSeller.getInstance().getCurrentUser() == null){
			(userBox).requestFocus();
		} else {
			userBox.setText(MSeller.getInstance().getCurrentUser()!=null?MSeller.getInstance().getCurrentUser().getSerial():"");
			passwdBox.requestFocus();
		}
	}
	
	/**
	 * Drops focus from both fields when the screen is no longer visible.
	 */
	@Override
	public void onStop() {
		super.onStop();

		userBox.clearFocus();
		passwdBox.clearFocus();
	}
}
