/*
 * Renders one day of the sales report, the day being an offset read from the fragment arguments in
 * onCreate, where 0 is today and higher values go further back. Figures come from the shared
 * RecentSalesCache: a count, a credit amount and a currency amount for each of data, voice and
 * SMS, plus day totals. The singleColumn and unitMode flags, set at the start of onCreateView,
 * decide whether credits and currency are both shown or only one, and showDifference follows the
 * same choice. A day without sales gets a no-sales message instead.
 */
package wit.sire.mSeller.ui.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;
import wit.sire.mSeller.utils.ViewUtils;

/**
 * A fragment showing the sales report of a single day.
 */
public final class ReportDay extends Fragment
{
	/**
	 * Service keys used to query the cache; they are localized strings resolved once when the
	 * class loads, so the application instance must already exist by then.
	 */
	static final String smsKey = GenericMSellerApp.getInstance().getString(R.string.sms);
	static final String dataKey = GenericMSellerApp.getInstance().getString(R.string.dados);
	static final String voiceKey = GenericMSellerApp.getInstance().getString(R.string.voz);

	private static final String unitsKey = GenericMSellerApp.getInstance().getString(R.string.local_units);
	private static final String currencyKey = GenericMSellerApp.getInstance().getString(R.string.local_currency);

	/**
	 * Shared cache holding all daily figures; every read in this class goes through it.
	 */
	private static RecentSalesCache reportStats = RecentSalesCache.getInstance();
	private int day;

	/**
	 * Parses the strings the cache returns for the date-range label. The pattern comes from the
	 * report_date_format property with a built-in default, and the formatter is created once and
	 * shared by all instances.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			MSeller.getInstance().getPropertiesStore().getProperties().getProperty(
					"report_date_format", "dd''MM''yyyy"
			),
			Locale.getDefault()
	);

	/**
	 * These four views are reassigned for each service block in onCreateView; showDifference
	 * writes to whichever diffView is current, so each block must set diffView before calling it.
	 */
	private AutoAdjustTextView valueView;
	private AutoAdjustTextView unitView;
	private TextView countView;
	private AutoAdjustTextView diffView;

	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	/**
	 * True when credits or currency is unavailable, so only one value column is filled.
	 */
	private boolean singleColumn;

	/* 0 for credit, 1 for currency */
	private int unitMode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		AppProperties.getInstance();
		final MSeller app = MSeller.getInstance();
		// Two columns need both credits and currency. Example: credits present but currency
		// disabled gives singleColumn true and unitMode 0, so values show in credits; no credits
		// gives unitMode 1, showing currency. With both present, unitMode stays at its default of
		// 0.
		this.singleColumn = !app.hasCredits() || !app.isCurrencyEnabled();
		if (this.singleColumn)
		{
			if (app.hasCredits())
				this.unitMode = 0;
			else
				this.unitMode = 1;
		}

		reportStats.getDayCount();
		final View rootView = inflater.inflate(R.layout.daily_report, container, false);
		int labelIndex = day;

		// fill day label
		TextView dateView = (TextView) rootView.findViewById(R.id.reportDetailDate);
		View titleView = rootView.findViewById(R.id.textday);

