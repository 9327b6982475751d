package wit.sire.mSeller.ui.details;

import android.app.Activity;

import wit.sire.mSeller.ui.fragments.BaseFragment;

/**
 * Base fragment for the details screen; its hosting activity must implement RefreshableScreen.
 */
public abstract class DetailsGenericFragment extends BaseFragment
{	
	/**
	 * An interface used for this fragment to send messages to its hosting activity.
	 */
	protected RefreshableScreen callbackListener;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		
		try 
		{
			// The cast at attach time makes a host that lacks RefreshableScreen fail at once, not
			// on the first callback.
			this.callbackListener = (RefreshableScreen)activity;
		} catch (ClassCastException cc) 
		{
			throw new ClassCastException(activity.toString() + " must implement DetailsCallbackListener");
		}
	}
}
