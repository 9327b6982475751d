/*
 * Shows the seller management menu with three options, each launching a separate screen: create,
 * list and search. An option is shown only when MSeller reports its unit available for the
 * matching result code. Otherwise the button and its divider are hidden and no click listener is
 * attached. The action bar gets a custom layout with a title and a back button that hides the
 * keyboard and finishes the activity. The continue button is hidden.
 */
package wit.sire.mSeller.ui.sellersmanagement;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.BaseActivity;

/**
 * Screen with the seller management options.
 */

public class SellersManagementActivity extends BaseActivity {


    //Back button for action bar.
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_manage_sellers);

        //Get options.
        Button createSeller =
                (Button)findViewById(R.id.storeAddSeller);
        Button listSellers =
                (Button)findViewById(R.id.storeListOfSellers);
        Button searchSellers =
                (Button)findViewById(R.id.storeSearchSellers);

        //Show or hide corresponding options.
        if (createSeller != null) {
            // With the unit unavailable, both the button and its divider are set to GONE, so the
            // layout leaves no empty row or stray divider.
            if(!MSeller.getInstance()
                .isUnitAvailable(ResultCodes.RESULT_CODE_3007.intValue())) {
                createSeller.setVisibility(View.GONE);
                View divider = findViewById(R.id.sellerAddOptionDivider);
                if(divider != null){
                    divider.setVisibility(View.GONE);
                }
            }
            else{
                // A listener is attached only when the option is visible.
                createSeller.setOnClickListener(new CreateSellerClickListener(this));
            }

        }
        if (listSellers != null) {
            if(!MSeller.getInstance()
                .isUnitAvailable(ResultCodes.RESULT_CODE_3003.intValue())) {
                listSellers.setVisibility(View.GONE);
                View divider = findViewById(R.id.sellerListOptionDivider);
                if(divider != null){
                    divider.setVisibility(View.GONE);
                }
            }
            else{
                listSellers.setOnClickListener(new ViewSellersClickListener(this));
            }
        }
        if (searchSellers != null) {
            if(!MSeller.getInstance()
                .isUnitAvailable(ResultCodes.RESULT_CODE_3006.intValue())) {
                searchSellers.setVisibility(View.GONE);
                View divider = findViewById(R.id.sellerSearchOptionDivider);
                if(divider != null){
                    divider.setVisibility(View.GONE);
                }
            }
            else{
                searchSellers.setOnClickListener(new SearchSellersClickListener(this));
            }
        }

        //Update the title at the top of the application.
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar. In that case the
        // custom title and buttons are skipped.
        if (actionBar != null){
            // DISPLAY_SHOW_CUSTOM is set as the only display option, so the custom layout is what
            // appears in the bar and the default title is not shown.
            actionBar.setCustomView(R.layout.layoutcontinue);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView screenTitle =
                    actionBar.getCustomView().findViewById(R.id.screenTitle);
            if(screenTitle != null) {
                screenTitle.setText(R.string.storeManageSellerOption);
            }

            //Enable back button.
            backButton = actionBar.getCustomView().findViewById(R.id.actionButtonBack);
            if(backButton != null) {
                backButton.setOnClickListener(new BackButtonClickListener(this));
            }

            //Disable continue button.
            Button continueButton = actionBar.getCustomView().findViewById(R.id.actionButtonCont);
            // The shared action bar layout includes a continue button, which this screen hides.
            if(continueButton != null) {
                continueButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard if a focused view has a window token, then finishes the activity.
     * The action bar back button routes here through BackButtonClickListener.
     */
    @Override
    public void onBackPressed() {
        //Close keyboard just in case it is opened.
        if (getWindow() != null
                && getWindow().getCurrentFocus() != null
                && getWindow().getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        this.finish();
    }

}