		// Only offset 2 shows a date range in the title; for every other offset the title view is
		// hidden.
		if (day == 2)
		{
			// Both dates start as the current time, so if parsing fails below, the label shows the
			// current date on both sides instead of failing.
			Date date1 = wit.sire.mSeller.utils.CalendarFactory.getInstance().getTime();
			Date date2 = wit.sire.mSeller.utils.CalendarFactory.getInstance().getTime();
			try
			{
				// The range start is parsed from the cache's name for this offset and the end from
				// its date entry, both with dateFormat.
				date1 = dateFormat.parse(reportStats.getName(labelIndex));
				date2 = dateFormat.parse(reportStats.getDate(labelIndex));
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			dateView.setText(shortDateFormat.format(date1) + " - " + shortDateFormat.format(date2));
		} else
		{
			titleView.setVisibility(View.GONE);
		}

		// if no sales, display message instead of the report
		if (reportStats.getDaySalesCount(this.day) == 0)
		{
			// show info no sales for this day
			RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.basereportview);
			// Clears the whole report layout before adding the no-sales view, so none of the
			// service rows remain.
			layout.removeAllViews();
			LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View le = inflater2.inflate(R.layout.no_sales_found, layout, false);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) le.getLayoutParams();
			// -1 is RelativeLayout.TRUE, which turns the centre-in-parent rule on.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			layout.addView(le);
			// The totals row and its separator are hidden as well, since there is nothing to
			// total.
			ViewUtils.setVisibilityInView(View.GONE, rootView,
					R.id.reporttotal, R.id.reportSepLine);
		} else
		{
			// daily data string
			final double[] data = new double[]{
					reportStats.getCountOnDate(dataKey, labelIndex),
					reportStats.getUnitsOf(labelIndex, dataKey),
					reportStats.getUsdOnDate(dataKey, labelIndex)};

			// initialize transaction data
			this.valueView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosutt);
			this.unitView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosakz);
			this.countView = (TextView) rootView.findViewById(R.id.dadosnumber);
			this.diffView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosDif);

			// display count for data
			this.countView.setText(this.getString(R.string.qtd) + NumberFormatter.formatCompact(data[0]));
			// Each service array holds the count at index 0, credits at 1 and currency at 2. With
			// two columns the value view gets credits and the unit view gets currency with integer
			// formatting; in single-column mode only the chosen index goes into the value view and
			// the unit view is emptied.
			if (!this.singleColumn)
			{
				// display currency data when currency is enabled
				this.valueView.setText(NumberFormatter.decimalFormat.format(data[1]) + this.getString(R.string.local_units));
				this.unitView.setText(NumberFormatter.integerFormat.format(data[2]) + this.getString(R.string.local_currency));
			}
			else if (this.unitMode == 0)
			{
				// display in credits
				this.valueView.setText(NumberFormatter.decimalFormat.format(data[1]) + this.getString(R.string.local_units));
				this.unitView.setText("");
			}
			else
			{
				// display in currency units + currency type
				this.valueView.setText(NumberFormatter.decimalFormat.format(data[2]) + this.getString(R.string.local_currency));
				this.unitView.setText("");
			}
			this.showDifference(labelIndex, dataKey);

			// daily voice string
			final double[] voice = new double[]{
					reportStats.getCountOnDate(voiceKey, labelIndex),
					reportStats.getUnitsOf(labelIndex, voiceKey),
					reportStats.getUsdOnDate(voiceKey, labelIndex)};

			// initialize transaction data
			this.valueView = (AutoAdjustTextView) rootView.findViewById(R.id.vozutt);
			this.unitView = (AutoAdjustTextView) rootView.findViewById(R.id.vozakz);
			this.countView = (TextView) rootView.findViewById(R.id.voznumber);
			this.diffView = (AutoAdjustTextView) rootView.findViewById(R.id.vozdif);

			// display count for voice
			this.countView.setText(this.getString(R.string.qtd) + NumberFormatter.formatCompact(voice[0]));

			// Voice repeats the data block with the voice key and views, as SMS does below, so a
			// change to one block usually needs the same change in the other two.
			if (!this.singleColumn)
			{
				// display currency data when currency is enabled
				this.valueView.setText(NumberFormatter.decimalFormat.format(voice[1]) + this.getString(R.string.local_units));
				this.unitView.setText(NumberFormatter.integerFormat.format(voice[2]) + this.getString(R.string.local_currency));
			}

			else if (this.unitMode == 0)
			{
				// display in credits
				this.valueView.setText(NumberFormatter.decimalFormat.format(voice[1]) + this.getString(R.string.local_units));
				this.unitView.setText("");
			}
			else
			{
				// display in currency units + currency type
				this.valueView.setText(NumberFormatter.decimalFormat.format(voice[2]) + this.getString(R.string.local_currency));
				this.unitView.setText("");
			}
			this.showDifference(labelIndex, voiceKey);

			// daily sms string
			final double[] sms = new double[]{
					reportStats.getCountOnDate(ReportDay.smsKey, labelIndex),
					reportStats.getUnitsOf(labelIndex, ReportDay.smsKey),
					reportStats.getUsdOnDate(ReportDay.smsKey, labelIndex)};

			// initialize transaction data
			this.valueView = (AutoAdjustTextView) rootView.findViewById(R.id.smsutt);
			this.unitView = (AutoAdjustTextView) rootView.findViewById(R.id.smsakz);
			this.countView = (TextView) rootView.findViewById(R.id.smsnumber);
			this.diffView = (AutoAdjustTextView) rootView.findViewById(R.id.smsDif);

			// display count for sms
			this.countView.setText(this.getString(R.string.qtd) + NumberFormatter.formatCompact(sms[0]));
			if (!this.singleColumn)
			{
				// display currency data when currency is enabled
				this.valueView.setText(NumberFormatter.decimalFormat.format(sms[1]) + this.getString(R.string.local_units));
				this.unitView.setText(NumberFormatter.integerFormat.format(sms[2]) + this.getString(R.string.local_currency));
			}
			else if (this.unitMode == 0)
			{
				// display in credits
				this.valueView.setText(NumberFormatter.decimalFormat.format(sms[1]) + this.getString(R.string.local_units));
				this.unitView.setText("");
			}
			else
			{
				// display in currency units + currency type
				this.valueView.setText(NumberFormatter.decimalFormat.format(sms[2]) + this.getString(R.string.local_currency));
				this.unitView.setText("");
			}

			this.showDifference(labelIndex, ReportDay.smsKey);

			// daily report totals
			// initialize transaction data
			this.valueView = (AutoAdjustTextView) rootView.findViewById(R.id.reptotalutt);
			this.countView = (TextView) rootView.findViewById(R.id.reptotalsales);
			// This is the same getDaySalesCount value checked against zero above, so it is at
			// least 1 in this branch.
			this.countView.setText(new StringBuilder()
							               .append(NumberFormatter.formatCompact(reportStats.getDaySalesCount(labelIndex)))
							               .append(" ")
							               .toString());
			this.unitView = (AutoAdjustTextView) rootView.findViewById(R.id.reptotalakz);

			// display count for total
			if (!this.singleColumn)
			{
				// display currency data when currency is enabled
				this.valueView.setText(new StringBuilder()
								                       .append(NumberFormatter.decimalFormat.format(reportStats.getTotalCrd(labelIndex)))
								                       .append(" ")
								                       .toString());
				// Two-column totals: the credit total goes in the value view and the currency
				// total in the unit view, each followed by a space.
				this.unitView.setText(new StringBuilder()
								              .append(NumberFormatter.integerFormat.format(reportStats.getTotalUsd(labelIndex)))
								              .append(" ")
								              .toString());
			}
			else if (this.unitMode == 0)
			{
				// display in credits
				this.valueView.setText(new StringBuilder()
								                       .append(NumberFormatter.decimalFormat.format(reportStats.getTotalCrd(labelIndex)))
								                       .append(" ")
								                       .toString());
				// In credits-only mode the currency total container and its separator line are
				// hidden, leaving a single total.
				rootView.findViewById(R.id.reptotalcurrencycontainer).setVisibility(View.GONE);
				rootView.findViewById(R.id.reportSepLineCurrency).setVisibility(View.GONE);
			}
			else
			{
				// display in currency units + currency type
				this.valueView.setText(new StringBuilder()
											   .append(NumberFormatter.decimalFormat.format(reportStats.getTotalUsd(labelIndex)))
								                       .append(" ")
											   .toString());

				// In currency-only mode the currency total sits in the value view, so the
				// reptotalsalesunit label is switched to the currency name and the separate
				// currency container is hidden.
				TextView credits = (TextView) rootView.findViewById(R.id.reptotalsalesunit);
				credits.setText(this.getString(R.string.local_currency));
				rootView.findViewById(R.id.reptotalcurrencycontainer).setVisibility(View.GONE);
				rootView.findViewById(R.id.reportSepLineCurrency).setVisibility(View.GONE);
			}

			// Set visible explicitly because the no-sales branch hides these same views; here both
			// are shown whatever the layout default is.
			ViewUtils.setVisibilityInView(View.VISIBLE, rootView,
					R.id.reporttotal, R.id.reportSepLine);

			// setup detail events
			View smsButton = rootView.findViewById(R.id.smsbutton);
			View vozButton = rootView.findViewById(R.id.vozbutton);
			View dataButton = rootView.findViewById(R.id.dadosbutton);

			// Each service button gets its own detail handler with this fragment and the day
			// offset: voice uses the first, SMS the second and data the third.
			vozButton.setOnClickListener(new DayReportDetailOneClickListener(this, labelIndex));
			smsButton.setOnClickListener(new DayReportDetailTwoClickListener(this, labelIndex));
			dataButton.setOnClickListener(new DayReportDetailThreeClickListener(this, labelIndex));
		}

		return rootView;
	}

	/**
	 * show difference between previous day and current day for a given service
	 *
	 * @param day day offset of the selected day
	 * @param type transaction type
	 */
	private void showDifference(int day, String type)
	{
		// Only offset 0 gets a comparison, made against offset 1, the day before; any other offset
		// gets empty text.
		if (day == 0)
		{
			// The difference is taken in currency only in currency-only mode, otherwise in
			// credits. Example: 120 credits today and 100 the day before gives diff 20, shown with
			// a leading plus; a negative diff gets its sign from the formatter, and zero gets no
			// sign.
			final double diff = (this.singleColumn && this.unitMode == 1)
					? reportStats.getUsdOnDate(type, day) - reportStats.getUsdOnDate(type, day + 1)
					: reportStats.getUnitsOf(day, type) - reportStats.getUnitsOf(day + 1, type);
			// The first two branches produce the same text with the units suffix; only
			// currency-only mode uses the currency suffix.
			if (!this.singleColumn)
				this.diffView.setText((diff > 0 ? "+" : "") + NumberFormatter.decimalFormat.format(diff) + " " + unitsKey);
			else if (this.unitMode == 0)
				this.diffView.setText((diff > 0 ? "+" : "") + NumberFormatter.decimalFormat.format(diff) + " " + unitsKey);
			else
				this.diffView.setText((diff > 0 ? "+" : "") + NumberFormatter.decimalFormat.format(diff) + " "
						                                        + currencyKey);
		} else
		{
			this.diffView.setText("");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs before onCreateView, so day is already set when the view is built.
		super.onCreate(savedInstanceState);

		// day offset given by the pager, 0 when no arguments
		this.day = getArguments() != null ? getArguments().getInt("day") : 0;
	}
}
