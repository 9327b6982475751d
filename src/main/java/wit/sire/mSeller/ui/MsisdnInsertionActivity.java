package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.BootHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;

/**
 * Takes the MSISDN, stores it and requests a boot. Success moves to the splash screen, while
 * failure clears the stored number and unlocks the field.
 */
public class MsisdnInsertionActivity extends BaseActivity {
	private BootHandler bootHandler;
	
	private static String TAG = "MsisdnInsertionActivity";
	
	@Override
	public void onItemSelected(TransactionContext context) {
		attachFeedback();
		// these codes are handled by the base activity
		if (context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015)) {
			super.onItemSelected(context);
		} else {
			EditText msisdnField = (EditText)findViewById(R.id.msisdnBox);
			Button validateButton = (Button)findViewById(R.id.validateButton);
			String bootResult = "Is boot with [" + msisdnField.getText().toString() + "] successful? " + context.isEnabled();
			// Boot success is reported and the splash screen replaces this one.
			if (context.isEnabled()) {
				MSeller.getInstance().onBootSuccess();
				startActivity(new Intent(getApplicationContext(), SplashScreen.class));
				finish();
			} else {
				//the boot failed, so the stored MSISDN is cleared
				SharedPreferences sharedPrefs = getSharedPreferences("MSISDN", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				// clear() removes every key in the "MSISDN" file, not only "msisdn".
				editor.clear();
				editor.commit();
				
				//show back the confirm button and enable the msisdn field
				validateButton.setVisibility(View.VISIBLE);
				msisdnField.setEnabled(true);
				msisdnField.setInputType(InputType.TYPE_CLASS_PHONE);
				msisdnField.requestFocus();
				InputMethodManager  inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(msisdnField, 0);
				
				//present some error message
				dialog = new MessageDialog(MsisdnInsertionActivity.this, MsisdnInsertionActivity.this);
				dialog.setMessages(context.getLabel(), context.getAllowedIds());
				dialog.setOkListener(new MsisdnFocusDismissListener(MsisdnInsertionActivity.this, msisdnField));
				dialog.show();
			}
		}
	}
	
	public void continueAction(View view) {
		String msisdnText = null;
		final EditText msisdnField = (EditText)findViewById(R.id.msisdnBox);
		
		//checks if the text of the msisdn field is not null
		if (msisdnField.getText() != null) {
			msisdnText = msisdnField.getText().toString();
		}
		
		//the do our checks about the requirements of the number
		if (msisdnText == null || msisdnText.isEmpty() || msisdnText.length() < 9) {
			
		} else {
			//load into prefs the MSISDN we will use this expecting it to be correct (if afterwards it is not, we delete them)
			SharedPreferences sharedPrefs = getSharedPreferences("MSISDN", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// Written before the boot request, and onItemSelected clears it if the boot fails.
			editor.putString("msisdn", msisdnField.getText().toString());
			editor.commit();
			
			//hide the continueButton
			Button continueButton = (Button)findViewById(R.id.validateButton);
			continueButton.setVisibility(View.GONE);
			
			//disable editing the field and hide the keyboard
			msisdnField.setEnabled(false);
			msisdnField.setInputType(InputType.TYPE_NULL);
			// Progress feedback starts only when a focused window exists to hide the keyboard
			// from.
			if (getWindow() != null && getWindow().getCurrentFocus() != null && getWindow().getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
				attachFeedbackDefault();
			}
			//boot
			bootHandler = new BootHandler();
			bootHandler.requestBoot(MsisdnInsertionActivity.this, MsisdnInsertionActivity.this);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msisdn_insertion);
		getSupportActionBar().hide();
		EditText msisdnField = (EditText)findViewById(R.id.msisdnBox);
		msisdnField.setOnEditorActionListener(new MsisdnEditorActionListener(this, msisdnField));
		ViewGroup msisdnContainer = (ViewGroup) findViewById(R.id.msisdnContainer);
		if (msisdnContainer != null) {
			MSeller.getInstance().addTouchZones(this, msisdnContainer);
		}
	}
	
	@Override
	public void onDestroy() {
		//disables the boot handler that may still be running
		if (bootHandler != null)
			bootHandler.setEnabled(false);
		
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed, so the user cannot leave this screen with the back key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
