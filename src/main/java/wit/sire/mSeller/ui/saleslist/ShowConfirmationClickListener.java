package wit.sire.mSeller.ui.saleslist;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import wit.sire.mSeller.R;

/**
 * Click listener to allow showing confirmation options in a sale.
 */
 class ShowConfirmationClickListener implements View.OnClickListener {
    //Adapter.
    final SalesListActivity.SalesAdapter sellerAdapter;
    //Sale entry.
    final SalesListActivity.SaleEntry sale;

    /**
     * Constructor keeps the adapter and the element to use for later.
     * @param sellerAdapter The adapter.
     * @param sale The sale entry.
     */
    ShowConfirmationClickListener(SalesListActivity.SalesAdapter sellerAdapter,
                                  SalesListActivity.SaleEntry sale) {
        this.sellerAdapter = sellerAdapter;
        this.sale = sale;
    }

    @Override
    public void onClick(View v) {
        //If currently is busy do not allow.
        if(!sellerAdapter.activity.idle){
            // Ignored while busy, so a sale cannot be selected during another operation such as
            // printing.
            return;
        }

        sellerAdapter.activity.saleId = sale.sale.getProductId();

        // The new fragment is stored in currentFragment and replaces the container. commit is
        // asynchronous, so its view appears after this method returns.
        sellerAdapter.activity.currentFragment =  new SalesListConfirmationFragment();
        FragmentTransaction transaction =
                sellerAdapter.activity.getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.fragmentContainer,
                sellerAdapter.activity.currentFragment);
        // Commit the transaction
        transaction.commit();

        // The confirmation state is reset for this sale: selected entry, awaiting confirmation,
        // and not yet done.
        sellerAdapter.activity.selectedSale = sale;
        sellerAdapter.activity.awaitingConfirmation = true;
        sellerAdapter.activity.confirmationDone = false;

        // The title and the continue button switch to confirmation mode together with the
        // fragment.
        sellerAdapter.activity.titleView.setText(R.string.title_sale_confirmation);

        //Show continue button.
        sellerAdapter.activity.continueButton.setVisibility(View.VISIBLE);
    }
}
