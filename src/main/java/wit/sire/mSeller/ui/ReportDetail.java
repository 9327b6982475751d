/*
 * Shows one day's sales report from one of three sources, chosen by the int "reportType" extra: 0
 * is the recent personal sales cache, 1 is the whole store, and 2 is one seller, picked by the
 * "sellerId" extra. onCreate reads the extras and picks credit and currency modes from MSeller
 * flags. It inflates a graph layout picked by the "type" extra and fills its unit, currency and
 * count totals into views whose ids are built from a type key. It then fetches the day's SaleItem
 * records twice: once for CalendarFactory.fillReportGraph, and once for ProductAdapter.
 * ProductAdapter sorts the records and interleaves header entries, and its views are added
 * straight into a LinearLayout.
 */
package wit.sire.mSeller.ui;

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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.sales.SaleItem;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.utils.ViewUtils;

/**
 * Detail a specific report for a given day.
 * 
 */
public class ReportDetail extends BaseActivity {
	/**
	 * Formats unit quantities with '.' as separator, no grouping and up to two fraction digits, so
	 * 12.5 gives "12.5", 3.0 gives "3" and 1234.567 gives "1234.57".
	 */
	private static final DecimalFormat decimalFormat;
	/**
	 * Formats currency totals with no grouping and no fraction digits, rounding half-even, so
	 * 1234.6 gives "1235" and 2.5 gives "2".
	 */
	private static final DecimalFormat integerFormat;
	/**
	 * Parses the start and end date strings shown for day 2; the pattern comes from the
	 * "report_date_format" property, with a built-in fallback. Being static, it is built at class
	 * load, so MSeller's properties store must be ready by then.
	 */
	private static final DateFormat reportDateFormat = new SimpleDateFormat(MSeller.getInstance().getPropertiesStore().getProperties()
			.getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());
	/**
	 * Assigned only when the day has at least one record.
	 */
	private ProductAdapter adapter;
	/**
	 * Both stores are process-wide singletons taken once in the static block and shared by every
	 * instance.
	 */
	private static RecentSalesCache personalReports;
	private static SalesStore sellerReports;
	/**
	 * Default-locale symbols with the decimal separator forced to '.'; only decimalFormat is given
	 * them.
	 */
	private static final DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
	/**
	 * Shows "today", "yesterday" or the dates label, depending on the day extra.
	 */
	private TextView periodView;
	/**
	 * Stores the date format used to show the report period
	 */
	private SimpleDateFormat shortDateFormat;
	/**
	 * Stores the report type for this report
	 */
	private int reportType = 0;
	/**
	 * Stores the seller Id (in the case of store reports)
	 */
	private long sellerId;
	/**
	 * If 1 the report is given in currency, if 0 the report is given
	 * in units sold.
	 */
	private int currencyMode = 0;
	/**
	 * Should credit mode be applied (only one value displayed)
	 */
	private boolean creditMode;
	
