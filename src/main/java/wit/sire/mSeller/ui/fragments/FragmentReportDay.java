/*
 * Shows one sales report page: for the data, voice and SMS categories it shows counts, unit
 * totals, currency totals and the change from the next stored day, followed by a list of
 * per-seller entries. The page index day comes from the fragment arguments. Values below 2 read
 * days already held in the shared SalesStore, while 2 uses a startDate/endDate range from the
 * arguments. When the store lacks data, fetchAllSales or fetchStoreSales start handlers with the
 * fragment passed in, and onItemSelected routes responses by id to populate or populateSellerList.
 * onCreateView sets reducedMode and unitsMode, and every later formatting step uses them to pick
 * which figures to show.
 */
package wit.sire.mSeller.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.SoldProduct;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.sales.SaleItem;
import wit.sire.mSeller.core.operations.ReportAllSalesByProductHandler;
import wit.sire.mSeller.core.operations.ReportStoreSalesBySellerHandler;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;

public class FragmentReportDay extends BaseFragment {

	/**
	 * Category labels are read once from app resources in the static block and upper-cased. They
	 * are also the category keys passed to every SalesStore query in this class.
	 */
	static final String smsLabel;
	static final String dataLabel;
	static final String voiceLabel;
	private static final String unitsLabel;
	private static final String currencyLabel;
	/**
	 * Shared store singleton, so every instance of this fragment reads and fills the same report
	 * data.
	 */
	private static SalesStore reportStore;
	/**
	 * Parses the names stored for each report day into dates. Its pattern comes from the
	 * report_date_format property, with a built-in fallback pattern.
	 */
	private static final DateFormat reportDateFormat;
	/**
	 * Report page index taken from the "day" argument in onCreate, or 0 when there are no
	 * arguments; 2 selects the date-range mode.
	 */
	private int day;
	private View rootView;
	private View baseReportView;
	/**
	 * Formats the range header shown in populate as day, abbreviated month and four-digit year in
	 * the default locale.
	 */
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	SellerReportAdapter sellerAdapter;
	private ReportAllSalesByProductHandler allSalesHandler;
	MessageDialog errorDialog;
	private ReportStoreSalesBySellerHandler storeSalesHandler;
	private LinearLayout reportListLayout;
	private View compoundListView;
	private View separatorView;
	/**
	 * True when the report shows only one of units or currency; set in onCreateView before any
	 * view is filled.
	 */
	private boolean reducedMode;
	/** 0 shows units, any other value shows currency */
	private int unitsMode = 0;
	
	/**
	 * Reassigned to each category's views in turn inside populate; updateDifference writes to
	 * whatever differenceView holds at the moment it is called.
	 */
	private AutoAdjustTextView totalView;
	private AutoAdjustTextView detailView;
	private TextView countView;
	private AutoAdjustTextView differenceView;
	
