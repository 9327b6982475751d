/*
 * Shows one seller's details and runs the seller actions offered in an options popup: PIN reset,
 * block, delete, type change, and the name, username, plafond and plafond rule edits. onCreate
 * reads the seller id, checks the EntryCache singleton and starts a details request. Results
 * arrive in onItemSelected, which routes them by id to handlers that show a MessageDialog and may
 * update the cache or dataChanged. logoutAndRedirect builds the popup from the current user's
 * roles. Edit screens are started for a result and mark dataChanged. Back stays inert until
 * refreshScreen sets feedbackShown, and it then reports RESULT_OK only when dataChanged is true.
 */
package wit.sire.mSeller.ui.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.BaseEntity;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.EntryCache;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.BlackListSellerHandler;
import wit.sire.mSeller.core.operations.DeleteSellerHandler;
import wit.sire.mSeller.core.operations.GetEntityDetailsHandler;
import wit.sire.mSeller.core.operations.ResetPinHandler;
import wit.sire.mSeller.core.operations.UpdateSellerHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.editseller.EditPlafondActivity;
import wit.sire.mSeller.ui.editseller.EditSellerNameActivity;
import wit.sire.mSeller.ui.editseller.SetSellerPlafondRuleActivity;

/**
 * Implements refreshScreen from RefreshableScreen, and that call unlocks back navigation.
 */
public class SellerDetailsActivity extends BaseActivity implements RefreshableScreen {

    /**
     * Created in onCreate and disabled in onDestroy.
     */
    private GetEntityDetailsHandler entityDetailsHandler;

    /**
     * Taken from the "sellerId" extra. It is parsed with Long.parseLong for every cache lookup and
     * edit intent, so it must hold a decimal long.
     */
    String sellerId;
    /**
     * Picks the result reported on back: RESULT_OK when true, RESULT_CANCELED otherwise. It starts
     * equal to isNewSeller and becomes true after a PIN reset or an accepted edit.
     */
    boolean dataChanged = false;
    /**
     * Hidden from creation until refreshScreen runs, and hidden again while a confirmation dialog
     * is open.
     */
    Button backButton;
    /**
     * Set only by refreshScreen. Until then onBackPressed ignores back.
     */
    private boolean feedbackShown = false;
    private boolean isNewSeller;
    private ImageButton optionsButton;
    /**
     * Null until a result with id 49 builds the fragment.
     */
    private SellerDetailsFragment detailsFragment;
    View detailsLayout;

    /**
     * Null until logoutAndRedirect builds it. Each menu action dismisses it when it is present.
     */
    private PopupMenu optionsMenu;
    /**
     * Each of these handlers is disabled in onDestroy when it is non-null.
     */
    ResetPinHandler resetPinHandler;
    BlackListSellerHandler blackListHandler;
    DeleteSellerHandler deleteSellerHandler;
    UpdateSellerHandler updateSellerHandler;

    /**
     * Handles the PIN reset result (id 10). Code 24 is dropped from the allowed ids. Any id left
     * over leads to the error dialog, and an empty set is the success path, which shows the new
     * PIN.
     */
    private void handleResetPinResult(TransactionContext tranCont) {
        Set<Integer> allowedIds = tranCont.getAllowedIds();
        tranCont.getAllowedIds().remove(24);

        if (!allowedIds.isEmpty()) {

            // Lets the base class handle the failed result before the error dialog is built.
            super.onItemSelected(tranCont);
            this.dialog = new MessageDialog(this,this);
            this.dialog.showErrorMessage(tranCont.getLabel(),tranCont.getAllowedIds());
            this.dialog.setCloseListener(new SellerDismissClickListener(this));
            this.dialog.show();

        } else {

            this.attachFeedback();

            // The payload is the new PIN as a String. It and sellerId fill the two placeholders of
            // the success text.
            String newPin = (String)tranCont.getPayload();
            this.dialog = new MessageDialog(this,this);
            String message = this.getString(R.string.resetPinSuccess, sellerId, newPin);
            this.dialog.setMessage(message);
            this.dialog.setCloseListener(new SellerDialogDismissClickListener(this));
            this.dialog.show();

            // Need to reload the details
            EntryCache.getInstance().setLastLoad(Long.MIN_VALUE);
            // Makes back report RESULT_OK after a successful reset.
            dataChanged = true;
        }
    }