	/**
	 * The period format is the day, the abbreviated month name in the default locale, and a
	 * four-digit year.
	 */
	public ReportDetail(){
		this.shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	}
	
	
	static {
		// The symbols must be changed before setDecimalFormatSymbols, which takes them when
		// called.
		formatSymbols.setDecimalSeparator('.');
		decimalFormat = new DecimalFormat();
		decimalFormat.setDecimalFormatSymbols(formatSymbols);
		decimalFormat.setGroupingUsed(false);
		decimalFormat.setMaximumFractionDigits(2);
		decimalFormat.setMinimumFractionDigits(0);

		integerFormat = new DecimalFormat();
		integerFormat.setGroupingUsed(false);
		integerFormat.setMaximumFractionDigits(0);
		integerFormat.setMinimumFractionDigits(0);

		personalReports = RecentSalesCache.getInstance();
		sellerReports = SalesStore.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both values are shown only when credits and currency are both enabled. With no credits,
		// creditMode is true and currencyMode is 1, so only currency is shown. With credits but no
		// currency, currencyMode is 0, so only units are shown.
		if(MSeller.getInstance().hasCredits() == true && MSeller.getInstance().isCurrencyEnabled() == true){
			this.creditMode = false;
		} else {
			this.creditMode = true;
			// If credit mode only in currency, set the currencyMode to 1 (currency)
			if(MSeller.getInstance().hasCredits() == false){
				this.currencyMode = 1;
			} else  {
				this.currencyMode = 0;
			}
		}

		
		// The content view must be set before any findViewById below, or they return null.
		setContentView(R.layout.activity_report_detail);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = findViewById(R.id.reportdetails);

		periodView = (TextView) findViewById(R.id.periodString);

		setupActionBar();

		boolean inflate = true;
		Intent intent = getIntent();
		// This local string shadows the int field and holds the service kind (sms, voz or dados).
		// It must be present, since it is dereferenced below without a null check.
		String reportType = intent.getStringExtra("type");
		// 0 means today and 1 yesterday; 2 also gets an explicit date range below.
		int day = intent.getIntExtra("day", 0);

		this.reportType = intent.getIntExtra("reportType", 0);
		this.sellerId = intent.getLongExtra("sellerId", 0);
		// 0 maps to today, 1 to yesterday, and any other value to the generic dates label.
		periodView.setText(day != 0 ? day != 1 ? getResources().getString(R.string.dates) : getResources().getString(R.string.yesterday) : getResources().getString(R.string.today));

		String s = "mReportType: " + this.reportType;
		s = "current day " + day;
		s = "current Seller" + this.sellerId;
		// Title per source. For a single seller it is "#" plus the id, such as "#42", with " - "
		// and the name appended when the name is known.
		switch(this.reportType){
			case 0:
				s = getString(R.string.title_activity_personal_report).toString();
				break;
			case 1:
				s = getString(R.string.title_activity_store_reports);
				break;
			case 2:
				String sSellerName = "";
				String sSellerStoreId = "";
				
				String s2;
				// The seller's name is looked up only if a report exists for that day; otherwise
				// the title holds just the id.
				if(sellerReports.getDayReport(day) != null){
					sSellerName = sellerReports.getSellerEntry(day, this.sellerId).getName();
				}
				sSellerStoreId = "#" + this.sellerId ;
				if((sSellerName != null) && (sSellerName.isEmpty() == false)){
					// Append the seller name when it is known
					sSellerStoreId += " - " + sSellerName;
				}
				s2 = sSellerStoreId;
				s = s2;
				break;
			default:
				s = "";
				break;
				
		}
		setActionBarTitle(s);
		String sQtd = getString(R.string.qtd);
		String name;
		String amount;
		String number;
		int layout = R.layout.graph_dados;
		// Defaults to the dados graph. The comparisons ignore case, so the extra toUpperCase calls
		// do not change which layout is picked.
		if (reportType.equalsIgnoreCase(GenericMSellerApp.getInstance().getResources().getString(R.string.sms).toUpperCase())) {
			layout = R.layout.graph_sms;
		} else if (reportType.toUpperCase().equalsIgnoreCase(GenericMSellerApp.getInstance().getResources().getString(R.string.voz).toUpperCase())) {
			layout = R.layout.graph_voz;
		} 


		View days = findViewById(R.id.textday);
		RelativeLayout graph = (RelativeLayout) view.findViewById(R.id.reportGraph);

		// With attachToRoot true, inflate returns the root, so output is the graph container, and
		// later id lookups search the whole attached subtree.
		View output = inflater.inflate(layout, graph, inflate);

		// The lowercased type becomes the prefix of the view ids looked up below.
		String kut = reportType.toLowerCase(Locale.getDefault());
		
		// Builds three strings per source: units with the local units label, the currency total
		// with the local currency label, and the count appended straight after the qtd label with
		// no separator. An unknown reportType returns here, leaving the graph empty.
		switch(this.reportType){
			case 0:
				days.setVisibility(View.GONE);
				name = decimalFormat.format(personalReports.getUnitsOf(day, reportType));
				name += " " + getString(R.string.local_units) + " ";

				amount = "" + "" + integerFormat.format(personalReports.getUsdOnDate(reportType, day)) + " " + getString(R.string.local_currency) + " ";

				number = sQtd + personalReports.getCrdOf(day, reportType);
				break;
			case 1:
				
				days.setVisibility(View.GONE);
				name = decimalFormat.format(sellerReports.getUnitsOf(day, reportType));
				name += " " + getString(R.string.local_units) + " ";

				amount = "" + "" + integerFormat.format(sellerReports.getUsdOnDate(reportType, day)) + " " + getString(R.string.local_currency) + " ";

				number = sQtd + sellerReports.getCrdOf(day, reportType);
				break;
			case 2:
				// Reports of a single seller
				days.setVisibility(View.GONE);
				// For a single seller, every total comes from the SalesStore seller entry for
				// sellerId rather than from the day-level aggregates.
				name = decimalFormat.format(sellerReports.getSeller(this.sellerId).getAmount(day, reportType));
				name += " " + getString(R.string.local_units) + " ";

				amount = "" + "" + integerFormat.format(sellerReports.getSeller(this.sellerId).getAmountOnDate(reportType, day)) + " " + getString(R.string.local_currency) + " ";

				number = sQtd + sellerReports.getSeller(this.sellerId).getCountOnDay(day, reportType);
				break;
			default:
				return;
			
		}
		
		// Only day 2 shows the range, as "start - end" in the short format. Both ends default to
		// the current calendar time and keep that value if parsing fails, since the exception is
		// only printed.
		if (day == 2) {
			TextView textView = (TextView) days.findViewById(R.id.reportDetailDate);
			days.setVisibility(View.VISIBLE);
			Date dParsed = CalendarFactory.getCalendar().getTime();
			Date to = CalendarFactory.getCalendar().getTime();
			
			try {
				switch(this.reportType){
					case 0:
						dParsed = reportDateFormat.parse(personalReports.getName(day));
						to = reportDateFormat.parse(personalReports.getDate(day));
						break;
					case 1:
						dParsed = reportDateFormat.parse(sellerReports.getName(day));
						to = reportDateFormat.parse(sellerReports.getDate(day));
						break;
					case 2:
						dParsed = reportDateFormat.parse(sellerReports.getSeller(this.sellerId).getName(day));
						to = reportDateFormat.parse(sellerReports.getSeller(this.sellerId).getDate(day));
						break;
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}

			textView.setText(shortDateFormat.format(dParsed) + " - " + shortDateFormat.format(to));
		}

		// Maps the localized type name to a fixed key, so ids such as "vozutt", "vozakz" and
		// "voznumber" resolve. If nothing matches, the lowercased original is kept, and the
		// inflated layout must define those ids or findViewById gets id 0 and the cast view is
		// null.
		if (kut.equalsIgnoreCase(getString(R.string.voz))) {
			kut = "voz";
		} else if (kut.equalsIgnoreCase(getString(R.string.dados))) {
			kut = "dados";
		} else if (kut.equalsIgnoreCase(getString(R.string.sms))) {
			kut = "sms";
		}
		// Outside credit mode both units and currency are displayed
		if(this.creditMode == false){
			((AutoAdjustTextView) output.findViewById(getResources().getIdentifier(kut + "utt", "id", getPackageName()))).setText(name);
			((AutoAdjustTextView) output.findViewById(getResources().getIdentifier(kut + "akz", "id", getPackageName()))).setText(amount);
		} else {
			// In creditMode only one value is shown (units or currency, as set in the settings) and the akz field is cleared
			TextView akz = ((AutoAdjustTextView) output.findViewById(getResources().getIdentifier(kut + "akz", "id", getPackageName())));
			// currencyMode 0 puts the units string in the utt field; any other value puts the
			// currency string there.
			if(this.currencyMode == 0){
				((AutoAdjustTextView) output.findViewById(getResources().getIdentifier(kut + "utt", "id", getPackageName()))).setText(name);
			} else {
				((AutoAdjustTextView) output.findViewById(getResources().getIdentifier(kut + "utt", "id", getPackageName()))).setText(amount);
			}
			akz.setText("");
		}

		((TextView) output.findViewById(getResources().getIdentifier(kut + "number", "id", getPackageName()))).setText(number);

		
		// Records are copied into a separate list before being handed on; the second copy matters
		// because ProductAdapter sorts the list it receives in place.
		ArrayList<SaleItem> data = new ArrayList<SaleItem>();
		ArrayList<SaleItem> listData;
		switch(this.reportType){
			case 0:
				listData = personalReports.getRecordsOfDay(day, reportType);
				break;
			case 1:
				listData = sellerReports.getRecordsOfDay(day, reportType);
				break;
			case 2:
				listData = sellerReports.getSeller(this.sellerId).getRecords(day, reportType);
				break;
			default:
				return;
				
		}
		data.addAll(listData);
		CalendarFactory.fillReportGraph(view, data);
		
		// A fresh fetch and copy, so the adapter's sort does not reorder the list already given to
		// fillReportGraph.
		data = new ArrayList<SaleItem>();
		switch(this.reportType){
			case 0:
				listData = personalReports.getRecordsOfDay(day, reportType);
				break;
			case 1:
				listData = sellerReports.getRecordsOfDay(day, reportType);
				break;
			case 2:
				listData = sellerReports.getSeller(this.sellerId).getRecords(day, reportType);
				break;
			default:
				return;
		}
		data.addAll(listData);

		// Old rows are removed first. With no records, a placeholder is shown and the total line
		// and its separator are hidden.
		LinearLayout detailHolder = (LinearLayout) findViewById(R.id.detailholder);
		detailHolder.removeAllViews();
		if (data.size() == 0) {
			detailHolder.addView(inflater.inflate(R.layout.no_sales_found, detailHolder, false));

			ViewUtils.setVisibilityById(View.GONE, this, R.id.reporttotal, R.id.reportSepLine);
		} else {
			s = "inflateDetails " + data.size();
			// The adapter is used only as a view factory: every position is built at once with no
			// recycled view and added to the LinearLayout in order.
			this.adapter = new ProductAdapter(this, data);
			for (int i = 0; i < this.adapter.getCount(); i++)
				detailHolder.addView(this.adapter.getView(i, null, detailHolder));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.report_detail, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up/home button behaves as back. Every item returns true, so any selection counts as
		// handled.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	/**
	 * Turns sorted SaleItems into report rows with header entries interleaved; a header is an item
	 * whose getIndex() is negative.
	 */
	private class ProductAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<SaleItem> items;
		private TextView headerView;
		
		/**
		 * Sorts data in place using SaleItem's natural order. Then, walking it, each name is
		 * compared case-insensitively with the previous one, and a header entry built with -1L is
		 * inserted when they differ. Sorted names CD, CD, V give [header CD, CD, CD, header V, V].
		 * A name that reappears after a different name gets a second header.
		 */
		public ProductAdapter(Context salesReportActivity, ArrayList<SaleItem> data) {
			String s = "prodDetails: " + data.size();
			this.context = salesReportActivity;
			this.items = new ArrayList<SaleItem>();
			Collections.sort(data);
			Iterator products = data.iterator();

			while (products.hasNext()) {
				SaleItem product = (SaleItem) products.next();
				s = "Name " + product.getName() + " NumberSold " + product.getIndex();
			}

			this.items = new ArrayList<SaleItem>();
			s = "productList size: " + data.size();

			// Starts empty, so the first item gets a header unless its own name is empty.
			String c = "";
			products = data.iterator();

			// A header entry (number sold -1) is inserted before each new product type
			while (products.hasNext()) {
				SaleItem product1 = (SaleItem) products.next();

				String f = product1.getName();

				SaleItem head;
				s = "first: " + f + " c " + c + "";
				if (f.equalsIgnoreCase(c) == false) {
					c = f;
					head = new SaleItem(c, "", "", Double.valueOf(0.0D), Double.valueOf(0.0D), -1L,
							Double.valueOf(0.0D), Double.valueOf(0.0D));
					this.items.add(head);
				}

				this.items.add(product1);
			}

			products = this.items.iterator();

			while (products.hasNext()) {
				SaleItem product2 = (SaleItem) products.next();
				s = "Name " + product2.getName() + " NumberSold " + product2.getIndex();
			}

			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View layout, ViewGroup layerholder) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String s = "position: " + position + " isSeparator " + isEnabled(position);
			View view;
			if (isEnabled(position)) {
				
				SaleItem item = this.items.get(position);
				view = inflater.inflate(R.layout.report_line, layerholder, false);
				TextView utt = (AutoAdjustTextView) view.findViewById(R.id.reptotalutt);
				TextView akz = (AutoAdjustTextView) view.findViewById(R.id.reptotalakz);
				TextView total = (TextView) view.findViewById(R.id.reptotalsales);
				
				((TextView) view.findViewById(R.id.repname)).setText(item.getUnit() + "\n" + item.getName());

				// The first product under each header, or at position 0, has its separator hidden.
				if (position == 0 || isEnabled(position - 1) == false)
					view.findViewById(R.id.reportDetailSep).setVisibility(View.GONE);

				// Outside credit mode, quantity and value each get their own field. In credit mode
				// the currency container is hidden and the single field holds one value.
				if(ReportDetail.this.creditMode == false){
					utt.setText(ReportDetail.decimalFormat.format(item.getQuantity()));
					akz.setText("" + ReportDetail.integerFormat.format(item.getValue()));
				} else {
					TextView akzUnits = (TextView) view.findViewById(R.id.reptotalcreditsunits);
					view.findViewById(R.id.reptotalcurrencycontainersep).setVisibility(View.GONE);
					if(ReportDetail.this.currencyMode == 0){
						utt.setText(ReportDetail.decimalFormat.format(item.getQuantity()));
						view.findViewById(R.id.reptotalcurrencycontainer).setVisibility(View.GONE);
					} else {
						// In currency mode the value is formatted with decimalFormat, keeping up
						// to two decimals, unlike the integer-formatted totals used outside credit
						// mode.
						utt.setText(ReportDetail.decimalFormat.format(item.getValue()));
						view.findViewById(R.id.reptotalcurrencycontainer).setVisibility(View.GONE);
					}
					
					
					
					// This branch runs only in credit mode, so the label depends on currencyMode
					// alone: 0 gives local units, anything else local currency.
					if((ReportDetail.this.creditMode == true) && (ReportDetail.this.currencyMode != 0)){
						akzUnits.setText(ReportDetail.this.getString(R.string.local_currency));
					} else {
						akzUnits.setText(ReportDetail.this.getString(R.string.local_units));
					}
				}

				// The sales column shows the item's getIndex() value.
				total.setText("" + item.getIndex());
				return view;
			} else {
				// The header text comes from the entry's name: "CD" maps to the carregamentos
				// string and "V" to the literal "VOUCHERS", both ignoring case; any other name
				// maps to outros.
				view = inflater.inflate(R.layout.template_report_line_header, layerholder, false);

				this.headerView = (TextView) view.findViewById(R.id.headerLetter);
				String headerType = this.items.get(position).getName();
				Object header = "Got Type " + headerType;
				if (headerType.equalsIgnoreCase("CD")) {
					header = ReportDetail.this.getResources().getString(R.string.carregamentos);
				} else if (headerType.equalsIgnoreCase("V")) {
					header = "VOUCHERS";
				} else {
					header = ReportDetail.this.getResources().getString(R.string.outros);
				}

				this.headerView.setText((CharSequence) header);
			}

			return view;
		}

		@Override
		public int getCount() {
			String s = "getCount " + this.items.size();
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public int getItemViewType(int position) {
			return !isEnabled(position) ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			String s = "NumSold " + this.items.get(position).getIndex();
			return this.items.get(position).getIndex().intValue() > -1;
		}
	}
}
