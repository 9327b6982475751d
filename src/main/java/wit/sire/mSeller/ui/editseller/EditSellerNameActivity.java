/*
 * Adds a seller, or edits the name and username of an existing seller or of the signed-in user.
 * onCreate picks the mode from the intent extras and loads the starting values.
 * SellerNameDefinitionFragment supplies the form, and refreshScreen wires its fields once its view
 * exists. The continue button calls redirectToLogin, which first submits through
 * UpdateSellerHandler. onItemSelected then applies the result locally and sets saving, so the next
 * press sets the result code and finishes, and for a newly added seller it also opens the details
 * screen.
 */
package wit.sire.mSeller.ui.editseller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.operations.UpdateSellerHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.details.SellerDetailsActivityV2;

public class EditSellerNameActivity extends BaseActivity implements ScreenRefreshable {
    
    private static String TAG = "EditSellerActivity";
    /**
     * Intent extra keys; each boolean mode flag defaults to false when its extra is missing.
     */
    public static String editNameExtra = "editName";
    public static String editUsernameExtra = "editUsername";
    public static String isCurrentUserExtra = "isCurrentUser";
    public static String addExtra = "add";
    public static String sellerIdExtra = "sellerId";
    
    private View editLayout;
    private Fragment fragment;
    private Button continueButton;
    private Button backButton;
    private TextView titleView;
    
    /**
     * Mode flags taken from the intent; editingName and editingUsername each hide the other field
     * in refreshScreen.
     */
    private boolean addingNew = false;
    private boolean editingName = false;
    private boolean editingUsername = false;
    private boolean currentUser = false;
    
    /**
     * Set by onItemSelected when a result arrives, not when the request is sent; once true,
     * redirectToLogin finishes instead of submitting.
     */
    private boolean saving = false;
    /**
     * True only after a save for a seller other than the signed-in user succeeds with no ids left;
     * it picks RESULT_OK on finish.
     */
    private boolean saved;

