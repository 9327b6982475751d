/*
 * Shows one seller's details and runs the seller operations offered in its popup options menu.
 * onCreate reads the seller id and the new-seller flag from the intent, then asks
 * GetEntityDetailsHandler for the details. Operation results arrive in onItemSelected as
 * TransactionContext values and are dispatched by their id to the handle*Result methods, which
 * show a MessageDialog whose close listener takes the flow on. Menu actions either start an edit
 * activity with request code 0, 1 or 2, checked again in onActivityResult, or show a yes/no
 * confirmation dialog. Back presses are ignored until refreshScreen sets feedbackShown, and the
 * result returned to the caller follows dataChanged.
 */
package wit.sire.mSeller.ui.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.BaseEntity;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ModelStore;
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
 * Shows the details of a single seller and the operations that can be done on it.
 */
public class SellerDetailsActivityV2 extends BaseActivity implements RefreshableScreen {

	/**
	 * Read from the "sellerId" extra as a string; every store lookup and edit intent parses it
	 * with Long.parseLong, so a missing or non-numeric id throws NumberFormatException at that
	 * point.
	 */
	String sellerId;
	/**
	 * Hidden while a confirmation dialog is up, shown again after a result is dispatched or when
	 * refreshScreen runs.
	 */
	Button backButton;
	private SellerDetailsV2Fragment detailsFragment;
	/**
	 * Kept so that onDestroy can disable the pending details request.
	 */
	private GetEntityDetailsHandler entityDetailsHandler;
	/**
	 * Operation handlers that onDestroy disables when they are non-null.
	 */
	ResetPinHandler resetPinHandler;
	BlackListSellerHandler blackListHandler;
	DeleteSellerHandler deleteSellerHandler;
	UpdateSellerHandler updateSellerHandler;
	private ImageButton optionsButton;
	/**
	 * Stays null until logoutAndRedirect builds it, which is why every menu case checks for null
	 * before dismissing it.
	 */
	private PopupMenu optionsMenu;
	/**
	 * Taken from the "newSeller" extra, defaulting to false; it also seeds dataChanged and picks
	 * how onBackPressed closes the screen.
	 */
	private boolean isNewSeller;
	/**
	 * Chooses RESULT_OK over RESULT_CANCELED when the screen closes; set by a reset-PIN success,
	 * by an OK result from an edit activity, or from the start for a new seller.
	 */
	boolean dataChanged = false;
	View detailsLayout;
	/**
	 * False until refreshScreen runs; while false, onBackPressed does nothing, so the user cannot
	 * leave before feedback is attached.
	 */
	private boolean feedbackShown = false;

	/**
	 * Drops id 24 from the set returned by getAllowedIds before the emptiness test; any ids still
	 * present are shown as errors, otherwise the new PIN is reported.
	 */
	private void handleResetPinResult(TransactionContext result) {
		Set<Integer> allowedIds = result.getAllowedIds();
		result.getAllowedIds().remove(24);
		if (!allowedIds.isEmpty()) {
			super.onItemSelected(result);
			dialog = new MessageDialog(this, this);
			dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
			dialog.setCloseListener(new ResetPinErrorListener(SellerDetailsActivityV2.this));
			dialog.show();
		} else {
			attachFeedback();

			// On success the payload is cast to String and used as the new PIN, formatted together
			// with sellerId into the resetPinSuccess text.
			String newPin = (String) result.getPayload();
			dialog = new MessageDialog(SellerDetailsActivityV2.this, this);
			String message = getString(R.string.resetPinSuccess, sellerId, newPin);
			dialog.setMessage(message);
			dialog.setCloseListener(new ResetPinSuccessListener(SellerDetailsActivityV2.this));
			dialog.show();
			// Sets the store's last-update stamp to Long.MIN_VALUE, the smallest long, and marks
			// the data changed so that leaving reports RESULT_OK.
			ModelStore.getInstance().setLastUpdate(Long.MIN_VALUE);
			dataChanged = true;
		}
	}

