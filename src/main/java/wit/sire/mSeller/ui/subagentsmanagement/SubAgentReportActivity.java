/*
 * Shows sales reports for one sub-agent, whose id comes from the launching intent, in a ViewPager.
 * On creation it builds two single-day pages, yesterday and today, based on server time, and opens
 * on today. A calendar button in the action bar starts CalendarDatePicker. A confirmed range
 * either inserts a third page at position 0 or updates that page's arguments and refreshes it,
 * then jumps there. Back always returns RESULT_OK.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.CalendarDatePicker;
import wit.sire.mSeller.ui.pager.PagerAdapterBase.PageArguments;
import wit.sire.mSeller.ui.pager.SubAgentPagerAdapter;

public class SubAgentReportActivity extends BaseActivity
{
	/**
	 * Stays 0 when the intent carries no extras, and getLong also yields 0 if the key is absent.
	 */
	private long subAgentId;
	private ImageButton calendarButton;
	private SubAgentPagerAdapter adapter;

	private ViewPager pager;

	private PagerTitleStrip pagerTitle;

	private ArrayList<PageArguments> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_manage_sub_agent_reports);

		Intent intent = getIntent();

		if(intent != null)
		{
			if(intent.getExtras() != null)
			{
				subAgentId = intent.getExtras().getLong("subAgentId");
			}
		}

		ActionBar actionBar = getSupportActionBar();

		actionBar.setCustomView(R.layout.menu_layout_back);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		pager = (ViewPager)findViewById(R.id.subAgentReportPager);

		// pages is null on a fresh instance, so this branch runs on every onCreate and is the only
		// place the first adapter is built.
		if(pages == null)
		{
			pages = new ArrayList<>();

			// create PageArguments objects for what
			// should be displayed on each page.
			Calendar cal = CalendarFactory.create(Locale.getDefault());
			// Dates are based on server time rather than the device clock.
			cal.setTimeInMillis(MSeller.getInstance().getServerTime());

			// we want yesterday's date.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			// day 1 is yesterday, day 0 is today
			for (int i = 1, k = 0; i >= 0; i--, k++)
			{
				Bundle args1 = new Bundle();

				cal.add(Calendar.DAY_OF_MONTH, k);

				args1.putInt("day", i);
				args1.putLong("startDate", cal.getTime().getTime());
				args1.putLong("endDate", cal.getTime().getTime());
				args1.putLong("subAgentId", subAgentId);
				pages.add(new PageArguments("Fragment - " + String.valueOf(i), args1));
			}

			adapter = new SubAgentPagerAdapter(getSupportFragmentManager(), pages);
		}

		pager.setAdapter(adapter);
		// Selects the last page; with the two initial pages that is index 1, today.
		pager.setCurrentItem(adapter.getCount() > 0 ? adapter.getCount() - 1 : 0);

		setupActionBar();
		setActionBarTitle(getString(R.string.managementSubAgentSalesReportTitle, String.valueOf(subAgentId)));

		pagerTitle = (PagerTitleStrip) findViewById(R.id.subAgentReportPagerTitle);

		pagerTitle.setTextColor(getResources().getColor(android.R.color.white));
		pagerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		calendarButton = new ImageButton(this);
		calendarButton.setImageResource(R.drawable.calendar);
		// The later call with a transparent colour replaces this background, so the highlight
		// never shows.
		calendarButton.setBackgroundResource(R.drawable.orange_highlight);
		calendarButton.setOnClickListener(new SubAgentReportRefreshListener(this));
		calendarButton.setBackgroundResource(android.R.color.transparent);
		calendarButton.setEnabled(true);
		addMenuView(calendarButton);
	}

	final void openDatePicker()
	{
		Intent intent = new Intent(this, CalendarDatePicker.class);
		// Request code 0 is the value onActivityResult checks for a date-picker result.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ViewUtils.log("request code!! ", requestCode);
		ViewUtils.log("result code: ", resultCode);

		// A cancelled picker or any other request code is ignored. A missing start or end extra
		// falls back to the current server time.
		if ((requestCode == 0) && (resultCode == RESULT_OK)) {
			Date startDate = new Date(data.getLongExtra("startDate", MSeller.getInstance().getServerTime()));
			Date endDate = new Date(data.getLongExtra("endDate", MSeller.getInstance().getServerTime()));

			// Two pages means no custom range has been picked yet. The first pick inserts a day-2
			// page at index 0, giving custom, yesterday, today, and needs a new adapter. Later
			// picks see three pages and take the else branch.
			if ((pages.size() == 2)) {
				//we will have to create a new page to put at position 0
				Bundle args = new Bundle();
				args.putInt("day", 2);
				args.putLong("startDate", startDate.getTime());
				args.putLong("endDate", endDate.getTime());
				args.putLong("subAgentId", subAgentId);
				pages.add(0, new PageArguments("Report View - Data", args));
				adapter = new SubAgentPagerAdapter(getSupportFragmentManager(), pages);
				pager.setAdapter(adapter);
			} else {
				//re-use the existing page at position 0 with the new dates
				SubAgentReportFragment fragment = (SubAgentReportFragment) adapter.getItem(0);
				Bundle args = fragment.getArguments();
				args.putInt("day", 2);
				args.putLong("startDate", startDate.getTime());
				args.putLong("endDate", endDate.getTime());
				args.putLong("subAgentId", subAgentId);
				fragment.refresh();
			}
			// Jumps without animation to the custom-range page at index 0.
			pager.setCurrentItem(0, false);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before super finishes the activity so the caller receives RESULT_OK.
		setResult(RESULT_OK);

		super.onBackPressed();

		finish();
	}
}