	static {
		new DecimalFormatSymbols();
		smsLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.sms).toUpperCase();
		dataLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.dados).toUpperCase();
		voiceLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.voz).toUpperCase();
		unitsLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.local_units);
		currencyLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.local_currency);
		reportStore = SalesStore.getInstance();
		// The property is read once per process, so a changed report_date_format only applies
		// after the class is loaded again.
		reportDateFormat = new SimpleDateFormat(MSeller.getInstance().getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"),
        		 Locale.getDefault());
	}

	/**
	 * Fills the report for store day i. Each category section first points the view fields at that
	 * section's views, writes count and totals, then calls updateDifference. Afterwards it binds
	 * the merged sale records and wires the three category buttons.
	 */
	private void populate(final View rootView, int i) {
		// An empty day replaces the placeholder's contents with the no-sales layout and hides the
		// total and separator lines instead of showing zeros.
		if (reportStore.getDaySalesCount(day) == 0) {
			// Without an attached activity there is no inflater, so the views are left as they
			// are.
			if (getActivity() == null) {
				return;
			}
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ViewGroup v = (ViewGroup) this.rootView.findViewById(R.id.placeholder_layout);
			final View notFoundView = inflater.inflate(R.layout.no_sales_found, v, false);
			v.removeAllViews();
			v.addView(notFoundView);
			wit.sire.mSeller.utils.ViewUtils.setVisibilityInView(View.GONE, rootView, R.id.reporttotal,R.id.reportSepLine);
			return;
		}
		if (this.rootView == null) {
			return;
		}
		// bindViews hides everything first. The lines below then re-show the base report, the
		// separator and the totals.
		bindViews();
		baseReportView.setVisibility(View.VISIBLE);
		separatorView.setVisibility(View.VISIBLE);
		wit.sire.mSeller.utils.ViewUtils.setVisibilityInView(View.VISIBLE, rootView, R.id.reporttotal,R.id.reportSepLine);
		
		TextView currentDateView = (TextView) rootView.findViewById(R.id.reportDetailDate);
		View textDayView = rootView.findViewById(R.id.textday);
		
		// Range page: both ends start as the current time, so a parse failure still shows a
		// header, with that end falling back to now.
		if (day == 2) {
			textDayView.setVisibility(View.VISIBLE);
			Date from = CalendarFactory.getCalendar().getTime();
			Date to = CalendarFactory.getCalendar().getTime();
			try {
				// The range start is parsed from the stored name of day i and the end from its
				// stored date, both with reportDateFormat.
				from = reportDateFormat.parse(reportStore.getName(i));
				to = reportDateFormat.parse(reportStore.getDate(i));
			}
			catch(ParseException expt) {
				expt.printStackTrace();
			}
			currentDateView.setText(displayDateFormat.format(from) + " - " + displayDateFormat.format(to));
		}
		else {
			textDayView.setVisibility(View.GONE);			
		}
		
		final String qtd = this.getString(R.string.qtd);

		// [0] count, [1] getUnitsOf shown with the units label, [2] getUsdOnDate shown with the
		// currency label. In reduced mode only one of [1] or [2] is shown, chosen by unitsMode,
		// and the detail line is cleared.
		double[] dataValues = {reportStore.getCountOnDate(dataLabel, i), reportStore.getUnitsOf(i, dataLabel), reportStore.getUsdOnDate(dataLabel, i)};

		totalView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosutt);
		detailView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosakz);
		countView = (TextView) rootView.findViewById(R.id.dadosnumber);
		differenceView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosDif);

		// The count is shown after the quantity label, for example the label followed by 3 when
		// the category has three sales.
		countView.setText(new StringBuilder(qtd).append(NumberFormatter.integerFormat.format(dataValues[0])).toString());

		// Full mode shows units with decimalFormat on the total line and currency with
		// integerFormat on the detail line. Reduced mode puts only the figure chosen by unitsMode
		// on the total line.
		if (!reducedMode) {
			totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(dataValues[1])).append(this.getString(R.string.local_units)).toString());
			detailView.setText(new StringBuilder().append(NumberFormatter.integerFormat.format(dataValues[2])).append(this.getString(R.string.local_currency)).toString());
		}
		else {
			if (unitsMode == 0) {	
				totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(dataValues[1])).append(this.getString(R.string.local_units)).toString());
			}
			else {
				totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(dataValues[2])).append(this.getString(R.string.local_currency)).toString());
			}
			
			detailView.setText("");
		}
		
		// Must come after differenceView is pointed at this section's view; otherwise the
		// difference would land in the previous category's field.
		updateDifference(i,dataLabel);
		
		final String qtdVoz = getString(R.string.qtd);

		double[] voiceValues = {reportStore.getCountOnDate(voiceLabel, i), reportStore.getUnitsOf(i, voiceLabel), reportStore.getUsdOnDate(voiceLabel, i)};

		totalView = (AutoAdjustTextView) rootView.findViewById(R.id.vozutt);
		detailView = (AutoAdjustTextView) rootView.findViewById(R.id.vozakz);
		countView = (TextView) rootView.findViewById(R.id.voznumber);
		differenceView = (AutoAdjustTextView) rootView.findViewById(R.id.vozdif);

		countView.setText(new StringBuilder(qtdVoz).append(NumberFormatter.integerFormat.format(voiceValues[0])).toString());

		if (!reducedMode) {
			totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(voiceValues[1])).append(this.getString(R.string.local_units)).toString());
			detailView.setText(new StringBuilder().append(NumberFormatter.integerFormat.format(voiceValues[2])).append(this.getString(R.string.local_currency)).toString());
		}
		else {
			if (unitsMode == 0) {	
				totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(voiceValues[1])).append(this.getString(R.string.local_units)).toString());
			}
			else {
				totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(voiceValues[2])).append(this.getString(R.string.local_currency)).toString());
			}
			
			detailView.setText("");
		}
		
		updateDifference(i,voiceLabel);


		double[] smsValues = {reportStore.getCountOnDate(smsLabel, i), reportStore.getUnitsOf(i, smsLabel), reportStore.getUsdOnDate(smsLabel, i)};

		totalView = (AutoAdjustTextView) rootView.findViewById(R.id.smsutt);
		detailView = (AutoAdjustTextView) rootView.findViewById(R.id.smsakz);
		countView = (TextView) rootView.findViewById(R.id.smsnumber);
		differenceView = (AutoAdjustTextView) rootView.findViewById(R.id.smsDif);

		countView.setText(this.getString(R.string.qtd) + NumberFormatter.integerFormat.format(smsValues[0]));

		if (!reducedMode) {
			totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(smsValues[1])).append(this.getString(R.string.local_units)).toString());
			detailView.setText(new StringBuilder().append(NumberFormatter.integerFormat.format(smsValues[2])).append(this.getString(R.string.local_currency)).toString());
		}
		else {
			if (unitsMode == 0) {	
				totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(smsValues[1])).append(this.getString(R.string.local_units)).toString());
			}
			else {
				totalView.setText(new StringBuilder().append(NumberFormatter.decimalFormat.format(smsValues[2])).append(this.getString(R.string.local_currency)).toString());
			}
			
			detailView.setText("");
		}
		
		updateDifference(i,smsLabel);
		
		// Records are merged in data, voice, SMS order before being handed to the calendar binder.
		ArrayList<SaleItem> merged = new ArrayList<SaleItem>();
		merged.addAll(reportStore.getRecordsOfDay(i,dataLabel));
		merged.addAll(reportStore.getRecordsOfDay(i,voiceLabel));
		merged.addAll(reportStore.getRecordsOfDay(i,smsLabel));

		CalendarFactory.bindSales(rootView, merged);

		final View smsButton = rootView.findViewById(R.id.smsbutton);
		final View voiceButton = rootView.findViewById(R.id.vozbutton);
		final View internetButton = rootView.findViewById(R.id.dadosbutton);

		// Each call replaces the previous listeners, so the buttons always carry the most recently
		// populated day index.
		voiceButton.setOnClickListener(new ReportDayGroupClickListener(this, i));
		smsButton.setOnClickListener(new ReportDayFieldClickListener(this,i));
		internetButton.setOnClickListener(new ReportDayHeaderClickListener(this,i));
	}

	/**
	 * Rebuilds the seller rows from the store's entries for the current day and then reveals the
	 * list container.
	 */
	private void populateSellerList() {
		ArrayList<SoldProduct> tmpList = reportStore.getSellerEntries(day);

		sellerAdapter = new SellerReportAdapter(this.getActivity(), R.layout.template_report_seller_list_item, tmpList.toArray(new SoldProduct[tmpList.size()]));
		reportListLayout.removeAllViews();

		final long[] ids = new long[sellerAdapter.getCount()];

		for (int i = 0; i < sellerAdapter.getCount(); i++) {
			// Passing null as convertView inflates a new view for every row, because all rows stay
			// in the layout at once rather than being recycled.
			View v = sellerAdapter.getView(i, null, reportListLayout);
			ids[i] = sellerAdapter.getItem(i).getId();
			// The row's tag carries the seller id, since the click listener is built with only the
			// fragment.
			v.setTag(sellerAdapter.getItem(i).getId());
			v.setOnClickListener(new SellerSelectClickListener(this));

			reportListLayout.addView(v);
		}

		compoundListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the units change from day i+1 to day i. For example, 12.5 units against 10 gives diff
	 * 2.5 and the text "+" plus the formatted 2.5 and the units label. A negative diff keeps the
	 * formatter's own minus, and zero gets no sign. In reduced currency mode the diff goes through
	 * CalendarFactory.toCurrency. When the store has no day i, the field is cleared.
	 */
	private void updateDifference(int i, String type) {
		if (reportStore.hasDay(i)) {
			double diff = reportStore.getUnitsOf(i, type) - reportStore.getUnitsOf(i+1, type);
			if (!reducedMode) {
				differenceView.setText(new StringBuilder().append((diff > 0) ? "+" : "")
						.append(NumberFormatter.decimalFormat.format(diff)).append(" ").append(unitsLabel).toString());		
			}
			else {
				if (unitsMode == 0) {	
					differenceView.setText(new StringBuilder().append((diff > 0) ? "+" : "")
							.append(NumberFormatter.decimalFormat.format(diff)).append(" ").append(unitsLabel).toString());		
				}
				else {
					differenceView.setText(new StringBuilder().append((diff > 0) ? "+" : "")
							.append(NumberFormatter.decimalFormat.format(CalendarFactory.toCurrency(diff))).append(" ").append(currencyLabel).toString());		
				}
			}
		}
		else {
			differenceView.setText("");
		}

	}


	/**
	 * Hides the base report and asks for all sales in the argument range. Its response is handled
	 * in onItemSelected.
	 */
	private void fetchAllSales() {

		final Bundle dates = this.getArguments();
		final Date startDate = new Date(dates.getLong("startDate"));
		final Date endDate = new Date(dates.getLong("endDate"));

		baseReportView.setVisibility(View.GONE);

		// getLong returns the Long.MIN_VALUE default only when startDate is absent, so pages
		// without a range never start a request.
		if(dates.getLong("startDate", Long.MIN_VALUE) == Long.MIN_VALUE) {
			return;
		}

		this.setFeedbackContainer(R.id.placeholder_layout);
		allSalesHandler = new ReportAllSalesByProductHandler();
		allSalesHandler.startReportAllSalesByProduct(this, this.getActivity(), startDate, endDate, false, 0);
	}

	/**
	 * Requests per-seller sales for the current page, but only when that day has sales.
	 */
	private void fetchStoreSales() {

		storeSalesHandler = new ReportStoreSalesBySellerHandler();
		Date from, to;
			
		if (reportStore.getDaySalesCount(day) == 0) {
			return;
		}

		this.setFeedbackContainer(R.id.feedback_frag);
		reportStore.getName(day);

		// Both ends default to now, which is kept if the stored name fails to parse.
		from = to = CalendarFactory.getCalendar(Locale.getDefault()).getTime();	
		
		if (day == 2) {
			final Bundle dates = this.getArguments();
			from = new Date(dates.getLong("startDate"));
			to = new Date(dates.getLong("endDate"));
			
		}	
		else {
			try {
				// Both ends parse the same stored name, so a single stored day is requested as a
				// one-day range.
				from = reportDateFormat
						.parse(reportStore.getName(day));
				to = reportDateFormat
						.parse(reportStore.getName(day));		
			} catch (ParseException expt) {
				expt.printStackTrace();
			}
		}
				
		// The day == 2 flag tells the handler whether this is a range request.
		storeSalesHandler.startReportStoreSalesBySeller(
				this, getActivity(), from, to, (day == 2), false);
	}

	/**
	 * Puts the views back in the state onCreateView leaves them in: base report, separator and day
	 * text hidden, seller list invisible, placeholder emptied and date text cleared.
	 */
	private void bindViews() {
		baseReportView = rootView.findViewById(R.id.basereportview);
		compoundListView = rootView.findViewById(R.id.compoundListView);
		separatorView = rootView.findViewById(R.id.sellersListSep);
		separatorView.setVisibility(View.GONE);
		reportListLayout = (LinearLayout) rootView.findViewById(R.id.reportListView);
		// INVISIBLE rather than GONE keeps the list's space in the layout while it is empty.
		compoundListView.setVisibility(View.INVISIBLE);

		String msg = "onCreateView... " + day;
		baseReportView.setVisibility(View.GONE);
		rootView.findViewById(R.id.textday).setVisibility(View.GONE);
		final ViewGroup v1 = (ViewGroup) rootView.findViewById(R.id.placeholder_layout);
		v1.removeAllViews();
		((TextView)rootView.findViewById(R.id.reportDetailDate)).setText("");
		
	}

	/**
	 * Handles a response by id after the base class has seen it.
	 */
	@Override
	public void onItemSelected(final TransactionContext response) {
		
		// Responses whose allowed ids contain 66 or 1015 get only the base handling.
		if (response.getAllowedIds().contains(66) || response.getAllowedIds().contains(1015)) {
			super.onItemSelected(response);
			return;
		}
		
		super.onItemSelected(response);
		new StringBuilder("Day Count ").append(reportStore.getDayCount()).toString();

		// A disabled response shows an error dialog, and its close button action depends on the
		// allowed ids. 1009 selects logout, 13 selects the date picker, and any other id selects
		// plain dismissal.
		if (!response.isEnabled()) {
			errorDialog = new MessageDialog(getActivity(), this.getActivity());
			errorDialog.showErrorMessage(response.getLabel(),response.getAllowedIds());
			final String msg = "Error 0 - "+response.getAllowedIds().toString();
			View.OnClickListener handler = null;	
			if (response.getAllowedIds() != null && response.getAllowedIds().contains(1009)) {
				handler = new LogoutClickListener2(this);
			}
			else if (response.getAllowedIds().contains(13)) {
				handler = new DatePickerClickListener(this);
			}
			else {
				handler = new DismissClickListener(this);
			}	
			
			errorDialog.setCloseListener(handler);
			errorDialog.show();
			return;
		}

		// Ids 20, 22 and 57 rebuild the seller list. Id 23 fills the category report and then asks
		// for per-seller data. Any other id does nothing further.
		switch (response.getId()) {
		case 20 : {
			clearFeedback();
			populateSellerList();
			break;	
		}
		case 23: {
			clearFeedback();
			populate(rootView, day);
			fetchStoreSales();
			break;
		}
		case 57 : {
			clearFeedback();
			populateSellerList();
			break;
		}
		case 22 : {
			clearFeedback();
			populateSellerList();
			break;
		}

		} 
	}
	
	

	/**
	 * Refreshes the page from the store when possible and fetches otherwise.
	 */
	public void updateFragment() {


		// Stored day page: with an empty store or no report for this day, all sales are fetched;
		// otherwise the held data is shown at once.
		if (day < 2) {
			if (reportStore.getDayCount() <= 0 || reportStore.getDayReport(day) == null) {
				fetchAllSales();
			} else {
				populate(rootView, day);
			}
	
			// Seller data is fetched only when the day has a report, no seller entries yet and at
			// least one sale.
			if (reportStore.getDayReport(day) == null || reportStore.getSellerEntries(day).size() > 0) {
				return;
			}
			
			if (reportStore.getDaySalesCount(day) <= 0) {
				return;
			}
			
			fetchStoreSales(); 
		} 
		else {
			// Range pages always reset the views and fetch again.
			bindViews();
			fetchAllSales();
		}
	}


	/**
	 * The views exist by now. Data already held for this day is shown directly; otherwise a fetch
	 * starts and the day text and separator stay hidden.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getDayCount() > day guarantees that the store holds this day's index before its seller
		// entries are read.
		if (reportStore.getDayCount() > day && reportStore.getSellerEntries(day) != null) {
			populate(rootView, day);
			populateSellerList();
		}
		else {
			fetchAllSales();
			rootView.findViewById(R.id.textday).setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(false);

		// Missing arguments fall back to page 0.
		day = (this.getArguments() != null) ? this.getArguments().getInt("day") : 0;
		this.getArguments();
		if (getArguments() != null) {
			new StringBuilder("DAYKEY: ").append(getArguments().getInt("day",-1)).toString();
		}

		new StringBuilder("KEY: ").append(this.getArguments() != null ? this.getArguments().getInt("day") : 0).toString();
	}

	/**
	 * Chooses the display mode and then inflates the layout with the report hidden until data
	 * arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppProperties.getInstance();
		// Credits with currency enabled gives full mode. Credits without currency gives reduced
		// mode showing units (unitsMode 0). No credits gives reduced mode showing currency
		// (unitsMode 1).
		if (MSeller.getInstance().hasCredits() && MSeller.getInstance().isCurrencyEnabled()) {
			reducedMode = false;
		}
		
		else {
			reducedMode = true;
			if (MSeller.getInstance().hasCredits()) {
				unitsMode = 0;
			}
			else {
				unitsMode = 1;
			}
		}
		
		rootView = inflater.inflate(R.layout.fragment_daily_report,
				container, false);

		baseReportView = rootView.findViewById(R.id.basereportview);
		compoundListView = rootView.findViewById(R.id.compoundListView);
		separatorView = rootView.findViewById(R.id.sellersListSep);
		separatorView.setVisibility(View.GONE);
		reportListLayout = (LinearLayout) rootView.findViewById(R.id.reportListView);
		compoundListView.setVisibility(View.INVISIBLE);

		String msg = "onCreateView... " + day;
		baseReportView.setVisibility(View.GONE);

		return rootView;
	}

	/**
	 * Turns off both handlers that were started and closes any open error dialog before the base
	 * class tears down.
	 */
	@Override
	public void onDestroy() {
		if (allSalesHandler != null) {
			allSalesHandler.setEnabled(false);
		}
		if (storeSalesHandler != null) {
			storeSalesHandler.setEnabled(false);
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		super.onDestroy();
	}	

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Formats one seller row; reads reducedMode and unitsMode from the enclosing fragment.
	 */
	private class SellerReportAdapter extends ArrayAdapter<SoldProduct> {


		public SellerReportAdapter(Context context, int resource,
				SoldProduct[] objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A supplied convertView is reused as is; only a missing one is inflated.
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.template_report_seller_list_item, parent, false);
			}
			final TextView sellerName = (TextView) v.findViewById(R.id.template_reportSellerName);
			final SoldProduct sp = getItem(position);

			// The row title is "#" plus the id, followed by " - " and the name only when the name
			// is not empty. For example, id 7 with an empty name gives "#7".
			sellerName.setText(new StringBuilder("#").append(sp.getId()).append((sp.getName().isEmpty() ? "" : new StringBuilder(" - ").append(sp.getName()).toString())).toString());
			final TextView sellerValue = (TextView) v.findViewById(R.id.template_reportSellerValue);

			final double amount = sp.getUnitPrice();
			final double value = sp.getRevenue();
			final long qtd = sp.getUnits();
			StringBuilder sb = null;

			// Full mode shows the unit price with the units label and the revenue with the
			// currency label. Reduced mode shows only the one chosen by unitsMode.
			if (!reducedMode) {
				sb = new StringBuilder();
				sb.append(NumberFormatter.decimalFormat.format(amount));
				sb.append(" ");
				sb.append(unitsLabel);
				sb.append(" ");
			
				sb.append(" - ");
				sb.append(NumberFormatter.integerFormat.format(value));
				sb.append(" ");
				sb.append(currencyLabel);
			}
			else {
				if (unitsMode == 0) {	
					sb = new StringBuilder();
					sb.append(NumberFormatter.decimalFormat.format(amount));
					sb.append(" ");
					sb.append(unitsLabel);
				}
				else {
					sb = new StringBuilder();
					sb.append(NumberFormatter.integerFormat.format(value));
					sb.append(" ");
					sb.append(currencyLabel);
				}
			}
			
			// Every mode ends with " - " and the upper-cased quantity label followed by the unit
			// count.
			sellerValue.setText(sb.append(" ").append(" - ").append(FragmentReportDay.this.getString(R.string.qtd).toUpperCase(Locale.getDefault())).append(qtd).toString());

			return v;
		}
	}

}
