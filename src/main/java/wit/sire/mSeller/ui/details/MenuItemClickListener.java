package wit.sire.mSeller.ui.details;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

/**
 * Listener used to set the dropdown menu click behavior.
 */
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener
{
	final SellerDetailsActivityV2 activity;

/**
 * Default Constructor
 * 
 * @param activity : reference to the current activity
 */
	MenuItemClickListener(SellerDetailsActivityV2 activity)
	{
		this.activity = activity;
	}

	/**
	 * Popup clicks go through onOptionsItemSelected, so both menus share one handler and its
	 * consumed flag.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) 
	{
		//process the menu button 
		return activity.onOptionsItemSelected(item);
	}	

}