	/**
	 * Results whose allowed ids hold 66 or 1015 go only to the base class, and the back button is
	 * left as it is. Other results are switched on their id when enabled; disabled ones go to the
	 * base class first and then either to showUpdateOrMessage or to an error dialog.
	 */
	@Override
	public void onItemSelected(TransactionContext result) {
		if (result.getAllowedIds().contains(66)
				|| result.getAllowedIds().contains(1015)) {
			super.onItemSelected(result);
		} else {
			// Show the operation results
			if (result.isEnabled()) {
				// Ids 29, 10, 47 and 30 map to the type, reset-PIN, block and delete handlers; any
				// other id falls through with no action besides showing the back button.
				switch (result.getId()) {
					case 29:
						handleChangeTypeResult(result);
						break;
					case 10:
						handleResetPinResult(result);
						break;
					case 47:
						handleBlockResult(result);
						break;
					case 30:
						handleDeleteResult(result);
						break;
					case 49:
						// Id 49 rebuilds the details view: a new SellerDetailsV2Fragment with the
						// "sellerId" argument replaces whatever fragment is in
						// nameDetailsContainer.
						attachFeedback();
						String entityId = sellerId;
						detailsFragment = new SellerDetailsV2Fragment();
						Bundle args = new Bundle();
						args.putString("sellerId", entityId);
						detailsFragment.setArguments(args);
						getSupportFragmentManager().beginTransaction().replace(R.id.nameDetailsContainer, detailsFragment)
								.commit();
						break;
					default:
						break;
				}
			} else {
				super.onItemSelected(result);

				// The early return skips the back-button reset below, so in this case the button
				// keeps whatever visibility it had.
				if (containsIgnoredCode(result)) {
					showUpdateOrMessage(result);
					return;
				} else {
					// Else, show a alert/information dialog if needed
					dialog = new MessageDialog(this, this);
					dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
					dialog.setCloseListener(new ShowErrorListener(SellerDetailsActivityV2.this,
							result));
					dialog.show();
				}
			}
			// Restores the back button that the confirmation dialogs hid, for every branch that
			// reaches this point.
			backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each case first dismisses the popup, then checks the permission code for that action. Edit
	 * actions start an activity for a result, and destructive ones show a confirmation dialog
	 * whose yes listener takes the action on. Handled ids return true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit_plafond:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			if (checkPermission(ResultCodes.RESULT_CODE_3005)) {
				Intent intent = new Intent(getApplicationContext(), EditPlafondActivity.class);
				intent.putExtra("sellerId", Long.parseLong(sellerId));
				// Request code 0; onActivityResult treats codes 0, 1 and 2 the same way.
				startActivityForResult(intent, 0);
			}
			return true;
		case R.id.action_edit_plafond_rule:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			if (checkPermission(ResultCodes.RESULT_CODE_3002)) {
				// The rule screen gets the stored seller's fields as extras. Here the limit is
				// getDiscount() narrowed to long, so a discount of 12.9 as a Double would be
				// passed as 12.
				ProductDetails item1 = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
				Intent intent1 = new Intent(getApplicationContext(), SetSellerPlafondRuleActivity.class);
				intent1.putExtra("sellerId", item1.getId());
				intent1.putExtra("sellerName", item1.getName());
				intent1.putExtra("sellerUsername", item1.getCode());
				intent1.putExtra("limit", item1.getDiscount().longValue());
				intent1.putExtra("reposition", item1.getMinQty());
				intent1.putExtra("validity", item1.getStock());
				// -1L marks a seller with no expiry date, since a long extra cannot carry null.
				intent1.putExtra("repositionEndDate", (item1.getExpiry() != null ? item1.getExpiry().getTime() : -1L));
				intent1.putExtra("ruleType", item1.getSortOrder());
				startActivityForResult(intent1, 1);
			}
			return true;
		case R.id.action_edit_seller_name:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			// Editing the name and editing the username share permission 3007_ALT2 and request
			// code 2, and differ only in which flag extra is set to true.
			if (checkPermission(ResultCodes.RESULT_CODE_3007_ALT2)) {
				Intent intent2 = new Intent(getApplicationContext(), EditSellerNameActivity.class);
				intent2.putExtra(EditSellerNameActivity.addExtra, false);
				intent2.putExtra(EditSellerNameActivity.editNameExtra, true);
				intent2.putExtra(EditSellerNameActivity.sellerIdExtra, Long.parseLong(sellerId));
				startActivityForResult(intent2, 2);
			}
			return true;
		case R.id.action_edit_seller_username:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			if (checkPermission(ResultCodes.RESULT_CODE_3007_ALT2)) {
				Intent intent2 = new Intent(getApplicationContext(), EditSellerNameActivity.class);
				intent2.putExtra(EditSellerNameActivity.addExtra, false);
				intent2.putExtra(EditSellerNameActivity.editUsernameExtra, true);
				intent2.putExtra(EditSellerNameActivity.sellerIdExtra, Long.parseLong(sellerId));
				startActivityForResult(intent2, 2);
			}
			return true;
		// No permission check here; whether the item is offered at all is decided by the 3007_ALT2
		// check in logoutAndRedirect.
		case R.id.action_block_seller:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			// Hide the back button so that it cannot be pushed while the
			// alert is shown
			backButton.setVisibility(View.GONE);

			{ // "Block Seller" confirmation dialog
				dialog = new MessageDialog(SellerDetailsActivityV2.this, 1, this);

				ProductDetails seller = ModelStore.getInstance().getItem(Long.parseLong(sellerId));

				// An enabled seller gets the unblock question and a disabled one the block
				// question, both formatted with the seller id.
				String message = (seller.isEnabled() ? getString(R.string.unblockSellerConfirmationQuestion,
						seller.getId()) : getString(R.string.blockSellerConfirmationQuestion, seller.getId()));

				dialog.setMessage(message);

				// Add the listeners
				dialog.setYesListener(new BlockSellerClickListener(SellerDetailsActivityV2.this, seller));
				dialog.setNoListener(new ShowLoadingClickListener(SellerDetailsActivityV2.this));
				dialog.show();
			}
			return true;
		case R.id.action_edit_seller_type:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			// The dialog wording follows the current category: 2 shows the assistant-to-supervisor
			// question, any other value the reverse.
			if (checkPermission(ResultCodes.RESULT_CODE_3039)) {
				// Hide the back button so that it cannot be pushed while the
				// alert is shown
				backButton.setVisibility(View.GONE);

				{ // "Change Seller Type" confirmation dialog
					dialog = new MessageDialog(SellerDetailsActivityV2.this, 1, this);

					ProductDetails seller = ModelStore.getInstance()
							.getItem(Long.parseLong(sellerId));
					String message = getString(
							seller.getCategory() == 2
									? R.string.changeAssistantToSupervisorConfirmationQuestion
									: R.string.changeSupervisorToAssistantConfirmationQuestion, seller.getId());
					dialog.setMessage(message);

					// Add the listeners
					dialog.setYesListener(new ConfirmSellerTypeChangeListener(SellerDetailsActivityV2.this,
							seller));
					dialog.setNoListener(new CancelDialogListener(SellerDetailsActivityV2.this));
					dialog.show();
				}
			}
			return true;
		case R.id.action_delete_seller:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			// Hide the back button so that it cannot be pushed while the
			// alert is shown
			backButton.setVisibility(View.GONE);

			// The back button is hidden before this check, so it is already hidden if the
			// permission is missing.
			if (checkPermission(ResultCodes.RESULT_CODE_3008)) {
				{ // "Delete Seller" confirmation dialog
					BaseEntity selectedItem = ModelStore.getInstance().getItem(Long.parseLong(sellerId));

					dialog = new MessageDialog(SellerDetailsActivityV2.this, 1,
							this);
					dialog.setMessage(getString(R.string.deleteSellerConfirmationQuestion, selectedItem.getId()));

					// Add the listeners
					dialog.setYesListener(new SellerDetailsV2DeleteClickListener(SellerDetailsActivityV2.this));
					dialog.setNoListener(new DeleteCancelListener(SellerDetailsActivityV2.this));
					dialog.show();
				}
			}
			return true;
		case R.id.action_reset_pin:
			if (optionsMenu != null) {
				optionsMenu.dismiss();
			}
			// Reset PIN hides the back button only after the permission check passes, unlike
			// delete.
			if (checkPermission(ResultCodes.RESULT_CODE_3027)) {
				// Hide the back button so that it cannot be pushed while the
				// alert is shown
				backButton.setVisibility(View.GONE);

				{ // "Reset Pin" confirmation dialog
					dialog = new MessageDialog(SellerDetailsActivityV2.this, 1,
							this);
					BaseEntity selectedItem = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
					dialog.setMessage(getString(R.string.resetPinConfirmationQuestion, selectedItem.getId()));

					// Add the listeners
					dialog.setYesListener(new ConfirmResetPinListener(SellerDetailsActivityV2.this));
					dialog.setNoListener(new DismissDialogListener(SellerDetailsActivityV2.this));
					dialog.show();
				}
			}
			return true;
		}
		// Ids not listed above are not consumed here.
		return false;
	}

