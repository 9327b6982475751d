/*
 * Lets the user type a numeric subagent id and request that seller through GetSellerByIdHandler.
 * The response comes back in onItemSelected, which opens SellerDetailsActivityV2 when the seller
 * is in ModelStore with category 2 or 3, and otherwise shows a dialog. sellerId carries the parsed
 * id from the request to the response. The continue button is hidden while a request is running
 * and shown again when the response arrives. The soft keyboard is forced open on resume and hidden
 * on back.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.operations.GetSellerByIdHandler;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.details.SellerDetailsActivityV2;

public class SellersSearchActivity extends BaseActivity {

	CustomEditText searchField;

  Button continueButton;
	/**
	 * The last successfully parsed id; it is read in onItemSelected to look up the seller in
	 * ModelStore.
	 */
	long sellerId;

	// validar o id introduzido e pedir o subagente
	static void searchSeller(SellersSearchActivity activity) {
		// Null or empty input shows a message and sends no request.
		if (activity.searchField.getText() == null || activity.searchField.getText().toString().isEmpty()) {
			activity.showMessage(activity.getString(R.string.sellerSearchEmptyId));
			return;
		}
		// Long.parseLong rejects non-digits and values outside the long range, such as
		// 9223372036854775808, and a failure leaves sellerId unchanged. Input like -5 parses and
		// is sent as it is.
		try {
			activity.sellerId = Long.parseLong(activity.searchField.getText().toString());
		} catch (Exception e) {
			activity.showMessage(activity.getString(R.string.sellerSearchInvalidMessage,
					activity.getString(R.string.sellerSearchIDHint)));
			return;
		}
		// Hidden until onItemSelected shows it again, so the id cannot be submitted twice while
		// the request is running.
		activity.continueButton.setVisibility(View.GONE);
		new GetSellerByIdHandler().requestSeller(activity, activity.sellerId);
		activity.attachFeedbackDefault();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_sellers);
		searchField = (CustomEditText) findViewById(R.id.sellerSearchID);
		continueButton = (Button)findViewById(R.id.sellerSearchContinueButton);
		if(continueButton != null)
			continueButton.setOnClickListener(new SearchSubmitListener(this));
		// The action bar shows a custom layout with its own title, back button and continue
		// button. That continue button is hidden, so the on-screen button is the only way to
		// submit.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.layoutcontinue);
		actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
		if(actionBarTitle != null) 
			actionBarTitle.setText(R.string.sellerSearchTitle);
		Button back = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionButtonBack);
		Button cont = (Button) getSupportActionBar().getCustomView().findViewById(R.id.actionButtonCont);
		if(back != null )
			back.setOnClickListener(new SearchBackPressListener(this));
		if(cont != null)
			cont.setVisibility(View.GONE);

	}

	/**
	 * The keyboard is hidden through the focused view's window token before the activity finishes;
	 * the base class's back handling is not called.
	 */
	@Override
	public void onBackPressed() {
	  // esconder o teclado se este estiver visivel
		if (getWindow() != null && getWindow().getCurrentFocus() != null &&
				getWindow().getCurrentFocus().getWindowToken() != null) {
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getWindow().getCurrentFocus().getWindowToken(), 0);
		}
		finish();
	}

	/**
	 * Shows a validation message whose close listener receives this dialog.
	 */
	private void showMessage(final String message) {
		MessageDialog retryDialog = new MessageDialog(this, 0, this);
		retryDialog.setMessage(message);
		retryDialog.setCloseListener(new SearchDialogRetryListener(this, retryDialog));
		retryDialog.show();
	}

  @Override
  public void onItemSelected(TransactionContext response) {
    attachFeedback();

    continueButton.setVisibility(View.VISIBLE);

    // Ids 66 and 1015 are handled by the base class, as in the other list screens.
    if (response.getAllowedIds().contains(66) || response.getAllowedIds().contains(1015)) {

      super.onItemSelected(response);

    } else {

      if (response.isEnabled()) {

        // An enabled response with no ids counts as success. The seller must then be in ModelStore
        // with category 2 or 3, otherwise the not-found message is shown.
        if (response.getAllowedIds().isEmpty()){
          
          ProductDetails seller = ModelStore.getInstance().getItem(sellerId);
          
          if ( seller != null && (seller.getCategory() == 2 || seller.getCategory() == 3)) {
            
            Intent startSellerDetails = new Intent(this, SellerDetailsActivityV2.class);
            // The id is passed as a String extra under "sellerId".
            startSellerDetails.putExtra("sellerId", sellerId + "");
            startActivity(startSellerDetails);
            
          } else {
            dialog = new MessageDialog(this, this);
            dialog.setMessage(getString(R.string.sellerSearchNotFound));
            dialog.setCloseListener(new SearchClearDismissListener(this));
            dialog.show();
          }
          
        } else {
          dialog = new MessageDialog(this, this);
          dialog.showErrorMessage(response.getLabel(), response.getAllowedIds());
          dialog.setCloseListener(new SearchDialogDismissListener(this));
          dialog.show();
        }

      } else {
        // For disabled responses, ignored codes go to the base handling. Other codes show the
        // response label, falling back to the not-found text when the label is null or empty.
        if (containsIgnoredCode(response)) {
          showUpdateOrMessage(response);
          return;
        }

        dialog = new MessageDialog(this, this);
        dialog.setMessage(response.getLabel() == null || response.getLabel().isEmpty() ? getString(R.string.sellerSearchNotFound): response.getLabel());
        dialog.setCloseListener(new SearchClearButtonListener(this));
        dialog.show();
      }
    }
  }

	@Override
	protected void onResume() {
		super.onResume();
		// Focuses the id field and forces the soft keyboard open each time the screen resumes.
		if(searchField != null) {
			searchField.requestFocus();
			InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if( inputMgr != null ) {
				inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
						InputMethodManager.HIDE_IMPLICIT_ONLY); 
			}
		}
	}

}