    @Override
    public void onItemSelected(TransactionContext result) {

        // A result carrying id 66 or 1015 goes only to the base class. It is not dispatched, and
        // the back button is left as it is.
        if(result.getAllowedIds().contains(66) || result.getAllowedIds().contains(1015)) {

            super.onItemSelected(result);

        } else {

            // Enabled results are routed by id. An id not listed below does nothing except show
            // the back button.
            if (result.isEnabled()) {

                int id = result.getId();

                switch (id) {
                    case 10:
                        handleResetPinResult(result);
                        break;
                    case 47:
                        handleBlockResult(result);
                        break;
                    case 30:
                        handleDeleteResult(result);
                        break;
                    case 29:
                        handleChangeTypeResult(result);
                        break;
                    // Id 49: a new fragment for sellerId replaces whatever is in
                    // nameDetailsContainer. It is kept in detailsFragment so onRestart can refresh
                    // it.
                    case 49:
                        this.attachFeedback();
                        String currentId = sellerId;
                        SellerDetailsFragment df = new SellerDetailsFragment();
                        Bundle args = new Bundle();
                        args.putString("sellerId", currentId);
                        df.setArguments(args);
                        detailsFragment = df;
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.nameDetailsContainer, df);
                        ft.commit();
                        break;
                }
            } else {

                super.onItemSelected(result);

                // Ignored codes skip the error dialog and return early, which leaves the back
                // button unchanged.
                if (containsIgnoredCode(result)) {
                    showUpdateOrMessage(result);
                    return;
                }

                // The error dialog lists the result's allowed ids, and its close listener receives
                // the whole result.
                this.dialog = new MessageDialog(this, this);
                this.dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
                this.dialog.setCloseListener(new SellerResultClickListener(this, result));
                this.dialog.show();
            }
            // Reached on every path of this branch except the early return above.
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each action first dismisses the popup if it was built. Every listed action returns true
        // even when its permission check fails, so the item is consumed. Unlisted ids return
        // false.
        switch (item.getItemId()) {
            case R.id.action_reset_pin:

                if (this.optionsMenu != null) {
                        optionsMenu.dismiss();
                }

                if (checkPermission(ResultCodes.RESULT_CODE_3027.intValue())) {

                    // The back button stays hidden while the yes/no confirmation dialog is open.
                    backButton.setVisibility(View.GONE);

                    this.dialog = new MessageDialog(this, 1,this);

                    // The cached entry is used here only for the id in the question text.
                    BaseEntity entry = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

                    String message = getString(R.string.resetPinConfirmationQuestion, entry.getId());
                    this.dialog.setMessage(message);
                    this.dialog.setYesListener(new SellerResetPinClickListener(this));
                    this.dialog.setNoListener(new SellerPanelShowAltClickListener(this));
                    this.dialog.show();
                }
                return true;

            // This action has no permission check here. logoutAndRedirect makes the item visible
            // only for the 3007_ALT2 role.
            case R.id.action_block_seller:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                backButton.setVisibility(View.GONE);

                this.dialog = new MessageDialog(this, 1,this);

                ProductDetails p = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

                String message;

                // The question follows p.isEnabled(): an enabled seller gets
                // unblockSellerConfirmationQuestion, any other gets
                // blockSellerConfirmationQuestion.
                if(p.isEnabled()) {
                    message = getString(R.string.unblockSellerConfirmationQuestion, p.getId());
                } else {
                    message = getString(R.string.blockSellerConfirmationQuestion, p.getId());
                }

                this.dialog.setMessage(message);
                this.dialog.setYesListener(new SellerBlockClickListener(this, p));
                this.dialog.setNoListener(new SellerPanelShowOtherClickListener(this));
                this.dialog.show();
                return true;

            case R.id.action_delete_seller:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                backButton.setVisibility(View.GONE);

                if (checkPermission(ResultCodes.RESULT_CODE_3008.intValue())) {

                    BaseEntity entry = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

                    this.dialog = new MessageDialog(this, 1,this);
                    // message is the variable declared in the block case. A switch body shares one
                    // scope, and the variable is assigned here before use.
                    message = getString(R.string.deleteSellerConfirmationQuestion, entry.getId());
                    this.dialog.setMessage(message);
                    this.dialog.setYesListener(new SellerDeleteClickListener(this));
                    this.dialog.setNoListener(new SellerShowPanelClickListener(this));
                    this.dialog.show();
                }
                return true;

            case R.id.action_edit_seller_type:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                if (checkPermission(ResultCodes.RESULT_CODE_3039.intValue())) {

                    backButton.setVisibility(View.GONE);

                    this.dialog = new MessageDialog(this, 1,this);

                    ProductDetails p1 = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

                    String definedMessage;
                    // Category 2 gets the assistant-to-supervisor question. Any other category
                    // gets the reverse question.
                    if(p1.getCategory() == 2){
                        definedMessage = getString(R.string.changeAssistantToSupervisorConfirmationQuestion, p1.getId());
                    }else{
                        definedMessage = getString(R.string.changeSupervisorToAssistantConfirmationQuestion, p1.getId());
                    }

                    this.dialog.setMessage(definedMessage);
                    this.dialog.setYesListener(new SellerUpdateClickListener(this, p1));
                    this.dialog.setNoListener(new SellerPanelShowClickListener(this));
                    this.dialog.show();

                }
                return true;

            case R.id.action_edit_seller_username:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                if (checkPermission(ResultCodes.RESULT_CODE_3007_ALT2.intValue())) {
                    // Name and username edits share this activity and request code 2; only the
                    // editUsernameExtra or editNameExtra flag differs.
                    Intent intent = new Intent(getApplicationContext(), EditSellerNameActivity.class);
                    intent.putExtra(EditSellerNameActivity.addExtra, false);
                    intent.putExtra(EditSellerNameActivity.editUsernameExtra, true);
                    intent.putExtra(EditSellerNameActivity.sellerIdExtra, Long.parseLong(sellerId));
                    startActivityForResult(intent, 2);
                }
                return true;

            case R.id.action_edit_seller_name:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                if (checkPermission(ResultCodes.RESULT_CODE_3007_ALT2.intValue())) {
                    Intent intent = new Intent(getApplicationContext(), EditSellerNameActivity.class);
                    intent.putExtra(EditSellerNameActivity.addExtra, false);
                    intent.putExtra(EditSellerNameActivity.editNameExtra, true);
                    intent.putExtra(EditSellerNameActivity.sellerIdExtra, Long.parseLong(sellerId));
                    startActivityForResult(intent, 2);
                }
                return true;

            case R.id.action_edit_plafond:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                if (checkPermission(ResultCodes.RESULT_CODE_3005.intValue())) {
                    Intent intent = new Intent(getApplicationContext(), EditPlafondActivity.class);
                    intent.putExtra("sellerId", Long.parseLong(sellerId));
                    // Request code 0 identifies a plafond edit in onActivityResult.
                    startActivityForResult(intent, 0);
                }
                return true;

            case R.id.action_edit_plafond_rule:

                if (this.optionsMenu != null) {
                    optionsMenu.dismiss();
                }

                if (checkPermission(ResultCodes.RESULT_CODE_3002.intValue())) {
                    ProductDetails product = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));
                    Intent intent = new Intent(getApplicationContext(), SetSellerPlafondRuleActivity.class);
                    intent.putExtra("sellerId", product.getId());
                    intent.putExtra("sellerName", product.getName());
                    intent.putExtra("sellerUsername", product.getCode());
                    // The rule screen receives the seller's current values: discount as limit,
                    // minQty as reposition, stock as validity and sortOrder as rule type.
                    intent.putExtra("limit", product.getDiscount().longValue());
                    intent.putExtra("reposition", product.getMinQty());
                    intent.putExtra("validity", product.getStock());
                    // Expiry is sent as epoch milliseconds, or -1 when the seller has none.
                    intent.putExtra("repositionEndDate", product.getExpiry() != null ? product.getExpiry().getTime() : -1L);
                    intent.putExtra("ruleType", product.getSortOrder());
                    // Request code 1 identifies a plafond rule edit in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                return true;
        }
        return false;
    }

    /**
     * Builds the seller options popup from the current user's roles and shows it only when
     * showMenu is true. Nothing is built when there is no user, no email or no role map, and
     * optionsMenu keeps its previous value.
     */
    @SuppressWarnings("ConstantConditions")
    protected void logoutAndRedirect(boolean showMenu) {

        // Build the options menu from the roles of the current user
        String name = null;
        // The current user's email is the key into the role map.
        AccountProfile accountProfile = MSeller.getInstance().getCurrentUser();
        if(accountProfile != null) {
            name = accountProfile.getEmail();
        }

        // Maps a user's email to that user's role codes. Each menu item below is gated by that
        // list.
        HashMap<String,ArrayList<Integer>> rolesMap = MSeller.getInstance().getMetadata().getUnitsByProduct();

        if(name != null && rolesMap != null) {

            optionsMenu = new PopupMenu(getSupportActionBar().getThemedContext(), optionsButton, 0);
            MenuInflater inflater = optionsMenu.getMenuInflater();
            inflater.inflate(R.menu.sellerdetails, optionsMenu.getMenu());

            ProductDetails p = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

            // Plafond edit needs the 3005 role, a cached seller and a sort order other than 1 or
            // 2. For example, sortOrder 3 shows the item and sortOrder 2 leaves it hidden.
            if(EntryCache.getInstance().getEntries() != null && p != null &&
                    rolesMap.get(name).contains(ResultCodes.RESULT_CODE_3005) &&
                    p.getSortOrder() != 1 &&
                    p.getSortOrder() != 2) {
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_edit_plafond, true);
            }

            if(rolesMap.get(name).contains(ResultCodes.RESULT_CODE_3002)) {
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_edit_plafond_rule, true);
            }

            // The 3007_ALT2 role turns on the name, username and block items together.
            if(rolesMap.get(name).contains(ResultCodes.RESULT_CODE_3007_ALT2)) {
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_edit_seller_name, true);
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_edit_seller_username, true);
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_block_seller, true);

                if(p != null) {
                    MenuItem item = optionsMenu.getMenu().findItem(R.id.action_block_seller);
                    // The title follows the enabled flag: enabled shows unblockSeller, otherwise
                    // blockSeller.
                    item.setTitle(p.isEnabled() ? R.string.unblockSeller : R.string.blockSeller);

                }
            }

            // Type change needs the 3039 role and a seller in category 2 or 3.
            if(p != null && rolesMap.get(name).contains(ResultCodes.RESULT_CODE_3039) && ( p.getCategory() == 2 || p.getCategory() == 3 )) {
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_edit_seller_type, true);
            }

            if(rolesMap.get(name).contains(ResultCodes.RESULT_CODE_3027)) {
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_reset_pin, true);
            }

            if(rolesMap.get(name).contains(ResultCodes.RESULT_CODE_3008)) {
                ViewUtils.setMenuItemVisible(optionsMenu, R.id.action_delete_seller, true);
            }

            // A new PopupMenu is inflated on each call and items are only switched visible here,
            // so visibility is recomputed from the inflated menu every time.
            optionsMenu.setOnMenuItemClickListener(new SellerMenuItemClickListener(this));

            if(showMenu)
                optionsMenu.show();
        }
    }

    /**
     * Handles the block result (id 47) with the same split as the PIN result: ids left after
     * dropping 24 show an error, and an empty set shows success. Both branches share the final
     * show and attachFeedback calls.
     */
    private void handleBlockResult(TransactionContext tranCont) {

        Set<Integer> allowedIds = tranCont.getAllowedIds();
        tranCont.getAllowedIds().remove(24);

        // Show the choices
        if (!allowedIds.isEmpty()) {

            super.onItemSelected(tranCont);
            this.dialog = new MessageDialog(this,this);
            this.dialog.showErrorMessage(tranCont.getLabel(),tranCont.getAllowedIds());
            this.dialog.setCloseListener(new SellerCloseClickListener(this));

        } else {

            this.attachFeedback();
            ProductDetails entry = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));
            this.dialog = new MessageDialog(this,this);
            // Uses the cached entry's enabled flag: enabled picks blockSellerSuccess, otherwise
            // unblockSellerSuccess. The entry is passed to the close listener.
            this.dialog.setMessage(this.getString(entry.isEnabled() ? R.string.blockSellerSuccess : R.string.unblockSellerSuccess));
            this.dialog.setCloseListener(new SellerIconToggleClickListener(this, entry));
        }
        this.dialog.show();
        this.attachFeedback();
    }

    /**
     * Handles the delete result (id 30) with the same error/success split. It calls attachFeedback
     * only on the success path, before showing the dialog.
     */
    private void handleDeleteResult(TransactionContext tranCont) {

        Set<Integer> allowedIds = tranCont.getAllowedIds();
        tranCont.getAllowedIds().remove(24);

        // Show the choices
        if (!allowedIds.isEmpty()) {

            super.onItemSelected(tranCont);
            this.dialog = new MessageDialog(this,this);
            this.dialog.showErrorMessage(tranCont.getLabel(),tranCont.getAllowedIds());
            this.dialog.setCloseListener(new SellerCancelClickListener(this));

        }else {

            this.attachFeedback();
            this.dialog = new MessageDialog(this,this);
            this.dialog.setMessage(this.getString(R.string.deleteSellerSuccess));
            this.dialog.setCloseListener(new SellerConfirmClickListener(this));
        }
        this.dialog.show();
    }

    /**
     * Handles the seller type result (id 29) with the same error/success split.
     */
    private void handleChangeTypeResult(TransactionContext tranCont) {

        Set<Integer> allowedIds = tranCont.getAllowedIds();
        tranCont.getAllowedIds().remove(24);

        // Show the choices
        if (!allowedIds.isEmpty()) {

            super.onItemSelected(tranCont);
            this.dialog = new MessageDialog(this,this);
            this.dialog.showErrorMessage(tranCont.getLabel(),tranCont.getAllowedIds());
            this.dialog.setCloseListener(new SellerDialogCancelClickListener(this));

        } else {

            this.attachFeedback();
            ProductDetails entry = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));
            // Flips the cached category and writes the entry back so later cache reads see the new
            // type. Example: category 3 becomes 2 and the message below picks
            // changeToAssistantSuccess; category 2 becomes 3 and picks changeToSupervisorSuccess.
            entry.setCategory((entry.getCategory() == 2) ? 3 : 2);
            EntryCache.getInstance().putEntry(entry);
            this.dialog = new MessageDialog(this,this);
            this.dialog.setMessage(this.getString((entry.getCategory() == 2) ? R.string.changeToAssistantSuccess : R.string.changeToSupervisorSuccess));
            this.dialog.setCloseListener(new SellerTypeToggleClickListener(this, entry));
        }
        this.dialog.show();
        this.attachFeedback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0, 1 and 2 are the plafond, plafond rule and name/username screens started
        // from the options menu. Only RESULT_OK counts, so a cancelled edit changes nothing here.
        if(requestCode == 0 || requestCode == 1 || requestCode == 2) {

            if(resultCode == RESULT_OK) {

                // Changed the seller, need to reload this page
                dataChanged = true;
                // After an accepted edit, the options button gets a different click listener from
                // the one set in onCreate.
                this.optionsButton.setOnClickListener(new SellerRefreshClickListener(this));
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until refreshScreen sets feedbackShown. After that the result is
        // RESULT_OK if dataChanged is true, else RESULT_CANCELED. An existing seller leaves
        // through the default back handling, and a new seller through finish().
        if (this.feedbackShown) {
            if(this.feedbackShown) {
                if(!this.isNewSeller) {
                    setResult(dataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    super.onBackPressed();
                } else {
                    setResult(dataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {

        super.onCreate(savedState);
        setContentView(R.layout.activity_details);

        ActionBar ab = getSupportActionBar();

        Intent intent = getIntent();
        sellerId = intent.getStringExtra("sellerId");
        isNewSeller = intent.getBooleanExtra("newSeller",false);
        // A newly created seller counts as changed from the start, so back always reports
        // RESULT_OK for it.
        dataChanged = isNewSeller;

        ab.setCustomView(R.layout.action_bar_options);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        TextView title = (TextView) ab.getCustomView().findViewById(R.id.screenTitle);
        title.setText(R.string.title_activity_details);

        // Abort if an existing seller was expected but is not in the cache
        if(EntryCache.getInstance().getEntries() != null) {

            ProductDetails p = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

            if(!isNewSeller && p == null) {
                Log.w("SellerDetailsActivity", ViewUtils.buildLogMessage("Attempted to open an inexistent seller [").append(sellerId).append("]").toString());
                // This reports RESULT_CANCELED, because dataChanged equals isNewSeller, which is
                // false on this path.
                this.setResult(dataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                finish();
                return;
            }
        }

        // Both action bar buttons start hidden, and refreshScreen reveals them.
        this.backButton = (Button)ab.getCustomView().findViewById(R.id.actionButtonBack);
        this.backButton.setOnClickListener(new SellerBackClickListener(this));
        this.backButton.setVisibility(View.GONE);

        this.optionsButton = (ImageButton)ab.getCustomView().findViewById(R.id.actionButtonOptions);
        // Replaced by another listener in onActivityResult after an accepted edit.
        this.optionsButton.setOnClickListener(new SellerReloadClickListener(this));
        this.optionsButton.setVisibility(View.GONE);

        this.detailsLayout = findViewById(R.id.detailsLayout);
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.attachFeedbackDefault();

        // Fetching the new values
        entityDetailsHandler = new GetEntityDetailsHandler();
        // Starts loading the seller's details. The handler is kept so onDestroy can disable it.
        entityDetailsHandler.requestEntityDetails(this,this,sellerId,false);
    }

    @Override
    public void onDestroy() {

        // Disables each handler that was created, then dismisses any open dialog.
        if(this.entityDetailsHandler != null) {
            this.entityDetailsHandler.setEnabled(false);
        }

        if(this.deleteSellerHandler != null) {
            this.deleteSellerHandler.setEnabled(false);
        }

        if(this.resetPinHandler != null) {
            this.resetPinHandler.setEnabled(false);
        }

        if(this.blackListHandler != null) {
            this.blackListHandler.setEnabled(false);
        }

        if(this.updateSellerHandler != null) {
            this.updateSellerHandler.setEnabled(false);
        }

        if(this.dialog != null)
            this.dialog.dismiss();

        if(this.dialog != null)
            this.dialog.dismiss();

        if(this.dialog != null)
            this.dialog.dismiss();

        if(this.dialog != null)
            this.dialog.dismiss();

        if(this.dialog != null)
            this.dialog.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is routed to onBackPressed and always consumed, so it obeys the
        // feedbackShown gate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Look for the entry to refresh its info
        if(EntryCache.getInstance().getEntries() != null) {

            // Re-reads the cached seller on return to this activity, then refreshes the fragment
            // and the menu.
            ProductDetails p = EntryCache.getInstance().getEntryById(Long.parseLong(sellerId));

            if(p != null) {
                // detailsFragment is set when the details result (id 49) arrives; until then
                // there is no fragment to refresh.
                if(this.detailsFragment != null) {
                    this.detailsFragment.showSeller(p);
                }
                // Rebuilds the options menu with showMenu false, so the items match the entry
                // without the popup opening.
                logoutAndRedirect(false);
            }
        }
    }

    /**
     * This callback unlocks back navigation and shows both action bar buttons.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void refreshScreen(View v) {
        // Adjust the feedback layout margins
        LinearLayout feedbackholder = (LinearLayout) findViewById(R.id.feedback_frag);
        ViewGroup.LayoutParams layoutParams = feedbackholder.getLayoutParams();

        // Replaces the holder's params with RelativeLayout params: full width, content height and
        // a 40 pixel left margin.
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(40,0,0,0);
        feedbackholder.setLayoutParams(frameLayoutParams);

        // From this point onBackPressed acts on back presses.
        this.feedbackShown = true;
        this.optionsButton.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.VISIBLE);
    }
}
