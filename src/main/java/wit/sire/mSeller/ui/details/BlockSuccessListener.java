package wit.sire.mSeller.ui.details;

import android.view.View;
import android.widget.ImageView;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.core.ModelStore;

/**
 * Listener used to set the block success dialog behavior
 */
class BlockSuccessListener implements View.OnClickListener
{
	final SellerDetailsActivityV2 activity;
	final ProductDetails seller;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	BlockSuccessListener(SellerDetailsActivityV2 activity, ProductDetails seller)
	{
		this.activity = activity;
		this.seller = seller;
	}

	/**
	 * The icon follows seller.isEnabled(). The shared last update is set to 0, and dataChanged
	 * marks that this screen changed data.
	 */
	@Override
	public void onClick(View v) 
	{
		//update seller icon
		ImageView accessIcon = (ImageView) activity.detailsLayout.findViewById(R.id.detailsIcon);
		accessIcon.setImageResource(seller.isEnabled()?R.drawable.avatar_bloqueado: R.drawable.avatar);
		accessIcon.invalidate();
		
		//close the current dialog
		activity.dialog.dismiss();
		
		//set is data changed
		ModelStore.getInstance().setLastUpdate(0);
		activity.dataChanged = true;
		activity.logoutAndRedirect(false);
	}

}
