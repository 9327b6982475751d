/*
 * Item-click handler for the sellers list. A ProductDetails row opens SellerDetailsActivityV2 for
 * a result, but only after the permission check passes. Any other row is passed to
 * loadGroupMembers as a LinkedProduct.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import wit.sire.mSeller.common.model.BaseEntity;
import wit.sire.mSeller.common.model.LinkedProduct;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.ui.details.SellerDetailsActivityV2;

class SellersListItemClickListener implements AdapterView.OnItemClickListener {
    final SellersListV2Activity activity;

    SellersListItemClickListener(SellersListV2Activity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseEntity entity = (BaseEntity) ((SellersListV2Activity.SellersListAdapter) parent.getAdapter()).getItem(position);
        if ((entity instanceof ProductDetails)) {
            // When the permission check fails, the click does nothing further here.
            if (!this.activity.checkPermission(ResultCodes.RESULT_CODE_3006.intValue())) {
                return;
            }
            Intent intent = new Intent(this.activity, SellerDetailsActivityV2.class);
            // The adapter's row id is sent as a string extra.
            intent.putExtra("sellerId", id + "");
            // Request code 0 lets the activity recognize this result when the details screen
            // returns.
            this.activity.startActivityForResult(intent, 0);
            return;
        }
        // Every entity that is not ProductDetails is assumed to be a LinkedProduct.
        this.activity.loadGroupMembers((LinkedProduct) entity);
    }
}
