package wit.sire.mSeller.ui.details;

import android.app.Activity;
import android.view.View;

import wit.sire.mSeller.core.ModelStore;

/**
 * Listener used to set the success dialog behavior
 */
class DeleteSuccessListener implements View.OnClickListener 
{
	final SellerDetailsActivityV2 activity;
	
/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	DeleteSuccessListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Resets the stored last update to Long.MIN_VALUE and finishes with RESULT_OK, so the caller
	 * sees a change.
	 */
	@Override
	public void onClick(View v) 
	{
		//close the dialog
		activity.dialog.dismiss();
		
		//reset the last update and finish the screen
		ModelStore.getInstance().setLastUpdate(Long.MIN_VALUE);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
