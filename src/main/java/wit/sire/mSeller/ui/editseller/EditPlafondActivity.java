/*
 * Edits one seller's plafond value. The screen shows the stored price in a PlafondValueFragment
 * and sends the typed value through SetSellerPlafondHandler. onItemSelected then reacts to the
 * outcome. The continue button drives a two-step flow through redirectToLogin: the first press
 * submits, and once a result has set done, the next press returns the result code and finishes.
 * The flags saving, done and resultOk carry that state between the submit, the result callback and
 * the final press, and they also gate the keyboard in onStart and the back key.
 */
package wit.sire.mSeller.ui.editseller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.operations.SetSellerPlafondHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;

public class EditPlafondActivity extends BaseActivity {
    
    private View editLayout;
    private Button continueButton;
    private Button backButton;
    private TextView titleView;
    
    /**
     * The seller being edited, read from the "sellerId" extra, or -1 when the extra is absent;
     * onCreate looks it up in ModelStore straight away.
     */
    private Long sellerId;
    
    /**
     * Set once a result arrives in onItemSelected; from then on redirectToLogin finishes the
     * activity instead of submitting.
     */
    private boolean done = false;
    /**
     * Set when a save is submitted and not cleared anywhere in this class, so the back key is
     * ignored from that point on.
     */
    private boolean saving = false;
    /**
     * True only after a save succeeds with no ids left to report; it picks RESULT_OK on finish.
     */
    private boolean resultOk = false;
    /**
     * The text the user typed, kept so onItemSelected can store it once the save succeeds.
     */
    private String plafondValue = "";
    
    
    private SetSellerPlafondHandler plafondHandler;
          
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_plafond);
        
        Intent intent = getIntent();
        sellerId = intent.getLongExtra("sellerId", -1L);
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView (R.layout.layoutcontinue);
        actionBar.setDisplayOptions (ActionBar.DISPLAY_SHOW_CUSTOM);
        
        backButton = (Button) getSupportActionBar().getCustomView ().findViewById(R.id.actionButtonBack);
        continueButton = (Button) getSupportActionBar().getCustomView ().findViewById(R.id.actionButtonCont);
        titleView = (TextView) actionBar.getCustomView ().findViewById(R.id.screenTitle);
        titleView.setText(R.string.title_activity_edit_plafond);
        backButton.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
        
        continueButton.setOnClickListener(new EditPlafondSaveListener(this));
        backButton.setOnClickListener(new EditPlafondBackListener(this));
        
        editLayout = findViewById(R.id.editPlafondLayout);
        
        
        // The seller must already be in ModelStore, because the item is used without a null check.
        // longValue() cuts the price to a whole number, so a stored 120.75 is shown as "120".
        Fragment fragment = PlafondValueFragment.newInstance(ModelStore.getInstance().getItem(sellerId).getPrice().longValue());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace( R.id.fragmentContainer, fragment);
        transaction.commit();
    }
    
    @Override
    public void onStart() {
        super.onStart ();
        // The keyboard is toggled only while the user can still type, so coming back to the screen
        // during or after a save leaves it alone.
        if (!saving && !done) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
    
    @Override
    public void onPause() {
        // Hides the keyboard before pausing, but only when a focused view exists in the window.
        if (getWindow() != null && 
                getWindow().getCurrentFocus() != null &&
                ViewUtils.focusedView(this) != null) {          
            InputMethodManager im = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
            ViewUtils.hideKeyboard(this, im, 0);
       }
        super.onPause();
       
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @SuppressLint("NewApi")
    @Override 
    public void onDestroy() {
        // Switches off any handler started by a save and closes an open dialog before the activity
        // goes away.
        if (plafondHandler != null) {  
            plafondHandler.setEnabled(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }   
        super.onDestroy();
        
    }
    
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through onBackPressed, so the saving check there also
        // applies to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onBackPressed() {
        // Back is ignored once a save has been submitted.
        if (!saving) {
            super.onBackPressed();
        }
    }
    
    @SuppressLint("NewApi")
    protected void redirectToLogin() {
        // The first pass submits the value; after onItemSelected sets done, the same call ends the
        // activity.
        if (!done) {
            boolean saveValue = true;
            EditText text = (CustomEditText) findViewById(R.id.plafondValue);
            // An empty field submits nothing and leaves the screen as it is, so the user can keep
            // typing.
            if (ViewUtils.isEmpty(text)) {
                saveValue = false;
            } else {
                plafondValue = text.getText().toString();
            }

            if (saveValue) {

                // The message is built but not used.
                ViewUtils.newBuilder ("Going to set the plafond of seller [").append (sellerId).append ("] to [").append (plafondValue).append ("]").toString ();

                // The buttons are hidden and the field disabled so the value cannot be edited or
                // submitted twice while the request runs.
                backButton.setVisibility (View.GONE);
                continueButton.setVisibility (View.GONE);

                text = (CustomEditText) findViewById (R.id.plafondValue);
                text.setEnabled (false);
                text.setFocusable (false);

                saving = true;

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);

                attachFeedbackDefault();

                // The typed value is scaled by the "server.value.divider" property before it is
                // sent: "50" with a divider of 100 is sent as 5000. Both strings must parse as a
                // long.
                Long divider = Long.parseLong (AppProperties.getInstance ().getString ("server.value.divider"));
                plafondHandler = new SetSellerPlafondHandler ();
                plafondHandler.execute (EditPlafondActivity.this, EditPlafondActivity.this, sellerId.toString (), Long.parseLong(plafondValue) * divider);
            }
        } else {
            setResult (resultOk ? RESULT_OK : RESULT_CANCELED);
            finish ();

            
        }
        
    }

    
    @Override
    public void onItemSelected(TransactionContext context) {
        // Results carrying id 66 or 1015 get only the base handling; the screen is not touched and
        // done stays false.
        if (context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015)) {
            super.onItemSelected(context);
            return;
        }
 
        super.onItemSelected(context);
        
        if (getWindow() != null && 
                getWindow().getCurrentFocus() != null &&
                ViewUtils.focusedView(this) != null) {          
            InputMethodManager im = (InputMethodManager)getSystemService (Context.INPUT_METHOD_SERVICE);
            ViewUtils.hideKeyboard(this, im, 0);
        }
        // Focus moves to the layout and both buttons come back, with continue relabelled to
        // finish; setting done makes its next press finish the activity.
        editLayout.requestFocus();
        backButton.setVisibility (View.VISIBLE);
        continueButton.setVisibility (View.VISIBLE);
        continueButton.setText (R.string.finish);
        done = true;
        if (context.isEnabled()) {

            Set<Integer> conf = context.getAllowedIds();
            // Id 24 is dropped before the check below, so a result whose only id is 24 counts as a
            // clean success.
            context.getAllowedIds().remove(24);

            // With ids left, a message dialog is shown with the dismiss listener.
            if (!conf.isEmpty()) {                      
                dialog = new MessageDialog(EditPlafondActivity.this, EditPlafondActivity.this);             
                dialog.showErrorMessage(context.getLabel(), context.getAllowedIds());
                dialog.setCloseListener(new EditPlafondDialogDismissListener(this));  
                dialog.show();
            } else {
                // On success the local copy gets the unscaled value, so "50" is stored as price
                // 50.0, and the last update time is reset to 0.
                resultOk = true;
                ProductDetails item = ModelStore.getInstance().getItem(sellerId);
                item.setPrice (Double.parseDouble(plafondValue));
                ModelStore.getInstance().putItem (item);
                ModelStore.getInstance().setLastUpdate (0);
            }
            
        } else {
            // A failure with an ignored code goes to showUpdateOrMessage; any other failure shows
            // its ids in a dialog closed by the cancel listener.
            if (containsIgnoredCode(context)) {
                showUpdateOrMessage(context);
            } else {               
                dialog = new MessageDialog(EditPlafondActivity.this, EditPlafondActivity.this);             
                dialog.showErrorMessage(context.getLabel(), context.getAllowedIds());
                dialog.setCloseListener(new EditPlafondDialogCancelListener(this));
                dialog.show();
            }
            
        }    
    }
    
    
}
