/*
 * Hosts the daily reports in a swipeable pager, one ReportDay page per day the cache holds. When
 * the application's init sequence is newer than the cache's last update, onCreateView hides the
 * pager, shows a feedback fragment and requests fresh report data; onItemSelected then clears the
 * feedback and either records the update and notifies the activity or shows an error dialog. When
 * the data is current, onActivityCreated builds the pager, starting on the last page. The screen
 * is kept on from view creation until the view is destroyed.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.core.operations.PersonalReportsHandler;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.ui.FeedbackFragment;
import wit.sire.mSeller.ui.custom.MessageDialog;

/**
 * Fragment containing all daily sales reports
 */
public class ReportsFragment extends Fragment implements ChoiceCallback
{
	private ReportsPagerAdapter pagerAdapter;
	/**
	 * Setup in onActivityCreated runs only while it is null, and onDetach resets it.
	 */
	private ViewPager pager;
	private PagerTitleStrip titleStrip;

	/**
	 * Shared cache whose last-update stamp and day count drive both the refresh check and the page
	 * count.
	 */
	private static RecentSalesCache settings = RecentSalesCache.getInstance();

	/**
	 * Captured at construction; its time is sent as both dates of the report request.
	 */
	private Calendar today = wit.sire.mSeller.utils.CalendarFactory.getInstance();

	private int selectedPage = 0;

	MessageDialog dialog;
	private PersonalReportsHandler reportsHandler;
	private FeedbackFragment feedbackFragment;
	private ChoiceCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_report_scrollable, container, false);
		View main = rootView.findViewById(R.id.scrollablebaselayout);
		this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// keep callback
		this.callback = (ChoiceCallback) this.getActivity();

		// get remote report stats
		if (MSeller.getInstance().initSequence() > settings.getLastUpdated())
		{
			// create feedback if its not up
			this.feedbackFragment = new FeedbackFragment();
			// Retained so the feedback fragment survives configuration changes while the request
			// is pending.
			this.feedbackFragment.setRetainInstance(true);
			this.getActivity().getSupportFragmentManager()
					    .beginTransaction()
					    .replace(R.id.feedback_frag, this.feedbackFragment)
					    .commitAllowingStateLoss();
			View pagedReport = main.findViewById(R.id.reportpager);
			pagedReport.setVisibility(View.GONE);

			// request the report data
			this.reportsHandler = new PersonalReportsHandler();
			// This fragment implements ChoiceCallback and is passed as the first argument, so
			// replies can come back through onItemSelected and onValuesSelected.
			this.reportsHandler.requestReport(this, this.getActivity(),
					this.today.getTime(), this.today.getTime(), false);
		} else
		// no need to retrieve report data because its already loaded
		{
			// Data is already loaded, so the feedback area is hidden and the pager is built in
			// onActivityCreated.
			View feedbackContainer = main.findViewById(R.id.feedback_frag);
			feedbackContainer.setVisibility(View.GONE);
		}
		if (savedInstanceState != null)
		{
			// Restores the saved "show" page, defaulting to the last page.
			this.selectedPage = savedInstanceState.getInt("show", settings.getDayCount() - 1);
		}
		return rootView;
	}

	@Override
	public void onItemSelected(TransactionContext data)
	{
		if (this.getActivity() != null)
		{
			// An empty Fragment replaces the feedback fragment, clearing the feedback area
			// whatever the outcome.
			Fragment feedbackFragment = new Fragment();

			this.getActivity().getSupportFragmentManager()
					    .beginTransaction()
					    .replace(R.id.feedback_frag, feedbackFragment)
					    .commitAllowingStateLoss();
		}

		// On success the cache stamp is set to the current init sequence, so the next
		// onActivityCreated check passes and the pager gets built; index 2 is then handed to the
		// activity callback captured in onCreateView.
		if (data.isEnabled())
		{
			/* success */
			RecentSalesCache.getInstance().setLastUpdated(MSeller.getInstance().initSequence());
			this.callback.onIndexSelected(2);
		}
		else
		{
			// When the allowed ids are null or lack 1009, the dialog says reports are unavailable
			// and closing it navigates home; otherwise it shows the error for 1009 and closing it
			// logs out.
			if (data.getAllowedIds() == null || !data.getAllowedIds().contains(1009))
			{
				this.dialog = new MessageDialog(this.getActivity(), this.getActivity());
				this.dialog.setMessage(this.getResources().getString(R.string.reports_unavailable));
				this.dialog.setCloseListener(new NavigationHomeClickListener(this));
			}
			else
			{
				this.dialog = new MessageDialog(this.getActivity(), this.getActivity());
				this.dialog.showErrorMessage(null, new HashSet<Integer>(Arrays.asList(Integer.valueOf(1009))));
				this.dialog.setCloseListener(new LogoutClickListener(this));
			}
			this.dialog.show();
		}
	}

	@Override
	public void onIndexSelected(int index)
	{

	}

	@Override
	public void onValuesSelected(String... feedback)
	{
		for (String fb : feedback)
		{
			// Feedback is dropped when no request has created the feedback fragment.
			if (this.feedbackFragment != null)
				this.feedbackFragment.setFeedbackText(fb);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (MSeller.getInstance().initSequence() <= settings.getLastUpdated() &&
				pager == null)
		{
			this.pagerAdapter = new ReportsPagerAdapter(this.getChildFragmentManager());
			// get layout views
			pager = (ViewPager) this.getView().findViewById(R.id.reportpager);
			pager.setAdapter(this.pagerAdapter);

			// Opens on the last page, which getItem maps to offset 0 (today), unless the arguments
			// give a "show" page. Example: with 7 days, page 6 maps to offset 0.
			int frag = settings.getDayCount() - 1;
			Bundle args = this.getArguments();
			if (args != null)
			{
				frag = args.getInt("show", settings.getDayCount() - 1);
			}

			pager.setCurrentItem(frag);

			this.titleStrip = (PagerTitleStrip) this.getActivity().findViewById(R.id.reportpagertitle);
			this.titleStrip.setTextColor(this.getActivity().getResources().getColor(android.R.color.white));
			this.titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
	}

	/**
	 * Maps pager positions to day offsets in reverse, so the newest day is the rightmost page.
	 */
	private final class ReportsPagerAdapter extends FragmentStatePagerAdapter
	{
		public ReportsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			return RecentSalesCache.getInstance().getDayCount();
		}

		@Override
		public Fragment getItem(int position)
		{
			// Example: with 3 days, length is 2, so position 0 gets offset 2 and position 2 gets
			// offset 0.
			int length = RecentSalesCache.getInstance().getDayCount() - 1;
			Fragment fragment = new ReportDay();
			Bundle args = new Bundle();
			// ReportDay displays rotated dates according to inverted position
			args.putInt("day", length - position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			int length = RecentSalesCache.getInstance().getDayCount() - 1;
			int rPosition = length - position;
			// Offset 0 is titled today and offset 1 yesterday; every older offset shares the
			// generic dates title.
			switch (rPosition)
			{
			case 0:
				return ReportsFragment.this.getResources().getString(R.string.today);
			case 1:
				return ReportsFragment.this.getResources().getString(R.string.yesterday);
			default:
				return ReportsFragment.this.getResources().getString(R.string.dates);
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// Clears the keep-screen-on flag set in onCreateView, so it lasts only while this view
		// exists.
		this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		// Turns the pending request handler off and closes any open dialog before the fragment is
		// destroyed.
		if (this.reportsHandler != null)
			this.reportsHandler.setEnabled(false);
		if (this.dialog != null)
			this.dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if (pager != null)
		{
			pager.removeAllViewsInLayout();
			pager = null;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