	/**
	 * Builds the popup options menu only when there is a current user with an email and the
	 * metadata map is present. The user's list of permission codes is looked up in that map by
	 * email, and each action is made visible only when its code is in the list. Items are only
	 * ever made visible here, never hidden.
	 */
	protected void logoutAndRedirect(boolean forceShow) {
		AccountProfile user = MSeller.getInstance().getCurrentUser();
		String username = null;
		if (user != null) {
			username = user.getEmail();
		}

		HashMap<String, ArrayList<Integer>> allowedMap = MSeller.getInstance().getMetadata().getUnitsByProduct();
		if (username != null && allowedMap != null) {
			// Initialize the dropdown options menu with the Activity
			optionsMenu = new PopupMenu(getSupportActionBar().getThemedContext(), optionsButton, 0);
			optionsMenu.getMenuInflater().inflate(R.menu.sellerdetails, optionsMenu.getMenu());
			// The lookup may return null; the plafond, block-title and seller-type checks guard
			// for that, while the others only need the permission.
			ProductDetails item = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
			// Show/hide menu items
			if (ModelStore.getInstance().getModels() != null
					&& item != null
					&& (allowedMap.get(username).contains(ResultCodes.RESULT_CODE_3005))
					&& !(item.getSortOrder() == 1 || item.getSortOrder() == 2)) {
				optionsMenu.getMenu().findItem(R.id.action_edit_plafond).setVisible(true);
			}
			if (allowedMap.get(username).contains(ResultCodes.RESULT_CODE_3002)) {
				optionsMenu.getMenu().findItem(R.id.action_edit_plafond_rule).setVisible(true);
			}
			if (allowedMap.get(username).contains(ResultCodes.RESULT_CODE_3007_ALT2)) {
				optionsMenu.getMenu().findItem(R.id.action_edit_seller_name).setVisible(true);
				optionsMenu.getMenu().findItem(R.id.action_edit_seller_username).setVisible(true);
				optionsMenu.getMenu().findItem(R.id.action_block_seller).setVisible(true);
				if (item != null) {
					MenuItem blockSeller = optionsMenu.getMenu().findItem(R.id.action_block_seller);
					// The title follows the current state: an enabled seller shows "unblock", a
					// disabled one "block".
					blockSeller.setTitle(item.isEnabled() ? R.string.unblockSeller : R.string.blockSeller);
				}
			}
			// Changing the type is offered only for category 2 or 3, which are the two values
			// handleChangeTypeResult switches between.
			if (item != null && allowedMap.get(username).contains(ResultCodes.RESULT_CODE_3039)
					&& (item.getCategory() == 2 || item.getCategory() == 3)) {
				optionsMenu.getMenu().findItem(R.id.action_edit_seller_type).setVisible(true);
			}
			if (allowedMap.get(username).contains(ResultCodes.RESULT_CODE_3027)) {
				optionsMenu.getMenu().findItem(R.id.action_reset_pin).setVisible(true);
			}
			if (allowedMap.get(username).contains(ResultCodes.RESULT_CODE_3008)) {
				optionsMenu.getMenu().findItem(R.id.action_delete_seller).setVisible(true);
			}

			optionsMenu.setOnMenuItemClickListener(new MenuItemClickListener(SellerDetailsActivityV2.this));
			// onRestart passes false so the menu is rebuilt without popping up.
			if (forceShow) {
				optionsMenu.show();
			}
		}
	}

