/*
 * Hosts a sliding navigation drawer and swaps section fragments into frame_container. onCreate
 * builds the drawer rows from resource arrays and keeps only those the current user's email may
 * use in the metadata map. Each section change goes through showFragment, which replaces the
 * fragment, highlights the row, sets the title and closes the drawer; section 6 opens the logout
 * dialog instead. Results from child activities set pendingSection, which onPostResume turns into
 * a section change. currentSection then decides what Back does and which menu items
 * onPrepareOptionsMenu shows.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.common.model.ResultCodes;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.tabs.TabItem;
import wit.sire.mSeller.ui.slidingmenu.AboutFragment;
import wit.sire.mSeller.ui.slidingmenu.CampaignsFragment;
import wit.sire.mSeller.ui.slidingmenu.PersonalAreaFragment;
import wit.sire.mSeller.ui.slidingmenu.ReportsFragment;
import wit.sire.mSeller.ui.slidingmenu.StoreAreaFragment;
import wit.sire.mSeller.ui.slidingmenu.VendingFragment;

/**
 * Activity hosting the sliding navigation drawer and its sections.
 */
public class NavigationBaseActivity extends BaseActivity {


	/**
	 * Created near the end of onCreate, so it stays null when onCreate exits early for a missing
	 * user; onPostCreate checks for that.
	 */
	private ActionBarDrawerToggle drawerToggle;
    private LinearLayout drawerList;
    private String[] itemTitles;
    private TypedArray iconsOff, iconsOn;
    /**
     * Seven entries, where the index is both the section number used by showFragment and the id
     * given to the row's view.
     */
    private ArrayList<TabItem> drawerItems;
    DrawerLayout drawerLayout;
    CharSequence title;
	/**
	 * Last section passed to showFragment; Back and onPrepareOptionsMenu read it.
	 */
	private int currentSection = 0;
	private Button actionBarButton;
	private Menu optionsMenu;
	/**
	 * Set to 1 or 2 by onActivityResult and consumed in onPostResume; showFragment resets it to 0,
	 * and while it is 2 the new fragment gets a "show" argument of 0.
	 */
	private int pendingSection=0;
	
