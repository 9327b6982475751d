/*
 * Shows one sub-agent's sales report for a single day, taken from that sub-agent's group in the
 * shared ReportStore. The arguments carry the day and the sub-agent id, plus the start and end
 * dates used for fetching; onCreate, onCreateView and onActivityCreated each read day and id
 * again. If the cached group already has the day, the report is drawn at once. Otherwise a
 * SubAgentPersonalReportHandler is started, and onItemSelected draws the report when it gets an
 * enabled context with id 55. populateReport fills the data, voice and SMS rows, a totals row and
 * day-over-day differences, or swaps in a no-sales view.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.os.Bundle;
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

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.ReportStore;
import wit.sire.mSeller.core.SellerDays;
import wit.sire.mSeller.core.operations.SubAgentPersonalReportHandler;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.ui.fragments.BaseFragment;
import wit.sire.mSeller.utils.NumberFormatter;

public class SubAgentReportFragment extends BaseFragment {
	private View rootView;
	private View fullReportView;
	// Report rows taken out of the report area while the no-sales view is shown.
	private View[] removedReportViews;

	/**
	 * The row views below are reassigned row by row in populateReport, so they hold whichever row
	 * was filled last.
	 */
	private TextView quantityView;

	private AutoAdjustTextView unitsView;
	private AutoAdjustTextView currencyView;

	private SubAgentPersonalReportHandler reportHandler;
	/**
	 * Type keys passed to SellerDays queries, read once at class load from the application
	 * resources and upper-cased.
	 */
	static final String smsLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.sms).toUpperCase();
	static final String dataLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.dados).toUpperCase();
	static final String voiceLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.voz).toUpperCase();
	/**
	 * Suffixes appended after units and currency amounts.
	 */
	private static final String unitsLabel = ViewUtils.getString(R.string.local_units);
	private static final String currencyLabel = ViewUtils.getString(R.string.local_currency);
	private AutoAdjustTextView differenceView;
	/**
	 * Process-wide store; getGroup(subAgentId) returns the cached report days for this sub-agent
	 * and is queried again on every draw.
	 */
	private static final ReportStore reportManager = ReportStore.getInstance();
	/**
	 * Parses the day names and dates stored in the group for the range header. The pattern comes
	 * from the report_date_format property, or the default shown when that property is absent;
	 * being static, it is shared by every instance.
	 */
	private static final DateFormat reportDateParser = new SimpleDateFormat(MSeller.getInstance()
		.getPropertiesStore()
		.getProperties()
		.getProperty("report_date_format", "dd''MM''yyyy"),
	Locale.getDefault());
	/**
	 * Day index from the arguments, 0 when there are none; the value 2 turns on the date-range
	 * header and is passed to the handler as a boolean.
	 */
	private int day;
	// DEFINE ATRIBUTO COM FORMATO DA DATA ASSOCIADO.
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
	/**
	 * Key for reportManager.getGroup; 0 when there are no arguments.
	 */
	long subAgentId;

	// IMPLEMENTA METODOS REFERENTES AOS RELATORIOS DE CADA SUB-AGENTE.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// rootView must already be set by onCreateView here; day and id are read again from the
		// arguments.
		super.onActivityCreated(savedInstanceState);
		this.day = getArguments() != null ? getArguments().getInt("day") : 0;
		this.subAgentId = getArguments() != null ? getArguments().getLong("subAgentId") : 0;
		// A cached day is drawn straight away; otherwise the range label is hidden and a fetch
		// starts, and loadReports hides the report area until it is drawn.
		if(reportManager.getGroup(subAgentId).hasDay(this.day)) {
			this.populateReport(this.rootView, this.day);
		} else {
			this.rootView.findViewById(R.id.textday).setVisibility(View.GONE);
			this.loadReports();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.day = getArguments() != null ? getArguments().getInt("day") : 0;
		this.subAgentId = getArguments() != null ? getArguments().getLong("subAgentId") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.daily_report_reworked, container, false);
		this.fullReportView = this.rootView.findViewById(R.id.fullReportView);
		// Cleared for each new view hierarchy so rows saved from an earlier view are never
		// re-added to this one.
		this.removedReportViews = null;
		this.rootView.findViewById(R.id.dummyStripHeader).setVisibility(View.GONE);
		this.day = getArguments() != null ? getArguments().getInt("day") : 0;
		this.subAgentId = getArguments() != null ? getArguments().getLong("subAgentId") : 0;
		return this.rootView;
	}

	private void loadReports() {
		// Shows loading feedback, hides the report and starts a new handler on every call; only
		// the newest handler is kept for onDestroy. Start and end come from millisecond arguments,
		// and Bundle.getLong gives 0 for a missing key.
		this.reloadFeedback();
		this.fullReportView.setVisibility(View.GONE);
		this.reportHandler = new SubAgentPersonalReportHandler();
		Date startDate = new Date(this.getArguments().getLong("startDate"));
		Date endDate = new Date(this.getArguments().getLong("endDate"));
		this.reportHandler.execute(this, this.getActivity(), this.subAgentId, startDate, endDate, this.day == 2);
	}

	private void updateDifference(int currentDay, String type) {
		// Writes into differenceView as the caller last set it, so populateReport must point it at
		// the right row before each call. The value is this day's amount minus the next day's for
		// the type: for example 120.5 and 100 give "+" then 20.5 formatted, then the units label.
		// A zero or negative difference gets no added plus, and without a next day the field is
		// blanked.
		SellerDays report = reportManager.getGroup(this.subAgentId);
		if(report.hasDay(currentDay + 1)) {
			double amount = report.getAmount(currentDay, type);
			double difference = amount - report.getAmount(currentDay + 1, type);
			StringBuilder builder = new StringBuilder();
			builder.append(difference > 0 ? "+" : "");
			ViewUtils.appendFormatted(NumberFormatter.decimalFormat, difference, builder, " ");
			this.differenceView.setText(builder.append(unitsLabel).toString());
			return;
		} else {
			this.differenceView.setText("");
			return;
		}
	}

	public void refresh() {
		// Public reload: hides the date-range label when the view has one, then always fetches
		// again, even if the day is cached.
		View textday = this.rootView.findViewById(R.id.textday);
		if(textday != null) {
			textday.setVisibility(View.GONE);
		}
		
		this.loadReports();
	}

	@Override
	public void onItemSelected(TransactionContext transactionContext) {
		// Contexts whose allowed ids include 66 or 1015 go only to the base class. Otherwise the
		// base class runs first. An enabled context redraws the report only when its id is 55, and
		// always clears the feedback. A disabled context has id 24 removed from its allowed ids
		// before the response dialog is shown without a click listener.
		if(transactionContext.getAllowedIds().contains(66) || transactionContext.getAllowedIds().contains(1015)) {
			super.onItemSelected(transactionContext);
		} else {
			super.onItemSelected(transactionContext);
			ViewUtils.newBuilder("Day Count ").append(reportManager.getGroup(this.subAgentId).getCount()).toString();
			if(transactionContext.isEnabled()) {
				if(transactionContext.getId() == 55) {
					this.populateReport(this.rootView, this.day);
				}

				this.clearFeedback();
			} else {
				if(transactionContext.getAllowedIds() != null) {
					transactionContext.getAllowedIds().remove(24);
				}

				this.showResponseDialog(transactionContext, (View.OnClickListener)null);
			}
		}
	}

	private void populateReport(View view, int day) {
		ViewUtils.concatNumber("populating... ", day);
		// The range header and the sales-count check read the day field, while the row queries use
		// the day argument.
		this.fullReportView.setVisibility(View.VISIBLE);
		TextView dateView = (TextView)view.findViewById(R.id.reportDetailDate);
		View dayLabel = view.findViewById(R.id.textday);
		SellerDays group = reportManager.getGroup(this.subAgentId);
		// For day 2 the header shows a range: the group's name for the day is parsed as the start
		// and its date as the end. Each falls back to the current server time if parsing fails,
		// and both are shown as "dd MMM yyyy - dd MMM yyyy".
		if(this.day == 2) {
			dayLabel.setVisibility(View.VISIBLE);
			Date startDate = new Date(MSeller.getInstance().getServerTime());
        	Date endDate = new Date(MSeller.getInstance().getServerTime());
			try {
				startDate = reportDateParser.parse(group.getName(day));
				endDate = reportDateParser.parse(group.getDate(day));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateView.setText(dayFormat.format(startDate) + " - "  + dayFormat.format(endDate));
		} else {
			dayLabel.setVisibility(View.GONE);
		}

		// With no sales, the original rows are saved, all rows are removed and a centered no-sales
		// view takes their place, with the total and separator hidden. The null check saves the
		// rows only once, so a second no-sales draw does not save the no-sales view in place of
		// the real rows.
		if(group.getSalesCount(this.day) == 0L) {
			RelativeLayout reportarea = (RelativeLayout)view.findViewById(R.id.basereportview);
			View separatorLine = view.findViewById(R.id.reportSepLine);
			View totalView = view.findViewById(R.id.reporttotal);
			if(this.removedReportViews == null) {
				this.removedReportViews = new View[reportarea.getChildCount()];
				for(int i = 0; i < this.removedReportViews.length; i++) {
					this.removedReportViews[i] = reportarea.getChildAt(i);
				}
			}
			reportarea.removeAllViews();
			totalView.setVisibility(View.GONE);
			separatorLine.setVisibility(View.GONE);
			// Inflating against reportarea without attaching it gives RelativeLayout.LayoutParams,
			// which the cast and the CENTER_IN_PARENT rule rely on.
			LayoutInflater layoutInflater = (LayoutInflater)this.getActivity().getSystemService("layout_inflater");
			View noSalesView = layoutInflater.inflate(R.layout.no_sales_found, reportarea, false);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)noSalesView.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			noSalesView.setLayoutParams(layoutParams);
			reportarea.addView(noSalesView);
			return;
		} else {
			// If a no-sales view was shown earlier, it is dropped and the saved rows are put back
			// in their old order, with the total and separator shown again.
			if(this.removedReportViews != null) {
				RelativeLayout reportarea = (RelativeLayout)view.findViewById(R.id.basereportview);
				reportarea.removeAllViews();
				for(View child : this.removedReportViews) {
					reportarea.addView(child);
				}
				this.removedReportViews = null;
				view.findViewById(R.id.reporttotal).setVisibility(View.VISIBLE);
				view.findViewById(R.id.reportSepLine).setVisibility(View.VISIBLE);
			}
			// Each type row uses three values for the day: count, units amount and currency
			// amount. The count follows the qtd label in integer format, units use the decimal
			// format and currency the integer format, each followed by its label and a space.
			SellerDays reportManager1 = reportManager.getGroup(this.subAgentId);
			double[] data = new double[]{reportManager1.getCountByDate(dataLabel, day),
					reportManager1.getAmount(day, dataLabel), reportManager1.getAmountOnDate(dataLabel, day)};
			this.unitsView = (AutoAdjustTextView)view.findViewById(R.id.dadosutt);
			this.currencyView = (AutoAdjustTextView)view.findViewById(R.id.dadosakz);
			this.quantityView = (TextView)view.findViewById(R.id.dadosnumber);
			this.differenceView = (AutoAdjustTextView)view.findViewById(R.id.dadosDif);
			this.quantityView.setText(this.getString(R.string.qtd) + NumberFormatter.integerFormat.format(data[0]));
			TextView unitsView = this.unitsView;
			StringBuilder builder = new StringBuilder();
			ViewUtils.appendFormatted(NumberFormatter.decimalFormat, data[1], builder, " ");
			unitsView.setText(builder.append(this.getString(R.string.local_units)).append(" ").toString());
			TextView  currencyView = this.currencyView;
			StringBuilder builder2 = new StringBuilder();
			ViewUtils.appendFormatted(NumberFormatter.integerFormat, data[2], builder2, " ");
			currencyView.setText(builder2.append(this.getString(R.string.local_currency)).append(" ").toString());
			// Runs after differenceView points at the data row; the voice and SMS blocks below
			// repeat the same steps with their own views.
			updateDifference(day, dataLabel);
			SellerDays reportManager = SubAgentReportFragment.reportManager.getGroup(this.subAgentId);
			double[] optData = new double[]{reportManager.getCountByDate(voiceLabel, day),
					reportManager.getAmount(day, voiceLabel),
					reportManager.getAmountOnDate(voiceLabel, day)};
			this.unitsView = (AutoAdjustTextView)view.findViewById(R.id.vozutt);
			this.currencyView = (AutoAdjustTextView)view.findViewById(R.id.vozakz);
			this.quantityView = (TextView)view.findViewById(R.id.voznumber);
			this.differenceView = (AutoAdjustTextView)view.findViewById(R.id.vozdif);
			this.quantityView.setText(this.getString(R.string.qtd) + NumberFormatter.integerFormat.format(optData[0]));
			TextView unitsView1 = this.unitsView;
			StringBuilder builder1 = new StringBuilder();
			ViewUtils.appendFormatted(NumberFormatter.decimalFormat, optData[1], builder1, " ");
			unitsView1.setText(builder1.append(unitsLabel).append(" ").toString());
			TextView currencyView1 = this.currencyView;
			StringBuilder builder3 = new StringBuilder();
			ViewUtils.appendFormatted(NumberFormatter.integerFormat, optData[2], builder3, " ");
			currencyView1.setText(builder3.append(currencyLabel).append(" ").toString());
			updateDifference(day, voiceLabel);
			SellerDays smsGroup = SubAgentReportFragment.reportManager.getGroup(this.subAgentId);
			double[] smsData = new double[]{smsGroup.getCountByDate(smsLabel, day),
					smsGroup.getAmount(day, smsLabel),
					smsGroup.getAmountOnDate(smsLabel, day)};
			this.unitsView = (AutoAdjustTextView)view.findViewById(R.id.smsutt);
			this.currencyView = (AutoAdjustTextView)view.findViewById(R.id.smsakz);
			this.quantityView = (TextView)view.findViewById(R.id.smsnumber);
			this.differenceView = (AutoAdjustTextView)view.findViewById(R.id.smsDif);
			this.quantityView.setText(this.getString(R.string.qtd) + NumberFormatter.integerFormat.format(smsData[0]));
			TextView unitsView3 = this.unitsView;
			StringBuilder builder4 = new StringBuilder();
			ViewUtils.appendFormatted(NumberFormatter.decimalFormat, smsData[1], builder4, " ");
			unitsView3.setText(builder4.append(this.getString(R.string.local_units)).append(" ").toString());
			TextView currencyView3 = this.currencyView;
			StringBuilder builder5 = new StringBuilder();
			ViewUtils.appendFormatted(NumberFormatter.integerFormat, smsData[2], builder5, " ");
			currencyView3.setText(builder5.append(this.getString(R.string.local_currency)).append(" ").toString());
			this.updateDifference(day, smsLabel);
			// The totals row shows the group's own totals for the day and gets no difference.
			this.unitsView = (AutoAdjustTextView)view.findViewById(R.id.reptotalutt);
			this.currencyView = (AutoAdjustTextView)view.findViewById(R.id.reptotalakz);
			this.quantityView = (TextView)view.findViewById(R.id.reptotalsales);
			this.unitsView.setText(ViewUtils.newBuilder("").append(NumberFormatter.decimalFormat.format(group.getTotalCrd(day))).append(" ").toString());
			this.currencyView.setText(ViewUtils.newBuilder("").append(NumberFormatter.integerFormat.format(group.getTotalUsd(day))).append(" ").toString());
			this.quantityView.setText(ViewUtils.newBuilder("").append(NumberFormatter.integerFormat.format(group.getSalesCount(day))).append(" ").toString());
			CalendarFactory.apply(view);
			View smsbutton = view.findViewById(R.id.smsbutton);
			View vozbutton = view.findViewById(R.id.vozbutton);
			View dadosbutton = view.findViewById(R.id.dadosbutton);
			// Each type button gets a listener bound to this fragment and the drawn day: voice
			// uses the header listener, SMS the footer listener and data the summary listener.
			vozbutton.setOnClickListener(new SubAgentReportHeaderDetailListener(this, day));
			smsbutton.setOnClickListener(new SubAgentReportFooterDetailListener(this, day));
			dadosbutton.setOnClickListener(new SubAgentReportSummaryDetailListener(this, day));
		}
	}

	@Override
	public void onDestroy() {
		// Disables the last handler started; it is null when the report came only from the cache.
		if(this.reportHandler != null) {
			this.reportHandler.setEnabled(false);
		}
        super.onDestroy();
    }
}
