package wit.sire.mSeller.ui.saleslist;

import android.view.View;

/**
 * Sale click listener for allowing seller editing.
 */
class EditSaleClickListener implements View.OnClickListener {
    //Adapter.
    final SalesListActivity.SalesAdapter sellerAdapter;
    //Sale entry.
    final SalesListActivity.SaleEntry sale;

    /**
     * Constructor keeps the adapter and the element to use for later.
     * @param sellerAdapter The adapter.
     * @param sale The sale entry.
     */
    EditSaleClickListener(SalesListActivity.SalesAdapter sellerAdapter,
                          SalesListActivity.SaleEntry sale) {
        this.sellerAdapter = sellerAdapter;
        this.sale = sale;
    }

    @Override
    public void onClick(View view) {
        //If currently is busy do not allow.
        if(!sellerAdapter.activity.idle){
            // Rows stay clickable while the activity is busy, for example during printing.
            // Returning here keeps a second operation from starting.
            return;
        }

        //Change sale seller.
        sellerAdapter.activity.showPrintDuplicateQuestion(sale.sale.getProductId());
    }
}