    /**
     * Stays -1 for a new seller and is sent as it is to UpdateSellerHandler.
     */
    private Long sellerId = -1L;
    private String originalName = "";
    private String originalUsername = "";
    private String name = "";
    private String username = "";
    /**
     * Defaults to 2 when no seller is loaded, as when adding one or when the stored item is
     * missing.
     */
    private int sellerType = 2;
    private UpdateSellerHandler updateHandler;
    
    
  
         
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_seller_name);
        
        Intent intent = getIntent();
        addingNew = intent.getBooleanExtra(addExtra, false);
        editingName = intent.getBooleanExtra(editNameExtra, false);
        editingUsername = intent.getBooleanExtra(editUsernameExtra, false);
        currentUser = intent.getBooleanExtra(isCurrentUserExtra, false);
        // There are three cases: the signed-in user's own profile, an existing seller from
        // ModelStore, or a new seller that keeps the defaults above.
        if (!currentUser) {
            if (!addingNew) {
                sellerId = intent.getLongExtra(sellerIdExtra, -1L);

                ProductDetails item = ModelStore.getInstance().getItem (sellerId);
                // A missing item leaves empty strings and type 2, so the form opens blank rather
                // than failing.
                originalName = (item != null ? item.getName() : "");
                originalUsername = (item != null ? item.getCode() : "");
                sellerType = (item == null ? 2 : item.getCategory());

                name = originalName;
                username = originalUsername;
            }
        } else {
            AccountProfile currentUser = MSeller.getInstance().getCurrentUser(); 
                        
            // The current user's serial must parse as a long; the name comes from getPhone() and
            // the username from getOwner().
            sellerId = Long.parseLong(currentUser.getSerial ());
            originalName = currentUser.getPhone ();
            originalUsername = currentUser.getOwner();
            sellerType = currentUser.getType();
            
            // name and username start equal to the originals and are replaced by the typed text on
            // submit.
            name = originalName;
            username = originalUsername;
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView (R.layout.layoutcontinue);
        actionBar.setDisplayOptions (ActionBar.DISPLAY_SHOW_CUSTOM);
        backButton = (Button) getSupportActionBar().getCustomView ().findViewById(R.id.actionButtonBack);
        continueButton = (Button) getSupportActionBar().getCustomView ().findViewById(R.id.actionButtonCont);
        titleView = (TextView) actionBar.getCustomView ().findViewById(R.id.screenTitle);
        // Title priority: adding wins, then editingName, then editingUsername, and otherwise the
        // generic edit title.
        if (!addingNew) {
            if (editingName) {
                titleView.setText(R.string.title_activity_edit_seller_name);
            } else if (editingUsername) {
                titleView.setText(R.string.title_activity_edit_seller_username);
            } else {
                titleView.setText(R.string.title_activity_edit_seller);
            }
        } else {
           titleView.setText(R.string.title_activity_add_seller);
        }
        
        backButton.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.VISIBLE);
        
        continueButton.setOnClickListener(new EditSellerNameSaveListener(this));
        backButton.setOnClickListener(new EditSellerNameBackListener(this));
        
        editLayout = findViewById(R.id.editSellerLayout); 
        
        
        // The form must contain the sellerName and sellerUsername views, because redirectToLogin
        // looks them up through the activity.
        fragment = new SellerNameDefinitionFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace( R.id.fragmentContainer, fragment);
        transaction.commit();
    }
    
    @Override
    public void onStart() {
        super.onStart ();
        // Unlike the plafond screen, the keyboard is toggled here only when a view already has
        // focus.
        if (this.getWindow() != null && 
                this.getWindow().getCurrentFocus() != null &&
                ViewUtils.focusedView(this) != null) {          
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,InputMethodManager.HIDE_IMPLICIT_ONLY);   
        }
    }
    
    @Override
    public void onPause() {
       if (this.getWindow() != null && 
                this.getWindow().getCurrentFocus() != null &&
                ViewUtils.focusedView(this) != null) {          
           InputMethodManager im = (InputMethodManager)this.getSystemService (Context.INPUT_METHOD_SERVICE);
         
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
        // Switches off any update handler and closes an open dialog before the activity goes away.
        if (updateHandler != null) {
        updateHandler.setEnabled(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        
    }
    
    @SuppressLint("NewApi")
    protected void redirectToLogin() {
        // Before a result arrives this submits; after onItemSelected sets saving, it finishes
        // instead.
        if (!saving) {
            boolean saveValue = true;
            EditText text = (CustomEditText) findViewById (R.id.sellerName);
            EditText text2 = (CustomEditText) findViewById (R.id.sellerUsername);
            // Only the name must be non-blank: "  " stops the save, while the username is taken as
            // typed, even when empty.
            if (text.getText() == null || text.getText().toString().trim().length() <= 0) {
                saveValue = false;
            } else {
                name = text.getText().toString();
                username = text2.getText().toString();
            }

            
            if (saveValue) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);


                // Hiding both buttons and disabling both fields blocks a second submit while the
                // request runs; saving stays false until the result arrives.
                continueButton.setVisibility (View.GONE);
                backButton.setVisibility (View.GONE);

                text = (CustomEditText) findViewById (R.id.sellerName);
                text2 = (CustomEditText) findViewById (R.id.sellerUsername);

                text.setEnabled (false);
                text.setFocusable (false);
                text2.setEnabled (false);
                text2.setFocusable (false);
                
                attachFeedbackDefault();

                updateHandler = new UpdateSellerHandler ();
                // A new seller is sent with sellerId -1; the handler's getSellerId() is read later
                // to open the created seller.
                updateHandler.execute (EditSellerNameActivity.this, EditSellerNameActivity.this, sellerId, name, username, sellerType);
            }
        } else {
            // For a newly added seller that was saved and got an id back, the details screen opens
            // first; this activity still finishes right after.
            if (addingNew && saved && updateHandler != null && updateHandler.getSellerId() != null) {
                Intent sellerDetails = new Intent(this, SellerDetailsActivityV2.class);
                // The id is passed as a string built from the handler's Long, so 42 becomes "42".
                sellerDetails.putExtra("sellerId", ViewUtils.newBuilder("").append (updateHandler.getSellerId()).toString());
                sellerDetails.putExtra("newSeller", true);
                ModelStore.getInstance ().setLastUpdate (0);
                
                startActivityForResult(sellerDetails, 0);
                
            }
            setResult (saved ? RESULT_OK : RESULT_CANCELED);
            finish();
            
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed ();
    }

    @Override
    public void onItemSelected(TransactionContext context) {
        // Ids 66 or 1015 get only the base handling, leaving saving false and the controls as they
        // are.
        if (context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015)) {
            super.onItemSelected(context);
            return;
        }
 
        super.onItemSelected(context);
        
        // Only continue stays visible, relabelled as finished, so the only way forward is to
        // finish.
        continueButton.setVisibility (View.VISIBLE);
        backButton.setVisibility (View.GONE);
        continueButton.setText (R.string.action_finished);
        
        
        if (this.getWindow() != null && 
                this.getWindow().getCurrentFocus() != null &&
                ViewUtils.focusedView(this) != null) {          
           InputMethodManager im = (InputMethodManager)this.getSystemService (Context.INPUT_METHOD_SERVICE);
         
           ViewUtils.hideKeyboard(this, im, 0);
        }
        editLayout.requestFocus();
        // Makes the next continue press finish the activity, whatever the outcome below.
        saving = true;
        if (context.isEnabled()) {
            Set<Integer> conf=context.getAllowedIds ();

            // Id 24 is removed first, so a result whose only id is 24 is treated as a success.
            context.getAllowedIds().remove (24);
            // With ids left, a message dialog is shown with the dismiss listener.
            if (!conf.isEmpty()) {               
                
                dialog = new MessageDialog(EditSellerNameActivity.this, EditSellerNameActivity.this);             
                dialog.showErrorMessage(context.getLabel(),context.getAllowedIds());
                dialog.setCloseListener(new EditSellerNameDialogDismissListener(this));
                dialog.show();
            
                
            } else {
                // An existing seller's item is updated in place when it is in ModelStore.
                // A new seller is not stored locally, but both paths set the last update to 0.
                if (!currentUser) {
                    if (!addingNew) {
                        ProductDetails item = ModelStore.getInstance().getItem(sellerId);
                        if (item != null) {
                            item.setName(name);
                            item.setCode(username);
                            ModelStore.getInstance().putItem (item);
                        }
                    }
                    ModelStore.getInstance ().setLastUpdate (0);
                    // saved drives both RESULT_OK and, for a new seller, the opening of its
                    // details screen.
                    saved = true;
                } else {
                    
                    // The signed-in user's profile is updated instead; saved is not set on this
                    // path, so finishing reports RESULT_CANCELED.
                    AccountProfile currentUser = MSeller.getInstance().getCurrentUser(); 
                    
                    // The name goes into setPhone and the username into setOwner, matching how
                    // onCreate read them.
                    currentUser.setPhone(name);
                    currentUser.setOwner(username);
                    MSeller.getInstance().setCurrentUserModel(currentUser);
                    
                    SharedPreferences updatePreferences = getSharedPreferences("TEC_PREFERENCES", MODE_PRIVATE);
                    // The stored "lastlogin" is replaced with the new username only when
                    // "wasChecked" is true in the "TEC_PREFERENCES" preferences.
                    if (updatePreferences.getBoolean("wasChecked",false)) {
                        SharedPreferences.Editor ed = updatePreferences.edit();
                        ed.putString("lastlogin",username);                   
                        ed.commit();
                    }

                }
            }
            
        } else {
            
            // Failures with an ignored code go to showUpdateOrMessage; others show their ids in a
            // dialog closed by the cancel listener.
            if (containsIgnoredCode(context)) {
                showUpdateOrMessage(context);                
            } else {
                dialog = new MessageDialog(EditSellerNameActivity.this, EditSellerNameActivity.this);             
                dialog.showErrorMessage(context.getLabel(),context.getAllowedIds());
                dialog.setCloseListener(new EditSellerNameDialogCancelListener(this));
                dialog.show();
            }
        }
    }
      
    
    /**
     * Called by a fragment with its inflated view. It fills both fields with the current values
     * and wires their editor actions and input filters.
     */
    @Override
    public void refreshScreen(View view) {
        CustomEditText sellerName  = (CustomEditText)view.findViewById(R.id.sellerName);
        CustomEditText sellerUsername  = (CustomEditText)view.findViewById(R.id.sellerUsername);
        
        sellerName.setActivity (this);
        sellerUsername.setActivity (this);
        
        sellerName.setText ((name == null || name.isEmpty() ? "" :name ));
        sellerUsername.setText ((username == null || username.isEmpty() ? "" :username ));
        
        sellerName.setInputType(InputType.TYPE_CLASS_TEXT);
        sellerName.setRawInputType(InputType.TYPE_CLASS_TEXT);
        
        sellerUsername.setInputType(InputType.TYPE_CLASS_TEXT);
        sellerUsername.setRawInputType(InputType.TYPE_CLASS_TEXT);
        
        
        // The editor action on the name field moves to the username field; on the username field
        // it is handled by SellerNameDoneEditorListener.
        sellerName.setOnEditorActionListener(new SellerNameNextFieldEditorListener(this, sellerUsername));
        
        // The name filter is added after any filters already set: two existing filters give an
        // array of three, with the new one at index 2.
        InputFilter[] filters2 = new InputFilter[sellerName.getFilters().length + 1];
        System.arraycopy(sellerName.getFilters(), 0, filters2, 0, sellerName.getFilters().length);
        filters2[filters2.length - 1] = MSeller.getInstance().getNameFilter();  
        sellerName.setFilters(filters2);

        
        InputFilter[] filters3 = new InputFilter[sellerUsername.getFilters().length + 1];
        System.arraycopy(sellerUsername.getFilters(), 0, filters3, 0, sellerUsername.getFilters().length);
        filters3[filters3.length - 1] = MSeller.getInstance().getNameFilter();  
        sellerUsername.setFilters(filters3);
        
        sellerUsername.setOnEditorActionListener(new SellerNameDoneEditorListener(this));
        
        // Single-field modes hide the other field; the name mode takes priority if both flags are
        // set.
        if (editingName ) {
            sellerUsername.setVisibility(View.GONE);
        } else if (editingUsername) {
            sellerName.setVisibility(View.GONE);
        }
    }
    
    
    
    
    
    
}