	/**
	 * Same split as the reset-PIN handler: leftover ids show an error dialog, otherwise a success
	 * message is picked from the stored item's enabled flag, enabled giving blockSellerSuccess.
	 * The stored item is not changed here; it is handed to BlockSuccessListener.
	 */
	private void handleBlockResult(TransactionContext result) {
		Set<Integer> allowedIds = result.getAllowedIds();
		result.getAllowedIds().remove(24);
		if (!allowedIds.isEmpty()) {
			super.onItemSelected(result);
			dialog = new MessageDialog(this, this);
			dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
			dialog.setCloseListener(new BlockErrorListener(SellerDetailsActivityV2.this));
		} else {
			attachFeedback();

			ProductDetails item = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
			dialog = new MessageDialog(SellerDetailsActivityV2.this, this);
			dialog.setMessage(getString(item.isEnabled() ? R.string.blockSellerSuccess
					: R.string.unblockSellerSuccess));
			dialog.setCloseListener(new BlockSuccessListener(SellerDetailsActivityV2.this, item));
		}
		// Shared by both branches, so the dialog built in either branch is shown here.
		dialog.show();
		attachFeedback();
	}

	/**
	 * Leftover ids show an error with DeleteErrorListener; an empty set shows deleteSellerSuccess
	 * and hands closing to DeleteSuccessListener.
	 */
	private void handleDeleteResult(TransactionContext result) {
		Set<Integer> allowedIds = result.getAllowedIds();
		result.getAllowedIds().remove(24);
		if (!allowedIds.isEmpty()) {
			super.onItemSelected(result);
			dialog = new MessageDialog(this, this);
			dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
			dialog.setCloseListener(new DeleteErrorListener(SellerDetailsActivityV2.this));
		} else {
			attachFeedback();

			dialog = new MessageDialog(SellerDetailsActivityV2.this, this);
			dialog.setMessage(getString(R.string.deleteSellerSuccess));
			dialog.setCloseListener(new DeleteSuccessListener(SellerDetailsActivityV2.this));
		}
		dialog.show();
	}

