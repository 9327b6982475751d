/*
 * Manages sub-agents through one fragment container that starts on the options fragment. The
 * options fragment reports a choice through onDayChanged (0, 1 or 2), which swaps in the add, list
 * or search fragment on the back stack and sets the matching title. Back pops that fragment,
 * restores the management title and hides any soft keyboard. A result with request code 99 makes a
 * showing list fragment reload when AgentCache is no longer fresh.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.ui.BaseActivity;

public class SubAgentManagementActivity extends BaseActivity implements DayChangeListener
{
	private TextView titleView;
	private Button backButton;
	private Button continueButton;

	/**
	 * Reused for each fragment swap, so it holds only the most recent transaction.
	 */
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_manage_sub_agents);

		ActionBar actionBar = getSupportActionBar();

		if(actionBar != null)
		{
			actionBar.setCustomView(R.layout.layoutcontinue);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			titleView = (TextView)actionBar.getCustomView().findViewById(R.id.screenTitle);

			if(titleView != null)
			{
				titleView.setText(R.string.managementSubAgentTitle);
			}

			backButton = (Button)actionBar.getCustomView().findViewById(R.id.actionButtonBack);

			if(backButton != null)
			{
				backButton.setOnClickListener(new SubAgentManagementBackListener(this));
			}

			continueButton = (Button)actionBar.getCustomView().findViewById(R.id.actionButtonCont);

			if(continueButton != null)
			{
				continueButton.setVisibility(View.GONE);
			}
		}

		// Runs only on first creation; when restoring, the fragment manager brings back the
		// fragment that was showing instead of resetting to options. Options is not on the back
		// stack, so back from it leaves the activity.
		if(savedInstanceState == null)
		{
			SubAgentOptionsFragment fragment = new SubAgentOptionsFragment();

			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragmentContainer, fragment, "options_fragment");
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onDayChanged(int viewType)
	{
		Bundle bundle;

		// The codes must match those SubAgentOptionsFragment sends: 0 add, 1 list, 2 search; any
		// other value changes nothing.
		switch(viewType)
		{
			case 0:
				SubAgentAddFragment addFragment = new SubAgentAddFragment();

				bundle = new Bundle();
				bundle.putLong("subAgentId", -1);
				addFragment.setArguments(bundle);

				transaction = getSupportFragmentManager().beginTransaction();
				// Pushing onto the back stack lets onBackPressed return to the options fragment
				// this one replaces.
				transaction.replace(R.id.fragmentContainer, addFragment, "add_fragment").addToBackStack("add_fragment");
				transaction.commitAllowingStateLoss();

				titleView.setText(getResources().getString(R.string.managementSubAgentAdd));

				break;
			case 1:
				SubAgentListFragment listFragment = new SubAgentListFragment();

				transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragmentContainer, listFragment, "list_fragment").addToBackStack("list_fragment");
				transaction.commitAllowingStateLoss();

				titleView.setText(getResources().getString(R.string.managementSubAgentList));

				break;
			case 2:
				SubAgentSearchFragment searchFragment = new SubAgentSearchFragment();

				transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragmentContainer, searchFragment, "search_fragment").addToBackStack("search_fragment");
				transaction.commitAllowingStateLoss();

				titleView.setText(getResources().getString(R.string.managementSubAgentSearch));

				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			// Only request code 99 is handled, and only while a fragment tagged "list_fragment"
			// exists; the cast holds because that tag is only given to SubAgentListFragment.
			case 99:
				//if we are in a list fragment already, update the agent list
				Fragment listFragment = getSupportFragmentManager().findFragmentByTag("list_fragment");

				if (listFragment != null) {
					if (!AgentCache.getInstance().isFresh()) {
						((SubAgentListFragment) listFragment).refreshList();
					}
				}
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// super pops the back stack first. Each pushed fragment sits directly above options, so
		// after the pop the options screen shows and its title is restored.
		super.onBackPressed();

		if(titleView != null)
		{
			titleView.setText(getResources().getString(R.string.managementSubAgentTitle));
		}

		backButton.setVisibility(View.VISIBLE);
		continueButton.setVisibility(View.GONE);

		//hide the soft keyboard here (if one is showing)
		if (getWindow() != null && getWindow().getCurrentFocus() != null) {
			if (ViewUtils.getFocusedView(this) != null) {
				ViewUtils.hideSoftKeyboard(this, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), 0);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// The inherited dialog is dismissed before destruction so its window is not left attached
		// to a finished activity.
		if(dialog != null)
		{
			dialog.dismiss();
		}

		super.onDestroy();
	}
}
