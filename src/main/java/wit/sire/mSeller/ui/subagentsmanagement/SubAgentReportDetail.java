/*
 * Shows one day's sales report for a sub-agent, split by the service type passed in the launching
 * Intent. onCreate reads the extras and picks a graph layout for the type. It fills the graph's
 * total, count and amount views through ids built from a section prefix, then builds the sale rows
 * itself by calling ReportDetailAdapter.getView for each position and adding the results to a
 * LinearLayout. The showCredits and unitMode fields, set first in onCreate, decide in both the
 * totals and the rows whether units, money or both appear.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.core.ReportStore;
import wit.sire.mSeller.core.sales.SaleItem;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.utils.ViewUtils;

public class SubAgentReportDetail extends BaseActivity {

	private static final ReportStore reportManager;
	private static final DecimalFormat amountFormat;
	private static final DecimalFormat countFormat;

	static {
		new SimpleDateFormat(MSeller.getInstance().getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());

		// Forcing '.' as the decimal separator keeps amounts from showing as 12,5 in comma
		// locales; amountFormat prints 3.0 as "3" and 2.456 as "2.46", with no grouping.
		final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		amountFormat = new DecimalFormat();

		amountFormat.setDecimalFormatSymbols(otherSymbols);
		amountFormat.setGroupingUsed(false);
		amountFormat.setMaximumFractionDigits(2);
		amountFormat.setMinimumFractionDigits(0);
		// countFormat drops all decimals and keeps the default locale symbols, so 1234.7 becomes
		// "1235".
		countFormat = new DecimalFormat();

		countFormat.setGroupingUsed(false);
		countFormat.setMaximumFractionDigits(0);
		countFormat.setMinimumFractionDigits(0);

		RecentSalesCache.getInstance();
		reportManager = ReportStore.getInstance();

	}

	/**
	 * Only 2 loads figures and rows from the sub-agent's group; 0 and 1 set a title and leave
	 * everything empty, and any other value makes onCreate return right after the graph is
	 * inflated.
	 */
	private int reportType = 0;
	/**
	 * When true, each total and each row shows a single figure chosen by unitMode; when false,
	 * units and money appear side by side.
	 */
	private boolean showCredits;
	// 0 shows units, 1 shows money
	private int unitMode = 0;
	private long subAgentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both figures appear only when credits and currency are both enabled. With credits but no
		// currency, unitMode 0 shows units; without credits, unitMode 1 shows money whatever the
		// currency flag says.
		if (!MSeller.getInstance().hasCredits() || !MSeller.getInstance().isCurrencyEnabled()) {
			showCredits = true;
			unitMode = MSeller.getInstance().hasCredits() ? 0 : 1;
		} else {
			showCredits = false;
		}
		setContentView(R.layout.activity_report_detail);
		final View reportDetails = findViewById(R.id.reportdetails);
		final TextView dateTextView = (TextView) findViewById(R.id.periodString);

		setupActionBar();
		final Intent intent = getIntent();
		// The type extra must be present, since it is dereferenced without a null check below.
		final String type = intent.getStringExtra("type");
		final int day = intent.getIntExtra("day", 0);
		reportType = intent.getIntExtra("reportType", reportType);
		subAgentId = intent.getLongExtra("subAgentId", 0);
		int bgID = -1;
		// Day 0 is labelled today and 1 yesterday; any other value, negative included, gets the
		// generic dates label, while the raw day value is still passed to every store lookup.
		switch (day) {
		case 0:
			bgID = R.string.today;
			break;
		case 1:
			bgID = R.string.yesterday;
			break;
		default:
			bgID = R.string.dates;
			break;
		}

		dateTextView.setText(getResources().getString(bgID));



		String titleString = "";
		switch (reportType) {

		case 0:
			titleString = getString(R.string.title_activity_personal_report);
			break;
		case 1:
			titleString = getString(R.string.title_activity_store_reports);
			break;
		case 2:
			// Sub-agent reports are titled by id, so 42 gives "#42".
			titleString = new StringBuilder("#").append(subAgentId).toString();
			break;
		}
		setActionBarTitle(titleString);

		final String qtd = getString(R.string.qtd);
		int detailLayoutID = -1;
		// The type is matched case-insensitively against the localized sms and voz names; anything
		// else falls back to the data graph layout.
		if (type.equalsIgnoreCase(GenericMSellerApp.getInstance().getResources().getString(R.string.sms).toUpperCase())) {
			detailLayoutID = R.layout.graph_sms;
		} else if (type.toUpperCase().equalsIgnoreCase(GenericMSellerApp.getInstance().getResources().getString(R.string.voz).toUpperCase())) {
			detailLayoutID = R.layout.graph_voz;
		} else {
			detailLayoutID = R.layout.graph_dados;
		}

		final View textday = findViewById(R.id.textday);
		final RelativeLayout graphholder = (RelativeLayout) reportDetails.findViewById(R.id.reportGraph);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true the graph is added to graphholder and graphholder itself is
		// returned, so later id lookups search the whole holder.
		final View detailContents = inflater.inflate(detailLayoutID, graphholder, true);
		final String mySection = type.toLowerCase(Locale.getDefault());
		String units = "";
		String money = "";
		String nbr = "";
		switch (reportType) {
		case 0:
		case 1:
			break;
		case 2:
			textday.setVisibility(View.GONE);
			// Units use amountFormat and money uses countFormat, so 12.5 units and 350.4 money
			// give "12.5 " plus the units label and "350 " plus the currency label.
			units = amountFormat.format(reportManager.getGroup(subAgentId).getAmount(day, type)) + " " + getString(R.string.local_units) + " ";
			money = (new StringBuilder("").append(countFormat.format(reportManager.getGroup(subAgentId).getAmountOnDate(type, day))).append(" ")).append(getString(R.string.local_currency)).append(" ").toString();
			nbr = new StringBuilder(qtd).append(reportManager.getGroup(subAgentId).getCountOnDay(day, type)).toString();
			break;
			default:
				// unknown report types show nothing
				return;
		}

		// Maps the localized type name onto a fixed resource-id prefix, so a voz section resolves
		// vozutt, vozakz and voznumber through getIdentifier; an unmatched type keeps its
		// lowercased text as the prefix.
		String sectionName = mySection;

		if (mySection.equalsIgnoreCase(getString(R.string.voz))) {
			sectionName = "voz";
		} else if (mySection.equalsIgnoreCase(getString(R.string.dados))) {
			sectionName = "dados";
		} else if (mySection.equalsIgnoreCase(getString(R.string.sms))) {
			sectionName = "sms";
		}

		final String name = sectionName + "utt";
		final AutoAdjustTextView uttTextView = (AutoAdjustTextView) detailContents.findViewById(getResources().getIdentifier(name, "id", getPackageName()));
		if (!showCredits) {
			uttTextView.setText(units);

			final String name2 = sectionName + "akz";
			final AutoAdjustTextView moneyTextView = (AutoAdjustTextView) detailContents.findViewById(getResources().getIdentifier(name2, "id", getPackageName()));
			moneyTextView.setText(money);
		} else {

			String name2 = sectionName + "akz";
			final AutoAdjustTextView moneyTextView = (AutoAdjustTextView) detailContents.findViewById(getResources().getIdentifier(name2, "id", getPackageName()));

			if (unitMode == 0) {
				uttTextView.setText(units);
			} else {
				uttTextView.setText(money);

			}
			// In single-figure mode the money view is emptied, leaving only the chosen figure in
			// the units view.
			moneyTextView.setText("");
		}

		final TextView numberTextView = (TextView) detailContents.findViewById(getResources().getIdentifier(sectionName + "number", "id", getPackageName()));
		numberTextView.setText(nbr);

		// The day's records are fetched once for CalendarFactory.populate and again for the detail
		// rows; for types 0 and 1 both lists stay empty, which leads to the no-sales view.
		final ArrayList<SaleItem> productList = new ArrayList<SaleItem>();
		switch (reportType) {
		case 0:
		case 1:
			break;
		case 2:
			productList.addAll(reportManager.getGroup(subAgentId).getRecords(day, type));
			CalendarFactory.populate(reportDetails, productList);
			break;
		}
		final ArrayList<SaleItem> detailList = new ArrayList<SaleItem>();
		switch (reportType) {
		case 0:
		case 1:
			break;
		case 2:
			detailList.addAll(reportManager.getGroup(subAgentId).getRecords(day, type));
			break;
		}
		final LinearLayout thisDetailHolder = (LinearLayout) findViewById(R.id.detailholder);
		thisDetailHolder.removeAllViews();
		// With no rows, a no-sales placeholder fills the holder and the total and its separator
		// line are hidden.
		if (detailList.size() == 0) {
			final LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View createDatesDetails = inflater2.inflate(R.layout.no_sales_found, thisDetailHolder, false);
			thisDetailHolder.addView(createDatesDetails);
			ViewUtils.setVisibilityById(View.GONE, this, R.id.reporttotal, R.id.reportSepLine);
		} else {
			new StringBuilder("inflateDetails ").append(detailList.size()).toString();
			// The adapter is never attached to a list view: each row is built with a null
			// convertView and added directly, so every row is inflated fresh and the holder grows
			// with the record count.
			final ReportDetailAdapter adapterDetails = new ReportDetailAdapter(this, detailList);
			for (int k = 0; k < adapterDetails.getCount(); k++) {
				View view = adapterDetails.getView(k, null, thisDetailHolder);
				thisDetailHolder.addView(view);
			}
		}

	}

	/**
	 * Turns sale records into a flat row list in which a header row precedes each run of records
	 * sharing a name, and renders both kinds of row.
	 */
	private class ReportDetailAdapter extends BaseAdapter {

		private final Context context;
		private ArrayList<SaleItem> rows;

		private TextView headerLabel;

		public ReportDetailAdapter(Context context, ArrayList<SaleItem> list) {
			super();
			this.context = context;
			new StringBuilder("prodDetails: ").append(list.size()).toString();
			rows = new ArrayList<SaleItem>();
			// Sorting happens in place on the caller's list, by SaleItem's own ordering, before
			// grouping.
			Collections.sort(list);
			for (SaleItem p : list) {
				new StringBuilder("Name ").append(p.getName()).append(" NumberSold ").append(p.getIndex()).toString();
			}
			rows = new ArrayList<SaleItem>();
			new StringBuilder("productList size: ").append(list.size()).toString();
			String c = "";
			// Each name is compared only with the previous one, ignoring case, so equal names
			// share one header only when the sort leaves them adjacent. Names CD, CD, V become
			// header CD, CD, CD, header V, V, which is five rows.
			for (SaleItem p : list) {
				final String first = p.getName();
				if (!first.equalsIgnoreCase(c)) {
					c = first;
					// add separator
					rows.add(new SaleItem(first, "", "", 0.0, 0.0, -1L, 0.0, 0.0));
				}
				rows.add(p);
			}
			for (SaleItem p : rows) {
				new StringBuilder("Name ").append(p.getName()).append(" NumberSold ").append(p.getIndex()).toString();
			}

			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			new StringBuilder("position: ").append(position).append(" isSeparator ").append(isEnabled(position)).toString();
			if (isEnabled(position)) {
				final SaleItem prod = rows.get(position);
				rowView = inflater.inflate(R.layout.report_line, parent, false);
				final TextView top = (AutoAdjustTextView) rowView.findViewById(R.id.reptotalutt);
				final TextView bottom = (AutoAdjustTextView) rowView.findViewById(R.id.reptotalakz);
				final TextView sales = (TextView) rowView.findViewById(R.id.reptotalsales);
				final TextView name = (TextView) rowView.findViewById(R.id.repname);

				// The unit is shown on the first line and the name on the second.
				name.setText(prod.getUnit() + "\n" + prod.getName());
				// set last separator to not be visible if it's previous is a
				// separator
				if (position == 0 || !isEnabled(position - 1)) {
					final View sep = rowView.findViewById(R.id.reportDetailSep);
					sep.setVisibility(View.GONE);
				}
				// With both figures shown, quantity goes on top with up to two decimals and value
				// below, rounded to a whole number.
				if (!showCredits) {
					top.setText("" + amountFormat.format(prod.getQuantity()));
					bottom.setText("" + countFormat.format(prod.getValue()));
				} else {
					// Single-figure mode hides the currency container and its separator. The one
					// figure is quantity labelled with the units name when unitMode is 0,
					// otherwise value with up to two decimals labelled with the currency name.
					final TextView unitsLabel = (TextView) rowView.findViewById(R.id.reptotalcreditsunits);
					rowView.findViewById(R.id.reptotalcurrencycontainersep).setVisibility(View.GONE);
					String unitsStr = "";
					if (unitMode == 0) {
						top.setText(amountFormat.format(prod.getQuantity()));
						rowView.findViewById(R.id.reptotalcurrencycontainer).setVisibility(View.GONE);
						unitsStr = (getString(!showCredits || unitMode == 0 ? R.string.local_units : R.string.local_currency));
					} else {
						top.setText(amountFormat.format(prod.getValue()));
						rowView.findViewById(R.id.reptotalcurrencycontainer).setVisibility(View.GONE);
						unitsStr = (getString(R.string.local_currency));
					}
					unitsLabel.setText(unitsStr);
				}
				// The sales column shows the record's index value.
				sales.setText(new StringBuilder("").append(prod.getIndex()).toString());
			} else {

				rowView = inflater.inflate(R.layout.template_report_line_header, parent, false);
				headerLabel = (TextView) rowView.findViewById(R.id.headerLetter);

				// Header names are compared ignoring case: CD gets the carregamentos text, V the
				// fixed VOUCHERS text, and any other name the outros text.
				final String first = rows.get(position).getName();
				if (first.equalsIgnoreCase("CD")) {
					headerLabel.setText(getResources().getString(R.string.carregamentos));
				} else if (first.equalsIgnoreCase("V")) {
					headerLabel.setText("VOUCHERS");

				} else {
					headerLabel.setText(getResources().getString(R.string.outros));

				}

			}
			return rowView;
		}

		@Override
		public int getCount() {
			new StringBuilder("getCount ").append(rows.size()).toString();
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Data rows are type 0 and headers type 1, matching getViewTypeCount, so a recycling
			// list would never hand a header view to a data row.
			return isEnabled(position) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		// header rows carry a sold count of -1
		@Override
		public boolean isEnabled(int position) {
			new StringBuilder("NumSold ").append(rows.get(position).getIndex()).toString();
			// Any index of -1 or lower marks a header; rows with index 0 or more are data rows.
			return rows.get(position).getIndex().intValue() > -1;
		}

	}

	public SubAgentReportDetail() {
		super();
		new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the report_detail menu; returning true makes it shown.
		getMenuInflater().inflate(R.menu.report_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		switch (id) {
		// Only the action bar home item is handled, by going back; true is returned for every
		// item, so the superclass handler is never called.
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return true;
	}
}
