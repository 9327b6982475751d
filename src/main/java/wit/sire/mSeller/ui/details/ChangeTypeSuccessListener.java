package wit.sire.mSeller.ui.details;

import android.view.View;
import android.widget.TextView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.ModelStore;

/**
 * Listener used to set the success dialog behavior after type change
 */
class ChangeTypeSuccessListener implements View.OnClickListener 
{
	final SellerDetailsActivityV2 activity;
	final ProductDetails seller;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 * @param seller : product details to change the type
 */
	ChangeTypeSuccessListener(SellerDetailsActivityV2 activity, ProductDetails seller)
	{
		this.activity = activity;
		this.seller = seller;
	}

	/**
	 * Category 2 shows the assistant label, and any other value shows the supervisor label. The
	 * last update is then set to 0 and dataChanged is set.
	 */
	@Override
	public void onClick(View v) 
	{
		//update seller type
		TextView accessLabel = (TextView) activity.detailsLayout.findViewById(R.id.detailsType);
		accessLabel.setText(seller.getCategory()==2?R.string.assistantType:R.string.supervisorType);
		accessLabel.invalidate();
		
		//close the current dialog
		activity.dialog.dismiss();
		
		//set is data changed
		ModelStore.getInstance().setLastUpdate(0);
		activity.dataChanged = true;
		activity.logoutAndRedirect(false);
	}

}