	/**
	 * On success the stored category is switched before the message is chosen: 2 becomes 3, and
	 * any other value becomes 2. For example, 3 becomes 2, putItem stores it, and the text is
	 * changeToAssistantSuccess.
	 */
	private void handleChangeTypeResult(TransactionContext result) {
		Set<Integer> allowedIds = result.getAllowedIds();
		result.getAllowedIds().remove(24);
		if (!allowedIds.isEmpty()) {
			super.onItemSelected(result);
			dialog = new MessageDialog(this, this);
			dialog.showErrorMessage(result.getLabel(), result.getAllowedIds());
			dialog.setCloseListener(new ChangeTypeErrorListener(SellerDetailsActivityV2.this));
		} else {
			attachFeedback();

			ProductDetails item = ModelStore.getInstance()
					.getItem(Long.parseLong(sellerId));
			item.setCategory(item.getCategory() == 2 ? 3 : 2);
			// Writes the changed item back so that later lookups by sellerId see the new category.
			ModelStore.getInstance().putItem(item);
			dialog = new MessageDialog(SellerDetailsActivityV2.this, this);
			dialog.setMessage(getString(item.getCategory() == 2 ? R.string.changeToAssistantSuccess
					: R.string.changeToSupervisorSuccess));
			dialog.setCloseListener(new ChangeTypeSuccessListener(SellerDetailsActivityV2.this, item));
		}
		dialog.show();
		attachFeedback();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the three edit screens counts; cancellations and other request
		// codes leave dataChanged and the listeners untouched.
		if ((requestCode == 0 || requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
			dataChanged = true;
			// Swaps the options button's click listener for an OptionsRefreshListener after a
			// successful edit.
			optionsButton.setOnClickListener(new OptionsRefreshListener(this));
		}
	}

	/**
	 * Both branches report RESULT_OK when dataChanged is set and RESULT_CANCELED otherwise; an
	 * existing seller closes through super.onBackPressed, a new seller through finish.
	 */
	@Override
	public void onBackPressed() {
		if (feedbackShown) {
			if (!isNewSeller) {
				if (dataChanged) {
					setResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_CANCELED);
				}
				super.onBackPressed();
			} else {
				if (dataChanged) {
					setResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_CANCELED);
				}
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		ActionBar actionBar = getSupportActionBar();
		Intent intent = getIntent();
		this.sellerId = intent.getStringExtra("sellerId");
		this.isNewSeller = intent.getBooleanExtra("newSeller", false);
		// A new seller starts with dataChanged set, so closing its screen always reports
		// RESULT_OK.
		this.dataChanged = this.isNewSeller;

		// Inflate the custom action bar view
		actionBar.setCustomView(R.layout.action_bar_options);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
		title.setText(R.string.title_activity_details);

		// The existence check runs only when the store's models are loaded. Inside it, a new
		// seller is exempt, while a missing existing seller is logged and the screen finishes
		// before any views are bound.
		if (ModelStore.getInstance().getModels() != null) {
			ProductDetails item = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
			if (!this.isNewSeller && item == null) {
				Log.w("SellerDetailsActivity", new StringBuilder().append("Attempted to open an inexistent seller [")
						.append(sellerId).append("]").toString());
				setResult(this.dataChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				finish();
				return;
			}
		}
		backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
		backButton.setOnClickListener(new BackClickListener(this));
		// Both action-bar buttons start hidden; refreshScreen makes them visible.
		backButton.setVisibility(View.GONE);
		optionsButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionButtonOptions);
		optionsButton.setOnClickListener(new OptionsClickListener(SellerDetailsActivityV2.this));
		optionsButton.setVisibility(View.GONE);

		detailsLayout = findViewById(R.id.detailsLayout);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);
		// Feedback is attached before the details request, which receives this activity in both of
		// its first two arguments.
		attachFeedbackDefault();
		entityDetailsHandler = new GetEntityDetailsHandler();
		entityDetailsHandler.requestEntityDetails(this, this, this.sellerId, false);
	}

