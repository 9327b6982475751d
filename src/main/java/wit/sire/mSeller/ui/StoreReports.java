/*
 * Store sales-report screen. onCreate clears the shared SalesStore, adds a disabled calendar
 * button and requests an all-sales-by-product report for the server date. A reply with id 23
 * builds a two-page day pager (yesterday, then today) once the cache holds at least two days, and
 * refreshes every page. A reply with id 1 carries a seller id and switches to a single-seller
 * fragment. openDatePicker starts CalendarDatePicker, whose result adds or updates a date-range
 * page at index 0. viewMode tracks the visible view, so Back returns from the seller view to the
 * pager.
 */
package wit.sire.mSeller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.operations.ReportAllSalesByProductHandler;
import wit.sire.mSeller.ui.pager.PagerAdapterBase;
import wit.sire.mSeller.ui.pager.PagerAdapterBase.PageArguments;
import wit.sire.mSeller.ui.pager.ReportDayPagerAdapter;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.fragments.FragmentPersonalReportDay;
import wit.sire.mSeller.ui.fragments.FragmentReportDay;

public class StoreReports extends BaseActivity
{
	/**
	 * Static and shared by all instances; onCreate sets it to the server time and uses it as both
	 * the start and the end date of the report request.
	 */
	private static final Calendar calendar;

	static
	{
		calendar = CalendarFactory.create();
		new DecimalFormatSymbols();
	}

	private ViewPager reportPager;

	private PagerTitleStrip pagerTitle;

	private ArrayList<PageArguments> dayItems;

	private PagerAdapterBase pagerAdapter;

	private ReportAllSalesByProductHandler salesHandler;

	private ImageButton calendarButton;


	private SalesStore reportCache = SalesStore.getInstance();

	/**
	 * 0 means the day pager is shown and 1 means the single-seller view; setReportMode updates it
	 * and onBackPressed reads it.
	 */
	private int viewMode = 0x00;


	@Override
	public void onItemSelected( TransactionContext context )
	{

		// A null id set is checked first because this method also dereferences it in the disabled
		// branch. Ids 66 and 1015 go to the base class.
		if (context.getAllowedIds() != null &&
		    (context.getAllowedIds().contains( 66 ) ||
		    context.getAllowedIds().contains( 1015 ))
			)
		{
			super.onItemSelected( context );
		}
		else if( context.isEnabled() )
		{
			// The calendar button is enabled on any enabled reply, before the day-count check
			// below.
			calendarButton.setEnabled( true );

			String cache = "Store Reports Cache Size: " + reportCache.getDayCount();

			switch ( context.getId() )
			{
				case 23:

					// With fewer than two cached days nothing is shown; the pager stays invisible
					// until a later reply.
					if ( reportCache.getDayCount() < 2 )
					{
						break;
					}

					if(pagerAdapter == null){
						// The day list and adapter are built only once; later replies with id 23
						// reuse them.
						if ( dayItems == null )
						{
							dayItems = new ArrayList<PageArguments>();
							Bundle bundle;

							Calendar tempCalendar = CalendarFactory.create( Locale.getDefault() );

							// Walks from yesterday to today. The calendar starts one day before
							// server time; in the first pass it moves by 0 and gets day 1
							// (yesterday), in the second it moves by 1 and gets day 0 (today).
							// Each page uses the same instant as its start and end date.
							tempCalendar.setTimeInMillis( MSeller.getInstance().getServerTime() );
							tempCalendar.add( Calendar.DATE, -1 );
							int count = 0;
							for ( int current = 1; current >= 0; current-- )
							{
								bundle = new Bundle();
								tempCalendar.add( Calendar.DATE, count++ );

								bundle.putInt( "day", current );

								bundle.putLong( "startDate", tempCalendar.getTime().getTime() );
								bundle.putLong( "endDate", tempCalendar.getTime().getTime() );
								dayItems.add( new PageArguments( "Fragment - " + current, bundle ) );
							}



							pagerAdapter = new ReportDayPagerAdapter(
								getSupportFragmentManager(),
								dayItems
							);



						}
						reportPager.setAdapter( pagerAdapter );
						// Opens on the last page, which is today, without animation.
						reportPager.setCurrentItem( pagerAdapter.getCount() - 1, false );
						reportPager.setVisibility( View.VISIBLE );

					}


					attachFeedback();

					reportPager.setCurrentItem( pagerAdapter.getCount() - 1 );
					reportPager.setVisibility( View.VISIBLE );

					// Every page is cast to FragmentReportDay and refreshed, so the adapter must
					// only hold day-report fragments.
					for ( int k = pagerAdapter.getCount() - 1; k >= 0; k-- )
					{
						FragmentReportDay fragment = (FragmentReportDay) pagerAdapter.getItem( k );
						fragment.updateFragment();
					}
					break;

				case 1:

					Long l = (Long) context.getPayload();


					// The payload is a seller id and is unboxed to long for the seller view.
					setReportMode( 1, (Long) context.getPayload() );

					break;

			}
		}
		else     // context Not Enabled.
		{
			// A failed day report with id 23 still attaches the feedback view, before the error
			// message is shown.
			if ( context.getId() == 23 ){
				attachFeedback();
			}

			// Id 1009 goes to the base class's update-or-message handling. Any other failure shows
			// a reports-unavailable dialog with StoreReportsDismissListener as its close listener.
			if ( context.getAllowedIds() != null &&
			     context.getAllowedIds().contains( 1009 ) )
			{
				showUpdateOrMessage( context );
			}
			else
			{
				dialog = new MessageDialog( this, this );
				dialog.setMessage( getString( R.string.reports_unavailable ) );
				dialog.setCloseListener( new StoreReportsDismissListener(this) );
				dialog.show();
			}

		}

	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// SalesStore is a singleton, so clearing it here keeps days from an earlier visit out of
		// the count checked when the reply arrives.
		reportCache.clear();

		setContentView( R.layout.activity_store_reports );

		reportPager = (ViewPager) findViewById( R.id.storeReportPager );

		reportPager = (ViewPager) findViewById( R.id.storeReportPager );


		reportPager.setVisibility( View.INVISIBLE );

		setupActionBar();


		pagerTitle = (PagerTitleStrip) findViewById( R.id.storeReportPagerTitle );
		pagerTitle.setTextColor( this.getResources().getColor( android.R.color.white ) );
		pagerTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );

		calendar.setTimeInMillis( MSeller.getInstance().getServerTime() );


		calendarButton = new ImageButton( this );

		calendarButton.setImageResource( R.drawable.calendar );
		calendarButton.setBackgroundResource( R.drawable.orange_highlight );
		calendarButton.setOnClickListener( new StoreReportsRefreshListener( this ) );
		calendarButton.setBackgroundResource( android.R.color.transparent );
		// Kept disabled until an enabled reply arrives, so a date range cannot be picked before
		// the day pages exist.
		calendarButton.setEnabled( false );

		addMenuView( calendarButton );

		salesHandler = new ReportAllSalesByProductHandler();

		Calendar startCalendar = CalendarFactory.create( Locale.getDefault() );

		startCalendar.add( Calendar.DATE, -1 );

		startCalendar.getTime();


		attachFeedbackDefault();

		reportPager.setVisibility( View.INVISIBLE );

		// Both dates come from the static calendar, which was just set to the server time.
		salesHandler.startReportAllSalesByProduct(
			this,
			this,
			calendar.getTime(),
			calendar.getTime(),
			false,
			1
		);


	}

	/**
	 * Switches between the pager (mode 0) and one seller's report (mode 1) and stores the mode in
	 * viewMode. Mode 1 needs pagerAdapter to be set, because the day index comes from the pager.
	 */
	private void setReportMode( int mode, long sellerId )
	{
		View sellerReportDay = findViewById( R.id.sellerReportDay );

		FragmentManager fragmentManager = getSupportFragmentManager();

		switch ( mode )
		{
			case 0:
				setActionBarTitle( getString( R.string.title_activity_store_reports ) );
				sellerReportDay.setVisibility( View.GONE );
				// Replacing the seller fragment with an empty Fragment drops the seller view
				// instead of keeping it hidden.
				fragmentManager.beginTransaction()
					.replace( R.id.sellerReportDay, new Fragment() )
					.commitAllowingStateLoss();
				reportPager.setVisibility( View.VISIBLE );
				calendarButton.setVisibility( View.VISIBLE );

				break;

			case 1:

				String sellerName;

				// Converts the page position into a cache day index counted from the end. With two
				// pages, page 1 (today) gives 0 and page 0 gives 1. With an added range page, page
				// 0 gives 2, which matches the "day" value stored for that page.
				int report = pagerAdapter.getCount() - reportPager.getCurrentItem() - 1;

				if ( reportCache.getSellerEntries( report ) != null )
				{
					sellerName = reportCache.getSellerEntry( report, sellerId ).getName();
				}
				else
				{
					sellerName = "";
				}

				// For seller 42 the title is "#42", and " - " plus the name is added only when a
				// non-empty name was found.
				String title = "#" + sellerId;
				if ( sellerName != null && !sellerName.isEmpty() )
				{
					title += " - " + sellerName;
				}
				setActionBarTitle( title );

				reportPager.setVisibility( View.GONE );
				sellerReportDay.setVisibility( View.VISIBLE );
				Fragment sellerDay = new FragmentPersonalReportDay();

				Bundle args = new Bundle();

				args.putLong( "sellerId", sellerId );
				args.putInt(  "day", pagerAdapter.getCount() - reportPager.getCurrentItem() - 1 );

				String sellerMessage = "sellerId " + sellerId + " currentDay "
				                       + (pagerAdapter.getCount() - reportPager.getCurrentItem() - 1);

				sellerDay.setArguments( args );
				FragmentTransaction transaction =
					fragmentManager.beginTransaction();

				// The new fragment slides in, and the outgoing one has no animation.
				// commitAllowingStateLoss lets the switch happen even after the activity state has
				// been saved.
				transaction.setCustomAnimations( R.anim.slide_in, 0 );
				transaction.replace( R.id.sellerReportDay, sellerDay );
				transaction.commitAllowingStateLoss();

				calendarButton.setVisibility( View.INVISIBLE );

				break;

			default:

				break;

		}
		viewMode = mode;
	}

	/**
	 * Request code 0 is the only one that onActivityResult handles.
	 */
	final void openDatePicker()
	{

		startActivityForResult(
			new Intent(
				StoreReports.this, CalendarDatePicker.class
			),
			0
		);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		ViewUtils.log( "request code!! ", requestCode );
		ViewUtils.log( "result code: ", resultCode );
		if ( requestCode == 0 )
		{
			if ( resultCode == Activity.RESULT_OK )
			{
				// A missing date extra falls back to the current server time.
				Date startDate = new Date( data.getLongExtra( "startDate", MSeller.getInstance().getServerTime() ) );
				Date endDate = new Date( data.getLongExtra( "endDate", MSeller.getInstance().getServerTime() ) );


				FragmentReportDay dayFragment = null;

				Bundle fragmentArguments = null;

				// A result that arrives before the day pager exists is dropped.
				if ( dayItems == null || pagerAdapter == null )
				{
					return;
				}
				// With only the two day pages, a third page (day 2) for the chosen range is
				// inserted at index 0 and the adapter is rebuilt. Otherwise page 0 already holds a
				// range, so its arguments bundle is rewritten in place and the fragment refreshed.
				if(dayItems.size() == 2){
					fragmentArguments = new Bundle();

					fragmentArguments.putInt( "day", 2 );
					fragmentArguments.putLong( "startDate", startDate.getTime() );
					fragmentArguments.putLong( "endDate", endDate.getTime() );

					dayItems.add(
						0,
						new PageArguments( "Report View - Data", fragmentArguments )
					);

					pagerAdapter = new ReportDayPagerAdapter(
						getSupportFragmentManager(),
						dayItems
					);

					reportPager.setAdapter( pagerAdapter );

				}else{

					dayFragment = (FragmentReportDay)pagerAdapter.getItem( 0 );
					fragmentArguments = dayFragment.getArguments();
					fragmentArguments.putInt( "day", 2 );
					fragmentArguments.putLong( "startDate", startDate.getTime() );
					fragmentArguments.putLong( "endDate", endDate.getTime() );

					dayFragment.updateFragment();

				}


				// Shows the range page at once, without animation.
				reportPager.setCurrentItem( 0, false );
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		switch ( viewMode )
		{
			case 0:
				break;

			// Back in the seller view returns to the pager and is consumed; in every other mode it
			// falls through to the default handling.
			case 1:
				setReportMode( 0, 0 );
				return;

			default:
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		if ( salesHandler != null )
		{
			// Disables the report handler so a late reply is not delivered after the screen is
			// gone.
			salesHandler.setEnabled( false );
		}
		if ( dialog != null )
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
