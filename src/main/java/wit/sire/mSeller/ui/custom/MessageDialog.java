package wit.sire.mSeller.ui.custom;

import android.app.Activity;
import android.content.Context;

import wit.sire.mSeller.ui.BaseActivity;

/**
 * A generic Dialog class used to show messages to user.
 */

public class MessageDialog extends DialogBase{
	
	
	/**
	 * Instantiates a new Message dialog.
	 *
	 * @param context the context
	 *
	 */
	public MessageDialog(Context context, Activity activity){		

        super(context, activity);

	}		
	
	/**
	 * Simple constructor.
	 *
	 * @param context the context
	 */
	public MessageDialog(Context context, Activity activity, String closeButtonTex){
		
		super(context, activity,closeButtonTex);
	}

	/**
	 * Simple constructor.
	 *
	 * @param context the context
	 */
    public MessageDialog(Context context, Activity activity, String closeButtonTex, String noButtonText){

        super(context, activity,closeButtonTex, noButtonText);
    }
	
	/**
	 * Constructor with a mode.
	 *
	 * @param context the context
	 */
	public MessageDialog(Context context, int mode, Activity activity){
	
		super(context, mode, activity);
	 }
	
	public MessageDialog(Context context, boolean logout, Activity activity, final Class<?> cls, final boolean clearStack){
		
		super(context, logout, activity, cls, clearStack);

	}	
	
	/**
	 * Before closing, this asks the activity to log out if its session expired. A non-null
	 * activity must be a BaseActivity, or the cast throws.
	 */
	@Override
	public void dismiss() {
		
		if(activity!=null){
			
			((BaseActivity)activity).logoutIfExpired();
		}
		
		super.dismiss();				
	}
}