	public void showFragment(int section) {
		
		Fragment frag = null;
		
		// The menu is only known after onCreateOptionsMenu has run; invalidating it makes
		// onPrepareOptionsMenu recompute which items are visible.
		if(optionsMenu != null) {
			optionsMenu.findItem(R.id.action_calendar).setVisible(true);
			supportInvalidateOptionsMenu();
		}
		// Managing the fragments shown depending on the index selected in
		// sliding menu.
		switch (section) {
		// Sections 0 to 5 map to fragments, while section 6 shows the logout dialog and returns
		// without touching the highlight, currentSection or pendingSection; any other value leaves
		// frag null.
		case 0:
			frag= new VendingFragment();
			
			break;
		case 1:
			frag = new PersonalAreaFragment();
			break;
		case 2:
			frag = new StoreAreaFragment();
			break;
		case 3:
			frag = new ReportsFragment();
			break;
		case 4:
			frag = new CampaignsFragment();
			break;
		case 5:
			frag = new AboutFragment();
			break;
		case 6:
			showLogoutDialog();
			return;

		}

		// Runs before the null check; items without a view are skipped.
		highlightDrawerItem(section);

		if (frag != null) {
			// Trace: the calendar returns RESULT_OK, so pendingSection becomes 2 and onPostResume
			// calls showFragment(3), which gives the ReportsFragment show=0.
			if(pendingSection == 2) {
				Bundle args = new Bundle();
				args.putInt("show", 0);
				frag.setArguments(args);
			}
			// Getting reference to the FragmentManager
			
			FragmentManager fragmentManager = getSupportFragmentManager();

			// Creating a fragment transaction
			FragmentTransaction ft = fragmentManager.beginTransaction();

			// Adding a fragment to the fragment transaction
			ft.replace(R.id.frame_container, frag);

			// Committing the transaction
			ft.commitAllowingStateLoss();
			// Setting the title for the menu item
			String keyTitle = section != 3 ? itemTitles[section] : getString(R.string.title_activity_personal_report);
			// Section 3 takes the personal-report string instead of its drawer title; the text is
			// upper-cased in the default locale and passed to setTitle, which writes it onto the
			// action bar button.
			final String title = keyTitle;
			setTitle(title.toUpperCase(Locale.getDefault()));
			
			
			// closing the drawer
			drawerLayout.closeDrawer(drawerList);
		}
		// These run even when frag is null, so an unknown index still becomes currentSection, and
		// pendingSection is cleared so onPostResume does not repeat the switch.
		currentSection = section;
		pendingSection=0;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MSeller.getInstance().setDummyFlag(true);
		// Without a logged-in user, the login screen is started and onCreate returns before any
		// layout, drawer or toggle exists.
		if(MSeller.getInstance().getCurrentUser() == null) {
			Intent loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(loginIntent);
			return;
		}
		
		setContentView(R.layout.activity_vending_reworked);
		
		// Keeps the soft keyboard hidden whenever this window is shown.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		title = getTitle();
		
		// load slide menu items
		itemTitles = getResources().getStringArray(R.array.nav_drawer_items);
		// getResourceId(i, -1) yields -1 for an entry that has no resource; the arrays are read up
		// to index 6, so each needs at least seven entries.
		iconsOff = getResources().obtainTypedArray(R.array.nav_drawer_icons_off);
		iconsOn = getResources().obtainTypedArray(R.array.nav_drawer_icons_on);

		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (LinearLayout) findViewById(R.id.list_slidermenu);

		drawerItems = new ArrayList<TabItem>();

		drawerItems.add(new TabItem(itemTitles[0], iconsOff.getResourceId(0, -1), iconsOn
				.getResourceId(0, -1)));
		drawerItems.add(new TabItem(itemTitles[1], iconsOff.getResourceId(1, -1), iconsOn
				.getResourceId(1, -1)));
		drawerItems.add(new TabItem(itemTitles[2], iconsOff.getResourceId(2, -1), iconsOn
				.getResourceId(2, -1)));
		drawerItems.add(new TabItem(itemTitles[3], iconsOff.getResourceId(3, -1), iconsOn
				.getResourceId(3, -1)));
		drawerItems.add(new TabItem(itemTitles[4], iconsOff.getResourceId(4, -1), iconsOn
				.getResourceId(4, -1)));
		drawerItems.add(new TabItem(itemTitles[5], iconsOff.getResourceId(5, -1), iconsOn
				.getResourceId(5, -1)));
		drawerItems.add(new TabItem(itemTitles[6], iconsOff.getResourceId(6, -1), iconsOn
				.getResourceId(6, -1)));

		// Recycling the 2 typed array we don't need it anymore
		iconsOff.recycle();
		// Both TypedArrays are recycled once every id has been copied into a TabItem, so they must
		// not be read after this point.
		iconsOn.recycle();
		
		// Counts only the rows actually added, so background alternation and the weight sum ignore
		// skipped items.
		int listrow = 0;
		AccountProfile currentUser =MSeller.getInstance().getCurrentUser();
		
		// The email is the key into the units-by-product map that decides which sections this user
		// may open.
		String sellerCode = currentUser != null ? currentUser.getEmail() : null;
		HashMap<String, ArrayList<Integer>> allowedOps =  MSeller.getInstance().getMetadata().getUnitsByProduct();
		// If the email or the map is missing, no views are inflated, the drawer stays empty and
		// highlightDrawerItem skips every item.
		if(sellerCode != null && allowedOps != null ) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			// Every item gets a view and listeners, even one that is later skipped, so
			// highlightDrawerItem still updates views that are not in the drawer.
			for (int i = 0; i < drawerItems.size(); i++) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

				View view = mInflater.inflate(R.layout.drawer_list_item, null);
				
				ImageView imgIcon = (ImageView) view.findViewById(R.id.icon);
				TextView txtTitle = (TextView) view.findViewById(R.id.title);
				String message = "" + i;
				
				// Uses listrow before the increment below: with rows 0, 1, 3, 5 and 6 added, the
				// backgrounds run even, odd, even, odd, even.
				view.setBackgroundResource( listrow % 2 == 0 ? R.drawable.list_selector_even : R.drawable.list_selector_odd);
				
				imgIcon.setImageResource(drawerItems.get(i).indexFor(false));
				txtTitle.setText(drawerItems.get(i).getTitle());
				
				// The row's id is its drawer index, which is also its section number.
				view.setId(i);
				View.OnTouchListener imageTouchListener = new NavigationTouchListener(this);
				View.OnClickListener tabClickListener = new NavigationClickListener (this) ;
				view.setOnTouchListener(imageTouchListener);
				
				 view.setOnClickListener(tabClickListener);
				
				// Keep a reference to the item view
				drawerItems.get(i)
						.setView(view);
				
				// If the email has no entry in the map, no row is added at all and the weight sum
				// stays 0.
				if(allowedOps.get(sellerCode) != null) {
				
				// A continue skips the row and a break adds it: rows 0, 5 and 6 are always added,
				// while rows 1 to 3 need at least one of their listed result codes in the user's
				// list.
				switch (i) {
				case 0:
					break;
				case 1:
					if(!(allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3000)
				|| allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3036)
				||   allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3037)  
				|| 	allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3001))){
						continue;
					}
					break;
					
				case 2:
					if(!(allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3003)
				|| allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3007)
				||   allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3010)  
				|| 	allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3009)
				|| allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3040)))
						continue;
					
					break;
					
				case 3:	if(!allowedOps.get(sellerCode).contains(ResultCodes.RESULT_CODE_3011) )
						continue;
						break;
				// The campaigns row appears only when the reference data holds a web view URL.
				case 4:	if(!(MSeller.getInstance().getRefData().getWebViewUrl()!= null))
						continue;
						break;
				case 5:
					break;
				case 6:break;
				default:
					continue;
				}
				++listrow;
				drawerList.addView(view,params);
				}
					
			}
			// Every row has weight 1, so with five rows added the sum is 5 and each row takes a
			// fifth of the height.
			drawerList.setWeightSum(listrow);
		}
		ActionBar actionBar = getSupportActionBar();
		
		// setTitle writes into this custom button, so showFragment must not run before
		// actionBarButton is assigned below.
		actionBar.setCustomView(R.layout.menu_layout_main);
		
		actionBarButton = (Button) actionBar.getCustomView().findViewById(R.id.actionMenuMain);
		actionBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggle the drawer depending on its current visibility.
					if (drawerLayout.isDrawerVisible(Gravity.LEFT)) {
						
						// Close the Drawer.
						drawerLayout.closeDrawer(Gravity.LEFT);
					} else {
						// Open the Drawer.
						drawerLayout.openDrawer(Gravity.LEFT);
					}
								
			}
				
					
			}
		);
		
		// Only the custom view is shown in the action bar, with no default title or home icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// enabling action bar app icon and behaving it as toggle button
		drawerToggle = new NavigationDrawerToggle(this, this,
				drawerLayout, // Drawer layout
				android.R.color.transparent, // nav drawer image to replace
				// 'Up' caret
				R.string.menu_string, // Open drawer description for accessibility
				R.string.menu_string /* "close drawer description" for accessibility */
		);
		drawerLayout.setDrawerListener(drawerToggle);

		// On recreation the fragment manager restores the previous fragment, so the first section
		// is shown only on a fresh start.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			showFragment(0);
		}
	}

	private void showLogoutDialog() {
		// Kept in the inherited dialog field so onDestroy can dismiss it.
		dialog = new MessageDialog(this, true, this, LoginActivity.class, true );
		dialog.show();
		
	}

	/**
	 * Highlights the depressed drawer item
	 * 
	 * @param position
	 */
	final void highlightDrawerItem(int position) {

		// Only items with no view are skipped, which happens when onCreate built no rows.
		for (int i = 0; i < drawerItems.size(); i++) {
			// Retrieve the tabTitleName TextView
			View itemView = drawerItems.get(i)
					.getView();
			if (itemView == null) continue;
			ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);
			TextView txtTitle = (TextView) itemView.findViewById(R.id.title);

			// The selected row gets its "on" icon and orange text; every other row gets its "off"
			// icon and light grey text.
			if (i == position) {
				imgIcon.setImageResource(drawerItems.get(i).indexFor(true));
				txtTitle.setTextColor(getResources().getColor(R.color.apporange));
			} else {
				imgIcon.setImageResource(drawerItems.get(i).indexFor(false));
				txtTitle.setTextColor(getResources().getColor(R.color.applightgrey));
			}

			itemView.invalidate();
		}

	}

	// Change of section
	@Override
	public void onIndexSelected(int index) {
		// Maps external indexes to sections: 0 shows section 0, 2 shows section 3, and any other
		// index is ignored.
		int nextIndex = -1;
		
		// Changing the section selected depending of the index returned by
		// the event fired.
		switch (index) {

		case 0:
			nextIndex = 0;
			break;

		case 2:
			nextIndex = 3;
			break;

		default:
			return;
		}
	
		showFragment(nextIndex);
	}

	public void loadVendingCatalog(View v) {
		
		final String tag = (String) v.getTag();
		Intent mainIntent = new Intent(v.getContext(),
				wit.sire.mSeller.ui.ProductCatalogActivity.class);

		// The tag is used as a regular expression matched against "0", so a tag of "0" gives
		// operation 11 and a tag of "1" gives 12.
		int operationCode = ("0".matches(tag) ? 11 : 12);
		
		String message = "operation invoked " + operationCode;

		mainIntent.putExtra("operation", operationCode);

		startActivity(mainIntent);
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String message = "requestCode " + requestCode + '\n' + "resultCode "
				+ resultCode;
		// Only RESULT_OK results for request codes 1 and 2 are recorded; code 2 is the calendar
		// opened from the options menu.
		switch(requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				pendingSection = 1;

			}
			break;
			
		case 2:
			if (resultCode == RESULT_OK) {
				pendingSection = 2;

			}
			break;
		}
		
	}

	@Override
	public void onBackPressed() {

		// Back from the first section asks to log out; from any other section it returns to
		// section 0.
		if (currentSection == 0) {

			this.showLogoutDialog();
		} else {
			showFragment(0);
		}
	}

	public void onClickFavorite(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		
		// The tag must be a decimal product id and the catalog must hold that product; it is
		// parsed to int and then widened to Long for the lookup.
		int prodId = Integer.valueOf((String) v.getTag());
		ProductRule rule = MSeller.getInstance().getCatalog().findProduct(
				Long.valueOf(prodId));
		String message = "Clicked Favorite:" + prodId;
		// Range-mode products open the variable refill screen and all others open the client
		// number screen; both receive the original tag string as "prodId".
		Intent dstIntent = rule.isRangeMode() ? new Intent(this,
				wit.sire.mSeller.ui.VariableRefillActivity.class) : new Intent(
				this, wit.sire.mSeller.ui.ClientMsisdnActivity.class);
		dstIntent.putExtra("prodId", (String) v.getTag());
		
		String opCode = (String) v.getTag();
		startActivity(dstIntent);

	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass the configuration change to the drawer toggle.
		drawerToggle.onConfigurationChanged(newConfig);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menu items get custom action views, so clicks reach the listeners set on their
		// customActionItem buttons, and the menu is kept so showFragment can change it.
		getMenuInflater().inflate(R.menu.vending_reworked, menu);
		this.optionsMenu = menu;
		
		MenuItem currentItem = menu.findItem(R.id.action_calendar);
		MenuItemCompat.setActionView(currentItem, R.layout.my_calendar_layout);
		MenuItem favoritesMenuItem = menu.findItem(R.id.action_favorites);
		MenuItemCompat.setActionView(favoritesMenuItem, R.layout.my_favorites_layout);
		
		View favoritesMenuItemActionView = MenuItemCompat.getActionView(favoritesMenuItem);
		View currentItemActionView = MenuItemCompat.getActionView(currentItem);
		ImageButton displayCalendarButton = (ImageButton) currentItemActionView.findViewById(R.id.customActionItem);
		
		displayCalendarButton.setOnClickListener(new CalendarOpenListener(this));
		
		ImageButton favoritesButton = (ImageButton) favoritesMenuItemActionView.findViewById(R.id.customActionItem);
		favoritesButton.setOnClickListener(new SetFavoritesOpenListener(this));
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Dismissing a dialog that is still showing keeps the window from leaking when the
		// activity is destroyed.
		if(dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The drawer toggle gets the first chance to handle a selection.
		if(drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		switch(item.getItemId()) {
			
		// Request code 2 matters: a RESULT_OK from the calendar leads to section 3 through
		// pendingSection.
		case R.id.action_calendar:
			Intent intent = new Intent(this, CalendarView.class);
	        startActivityForResult(intent, 2);
			return true;
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if(drawerToggle != null) {
			drawerToggle.syncState();
		}
	}

	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		String message = "onPostResume "+(pendingSection >0 ? "true": "false");
		// 1 returns to section 0 and 2 opens section 3; since showFragment clears pendingSection,
		// each result causes only one switch.
		switch(pendingSection ) {
		case 1:
			showFragment(0);
			break;
		case 2:
			showFragment(3);
			break;
		}

		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.optionsMenu = menu;
		MenuItem reportsMenuItem = optionsMenu.findItem(R.id.action_calendar);
		MenuItem favoritesMenuItem = optionsMenu.findItem(R.id.action_favorites);
		
		// The favorites action is shown only in the first section.
		if(currentSection == 0) {
			favoritesMenuItem.setVisible(true);
		} else {
			favoritesMenuItem.setVisible(false);
		}
		
		String message = "currentFragment: "+currentSection;
		// The calendar action is shown only in section 3 when the sales cache holds at least one
		// day, which overrides the setVisible(true) made in showFragment.
		if(currentSection == 3  && RecentSalesCache.getInstance().getDayCount() > 0 ) {
			reportsMenuItem.setVisible(true);
		} else {
			reportsMenuItem.setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Replaces the activity title behaviour: the text goes onto the action bar button, so this
		// needs actionBarButton to be set.
		this.title = title;
		actionBarButton.setText(title);
	}
	
	
	

}