	/**
	 * Every handler that was created is disabled before the activity goes away, and any open
	 * dialog is dismissed before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		if (entityDetailsHandler != null) {
			entityDetailsHandler.setEnabled(false);
		}
		if (deleteSellerHandler != null) {
			deleteSellerHandler.setEnabled(false);
		}
		if (resetPinHandler != null) {
			resetPinHandler.setEnabled(false);
		}
		if (blackListHandler != null) {
			blackListHandler.setEnabled(false);
		}
		if (updateSellerHandler != null) {
			updateSellerHandler.setEnabled(false);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The hardware back key is routed through onBackPressed and consumed, so the feedbackShown
	 * guard applies to it as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When returning to the screen, the fragment is re-bound from the store and the options menu
	 * is rebuilt without showing it. Nothing happens if the store is not loaded or the seller is
	 * gone.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (ModelStore.getInstance().getModels() != null) {
			ProductDetails item = ModelStore.getInstance().getItem(Long.parseLong(sellerId));
			if (item != null) {
				if (detailsFragment != null) {
					detailsFragment.bindSellerDetails(item);
				}
				// Set the options menu
				logoutAndRedirect(false);
			}
		}
	}

	@Override
	public void refreshScreen(View feedback) {
		// The feedback container gets new RelativeLayout params: full width, content height and a
		// 40 px left margin.
		LinearLayout feedbackView = (LinearLayout) findViewById(R.id.feedback_frag);
		feedbackView.getLayoutParams();
		// Add a left margin of 40px
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(40, 0, 0, 0);
		feedbackView.setLayoutParams(lp);
		// From here on back presses close the screen, and both action-bar buttons are shown.
		feedbackShown = true;
		// Show the options and back buttons
		optionsButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}
}
