/*
 * Shows one seller's report for one day index: a count, a units amount, a currency amount and a
 * change against the next index for each of data, voice and SMS, plus totals. onCreate and
 * onCreateView read the "day" and "sellerId" arguments and decide whether one metric or both are
 * shown. onActivityCreated renders at once from SalesStore when the seller already has that day.
 * Otherwise it hides the report and starts SellerPersonalReportHandler with this fragment as the
 * callback. onItemSelected renders the report once a response with id 24 comes back enabled.
 * onDestroy disables that handler.
 */
package wit.sire.mSeller.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import wit.sire.mSeller.core.SalesStore;
import wit.sire.mSeller.core.SellerDays;
import wit.sire.mSeller.core.operations.SellerPersonalReportHandler;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;

public class FragmentPersonalReportDay extends BaseFragment {

    /**
     * The upper-cased resource strings serve as category keys into SellerDays; these statics are
     * built at class load, so the application instance must already exist.
     */
    static final String smsLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.sms).toUpperCase();

    static final String dataLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.dados).toUpperCase();

    static final String voiceLabel = GenericMSellerApp.getInstance().getResources().getString(R.string.voz).toUpperCase();

    /**
     * Resolved once and reused by the voice block and updateDifference; the data and SMS blocks
     * read the same resource again through getString.
     */
    private static final String unitsLabel = ViewUtils.getString(R.string.local_units);

    private static final String currencyLabel = ViewUtils.getString(R.string.local_currency);

    /**
     * Every read in this fragment goes through getSeller(sellerId) on this shared store.
     */
    private static SalesStore reportManager = SalesStore.getInstance();

    /**
     * The pattern comes from the "report_date_format" property, with a fallback. In
     * SimpleDateFormat the doubled quote '' means a literal apostrophe, so the fallback parses
     * day, month and year separated by apostrophes. It parses the stored range strings, both here
     * and in onActivityCreated.
     */
    private static final DateFormat reportDateFormat = new SimpleDateFormat(MSeller.getInstance().getPropertiesStore().getProperties().
            getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());

    /**
     * These four view fields are reassigned for each category in populateDay, and updateDifference
     * writes into whatever diffView was assigned last.
     */
    private AutoAdjustTextView unitsView;

    private AutoAdjustTextView currencyView;

    private TextView countView;

    private AutoAdjustTextView diffView;


    private View rootView;

    private View fullReportView;

    /**
     * Taken from the "day" argument and used both as the store's day key and as the index passed
     * to SellerDays.
     */
    private int day;

    long sellerId;

    private SellerPersonalReportHandler reportHandler;

    /**
     * Set in onCreateView, before populateDay can run. When true, only the metric chosen by
     * metricIndex (0 = units, 1 = currency) is shown.
     */
    private boolean isSingleMetric;

    private int metricIndex;

    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    /**
     * Fills every category and the totals for index from the seller's SellerDays, then wires the
     * three category buttons; the caller must have confirmed that the seller has this day.
     */
    private void populateDay(View rootView, int index) {

        ViewUtils.log("populating... ", index);

        fullReportView.setVisibility(View.VISIBLE);

        TextView reportDetailDate = (TextView) rootView.findViewById(R.id.reportDetailDate);
        View textday = rootView.findViewById(R.id.textday);

        SellerDays report = reportManager.getSeller(sellerId);

        // For day 2 a date range is shown, taken from getName and getDate at index. If parsing
        // fails, both ends keep the current server time and the stack trace is printed.
        if (day == 2) {
            textday.setVisibility(View.VISIBLE);

            Date initialDate = new Date(MSeller.getInstance().getServerTime());
            Date finalDate = new Date(MSeller.getInstance().getServerTime());
            try {
                initialDate = reportDateFormat.parse(report.getName(index));
                finalDate = reportDateFormat.parse(report.getDate(index));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            reportDetailDate.setText(
                    displayDateFormat.format(initialDate) + " - " + displayDateFormat.format(finalDate));
        } else
            textday.setVisibility(View.GONE);

        // Slot 0 holds the count, slot 1 the units amount and slot 2 the currency amount; the
        // voice and SMS arrays use the same layout.
        double[] dados = new double[3];
        SellerDays dataReport = reportManager.getSeller(sellerId);
        dados[0] = dataReport.getCountByDate(dataLabel, index);
        dados[1] = dataReport.getAmount(index, dataLabel);
        dados[2] = dataReport.getAmountOnDate(dataLabel, index);

        unitsView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosutt);
        currencyView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosakz);

        countView = (TextView) rootView.findViewById(R.id.dadosnumber);
        diffView = (AutoAdjustTextView) rootView.findViewById(R.id.dadosDif);

        countView.setText(getString(R.string.qtd) + NumberFormatter.integerFormat.format(dados[0]));

        // With both metrics, units and currency go to their own views. In single-metric mode the
        // chosen amount goes into the units view and the currency view is blanked, so with
        // metricIndex 1 the currency amount appears in the units slot.
        if (!isSingleMetric) {
            StringBuilder unitsText = new StringBuilder();
            ViewUtils.appendFormatted(NumberFormatter.decimalFormat, dados[1], unitsText, " ");
            unitsView.setText(unitsText.append(getString(R.string.local_units)).append(" ").toString());
            StringBuilder currencyText = new StringBuilder();
            ViewUtils.appendFormatted(NumberFormatter.integerFormat, dados[2], currencyText, " ");
            currencyView.setText(currencyText.append(getString(R.string.local_currency)).append(" ").toString());

        } else {
            if (metricIndex == 0) {
                StringBuilder unitsText = new StringBuilder();
                ViewUtils.appendFormatted(NumberFormatter.decimalFormat, dados[1], unitsText, " ");
                unitsView.setText(unitsText.append(getString(R.string.local_units)).append(" ").toString());
            } else {
                StringBuilder currencyText = new StringBuilder();
                ViewUtils.appendFormatted(NumberFormatter.integerFormat, dados[2], currencyText, " ");
                unitsView.setText(currencyText.append(getString(R.string.local_currency)).append(" ").toString());
            }

            currencyView.setText("");
        }

        // Must come after diffView has been reassigned above, or the data difference would land in
        // the previous category's view.
        updateDifference(index, dataLabel);


        double[] voz = new double[3];

        // Voice repeats the data pattern with the cached unitsLabel and currencyLabel, then
        // computes its own difference at the end.
        SellerDays voiceReport = reportManager.getSeller(sellerId);
        voz[0] = voiceReport.getCountByDate(voiceLabel, index);
        voz[1] = voiceReport.getAmount(index, voiceLabel);
        voz[2] = voiceReport.getAmountOnDate(voiceLabel, index);

        unitsView = (AutoAdjustTextView) rootView.findViewById(R.id.vozutt);
        currencyView = (AutoAdjustTextView) rootView.findViewById(R.id.vozakz);

        countView = (TextView) rootView.findViewById(R.id.voznumber);
        diffView = (AutoAdjustTextView) rootView.findViewById(R.id.vozdif);

        countView.setText(getString(R.string.qtd) + NumberFormatter.integerFormat.format(voz[0]));

        if (!isSingleMetric) {
            StringBuilder unitsText = new StringBuilder();
            ViewUtils.appendFormatted(NumberFormatter.decimalFormat, voz[1], unitsText, " ");
            unitsView.setText(
                    unitsText.
                            append(unitsLabel).
                            append(" ").
                            toString());

            StringBuilder currencyText = new StringBuilder();
            ViewUtils.appendFormatted(NumberFormatter.integerFormat, voz[2], currencyText, " ");
            currencyView.setText(
                    currencyText.
                            append(currencyLabel).
                            append(" ").
                            toString());
        } else {
            if (metricIndex == 0) {
                StringBuilder unitsText = new StringBuilder();
                ViewUtils.appendFormatted(NumberFormatter.decimalFormat, voz[1], unitsText, " ");
                unitsView.setText(
                        unitsText.
                                append(unitsLabel).
                                append(" ").
                                toString());
            } else {
                StringBuilder currencyText = new StringBuilder();
                ViewUtils.appendFormatted(NumberFormatter.integerFormat, voz[2], currencyText, " ");
                unitsView.setText(
                        currencyText.
                                append(currencyLabel).
                                append(" ").
                                toString());
            }

            currencyView.setText("");

        }

        updateDifference(index, voiceLabel);

        double[] sms = new double[3];
        // SMS follows the same pattern, and its updateDifference call must also come after its
        // diffView is assigned.
        SellerDays smsReport = reportManager.getSeller(sellerId);
        sms[0] = smsReport.getCountByDate(smsLabel, index);
        sms[1] = smsReport.getAmount(index, smsLabel);
        sms[2] = smsReport.getAmountOnDate(smsLabel, index);

        unitsView = (AutoAdjustTextView) rootView.findViewById(R.id.smsutt);
        currencyView = (AutoAdjustTextView) rootView.findViewById(R.id.smsakz);

        countView = (TextView) rootView.findViewById(R.id.smsnumber);
        diffView = (AutoAdjustTextView) rootView.findViewById(R.id.smsDif);

        countView.setText(getString(R.string.qtd) + NumberFormatter.integerFormat.format(sms[0]));

        if (!isSingleMetric) {
            StringBuilder unitsText = new StringBuilder();
            ViewUtils.appendFormatted(NumberFormatter.decimalFormat, sms[1], unitsText, " ");
            unitsView.setText(unitsText.append(getString(R.string.local_units)).append(" ").toString());

            StringBuilder currencyText = new StringBuilder();
            ViewUtils.appendFormatted(NumberFormatter.integerFormat, sms[2], currencyText, " ");
            currencyView.setText(currencyText.append(getString(R.string.local_currency)).append(" ").toString());

        } else {
            if (metricIndex == 0) {
                StringBuilder unitsText = new StringBuilder();
                ViewUtils.appendFormatted(NumberFormatter.decimalFormat, sms[1], unitsText, " ");
                unitsView.setText(unitsText.append(getString(R.string.local_units)).append(" ").toString());
            } else {
                StringBuilder currencyText = new StringBuilder();
                ViewUtils.appendFormatted(NumberFormatter.integerFormat, sms[2], currencyText, " ");
                unitsView.setText(currencyText.append(getString(R.string.local_currency)).append(" ").toString());
            }

            currencyView.setText("");
        }

        updateDifference(index, smsLabel);


        // Total
        unitsView = (AutoAdjustTextView) rootView.findViewById(R.id.reptotalutt);
        currencyView = (AutoAdjustTextView) rootView.findViewById(R.id.reptotalakz);

        countView = (TextView) rootView.findViewById(R.id.reptotalsales);

        // In single-metric mode only one of the two total views is written here, matching
        // metricIndex. Units totals use getTotalCrd with decimalFormat, and currency totals use
        // getTotalUsd with integerFormat.
        if (isSingleMetric) {
            if (metricIndex == 0) {
                unitsView.setText(ViewUtils.newBuilder("").append(NumberFormatter.decimalFormat.
                        format(report.getTotalCrd(index))).append(" ")
                        .toString());
            } else
                currencyView.setText(new StringBuilder().append("").append(NumberFormatter.integerFormat.
                        format(report.getTotalUsd(index))).append(" ").toString());
        } else {
            unitsView.setText(ViewUtils.newBuilder("").append(NumberFormatter.decimalFormat.
                    format(report.getTotalCrd(index))).append(" ")
                    .toString());
            currencyView.setText(new StringBuilder().append("").append(NumberFormatter.integerFormat.
                    format(report.getTotalUsd(index))).append(" ").toString());

        }

        countView.setText(ViewUtils.newBuilder("").append(NumberFormatter.integerFormat.
                format(report.getSalesCount(index))).append(" ").toString());


        CalendarFactory.prepareView(rootView);

        View smsBtn = rootView.findViewById(R.id.smsbutton);
        View vozBtn = rootView.findViewById(R.id.vozbutton);
        View dadosBtn = rootView.findViewById(R.id.dadosbutton);

        // Each listener receives this fragment and the same index, so a detail view opens for the
        // day being shown.
        vozBtn.setOnClickListener(new OpenReportDetailListener(this, index));
        smsBtn.setOnClickListener(new OpenReportDetailAltListener(this, index));
        dadosBtn.setOnClickListener(new OpenReportDetailOtherListener(this, index));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Missing arguments fall back to day 0 and sellerId 0, the same defaults as in onCreate
        // and onCreateView.
        day = getArguments() != null ? getArguments().getInt("day") : 0;
        sellerId = getArguments() != null ? getArguments().getLong("sellerId") : 0;


        // A seller that already holds this day is rendered straight away; otherwise the report is
        // hidden and a fetch starts, and its result arrives through onItemSelected.
        if (reportManager.getSeller(sellerId).hasDay(day)) {
            populateDay(rootView, day);
        } else {
            ViewUtils.newBuilder("Going to fetch reports for day: ").
                    append(day).
                    append(" and userId ").append(sellerId).toString();

            rootView.findViewById(R.id.textday).setVisibility(View.GONE);
            // Places a fresh FeedbackFragment, which the inherited onItemSelected needs when the
            // handler reports back.
            reloadFeedback();

            fullReportView.setVisibility(View.GONE);

            // The handler is kept in a field so that onDestroy can disable it.
            reportHandler = new SellerPersonalReportHandler();
            try {
                // The range bounds come from the store's getName and getDate for this day, and day
                // == 2 is passed as a flag. If either string fails to parse, no request is sent
                // and the report stays hidden.
                reportHandler.execute(this, getActivity(), sellerId,
                        reportDateFormat.parse(reportManager.getName(day)),
                        reportDateFormat.parse(reportManager.getDate(day)), day == 2, false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the change of the label's amount from index to index + 1. For example, units of 12.5
     * and 10 give 2.5, shown with a leading "+". Zero or negative results get no added sign.
     * Currency uses getAmountOnDate and is rounded by CalendarFactory.roundValue before integer
     * formatting.
     */
    private void updateDifference(int index, String label) {

        SellerDays report = reportManager.getSeller(sellerId);
        double difference;
        if (report.hasDay(index + 1)) {

            if (isSingleMetric && metricIndex != 0)
                difference = report.getAmountOnDate(label, index) - report.
                        getAmountOnDate(label, index + 1);
            else
                difference = report.getAmount(index, label) - report.
                        getAmount(index + 1, label);

            if (!isSingleMetric) {
                StringBuilder diffText = new StringBuilder().
                        append(difference > 0 ? "+" : "");
                ViewUtils.appendFormatted(
                        NumberFormatter.decimalFormat,
                        difference,
                        diffText,
                        " ");
                diffView.setText(diffText.append(unitsLabel).toString());
            } else {
                if (metricIndex == 0) {
                    StringBuilder diffText = new StringBuilder().
                            append(difference > 0 ? "+" : "");
                    ViewUtils.appendFormatted(NumberFormatter.decimalFormat,
                            difference,
                            diffText,
                            " ");
                    diffView.setText(
                            diffText.
                                    append(unitsLabel).
                                    toString());
                } else {
                    diffView.setText(new StringBuilder().
                            append(difference > 0 ? "+" : "").
                            append(NumberFormatter.integerFormat.
                                    format(CalendarFactory.roundValue(difference))).append(" ").
                            append(currencyLabel).toString());
                }
            }
        } else {
            // When there is no next index to compare against, the difference is blanked rather
            // than left from an earlier render.
            diffView.setText("");
        }
    }

    @Override
    public void onItemSelected(TransactionContext transaction) {

        // getAllowedIds must be non-null here. Responses carrying 66 or 1015 only get the base
        // feedback, while all others also refresh the view or open a dialog.
        if (!transaction.getAllowedIds().contains(66) &&
                !transaction.getAllowedIds().contains(1015)) {
            super.onItemSelected(transaction);

            ViewUtils.newBuilder("Day Count ").append(reportManager.getSeller(sellerId).getCount()).toString();

            if (transaction.isEnabled()) {
                // Only an enabled response with id 24 re-renders the report; every enabled
                // response then clears the feedback area.
                if (transaction.getId() == 24) {
                    populateDay(rootView, day);
                }

                clearFeedback();
            } else {
                // A disabled response gets a dialog with the default dismiss listener, after the
                // base class has already shown error 1007 in the feedback fragment.
                showResponseDialog(transaction, null);
            }
        } else
            super.onItemSelected(transaction);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The same arguments are read again in onCreateView and onActivityCreated, so each
        // lifecycle step has day and sellerId set.
        day = getArguments() != null ? getArguments().getInt("day") : 0;
        sellerId = getArguments() != null ? getArguments().getLong("sellerId") : 0;

        ViewUtils.newBuilder("sellerId -> ").
                append(sellerId).
                append("currentDay -> ").
                append(day).toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, and kept in rootView for onActivityCreated and
        // populateDay.
        rootView = inflater.inflate(R.layout.daily_report_reworked, container, false);

        fullReportView = rootView.findViewById(R.id.fullReportView);

        day = getArguments() != null ? getArguments().getInt("day") : 0;
        sellerId = getArguments() != null ? getArguments().getLong("sellerId") : 0;


        final TextView textView = (TextView) rootView.findViewById(R.id.periodString);

        AppProperties.getInstance();

        // Only one metric is shown unless both credits and currency are enabled
        if (!MSeller.getInstance().hasCredits() || !MSeller.getInstance().isCurrencyEnabled()) {

            isSingleMetric = true;
            // For example, with credits on and currency off, metricIndex is 0. With credits off,
            // it is 1 whatever the currency setting.
            if (MSeller.getInstance().hasCredits())
                metricIndex = 0;
            else
                metricIndex = 1;

        } else
            isSingleMetric = false;

        return rootView;
    }

    @Override
    public void onDestroy() {

        // Disables the pending handler before the fragment is destroyed, since that handler was
        // given this fragment as its callback.
        if (reportHandler != null)
            reportHandler.setEnabled(false);

        super.onDestroy();
    }

}
