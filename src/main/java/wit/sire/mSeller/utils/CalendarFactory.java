package wit.sire.mSeller.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.sales.SaleItem;

/**
 * Creates the calendars the app works with (the current time in the default or a given
 * locale), parses the optional integers of server replies, and fills the report totals and graph.
 */
public abstract class CalendarFactory {

    public static Calendar create() {
        return Calendar.getInstance();
    }

    public static Calendar create(Locale locale) {
        return Calendar.getInstance(locale);
    }

    public static Calendar getCalendar() {
        return create();
    }

    public static Calendar getCalendar(Locale locale) {
        return create(locale);
    }

    public static Calendar newCalendar() {
        return create();
    }

    public static Calendar newLocalizedCalendar(Locale locale) {
        return create(locale);
    }

    public static Calendar getInstance() {
        return create();
    }

    public static Calendar getInstance(Locale locale) {
        return create(locale);
    }

    /** The integer in text, or null (logged under tag with message) when text holds none. */
    public static Integer parseIntOrLog(String text, String tag, String message) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            Log.w(tag, message);
            return null;
        }
    }

    /** Shows the totals row of a report view and its separator. */
    public static void prepareView(View root) {
        ViewUtils.setVisibilityInView(View.VISIBLE, root, R.id.reporttotal, R.id.reportSepLine);
    }

    public static void apply(View root) {
        prepareView(root);
    }

    /** Fills the totals row from the items (units, currency, sales count) and shows it. */
    public static void bindSales(View root, List<SaleItem> items) {
        double units = 0, value = 0;
        long count = 0;
        for (SaleItem item : items) {
            units += item.getQuantity();
            value += item.getValue();
            count += item.getIndex();
        }
        ((TextView) root.findViewById(R.id.reptotalutt)).setText(NumberFormatter.decimalFormat.format(units) + " ");
        ((TextView) root.findViewById(R.id.reptotalakz)).setText(NumberFormatter.integerFormat.format(value) + " ");
        ((TextView) root.findViewById(R.id.reptotalsales)).setText(count + " ");
        prepareView(root);
    }

    /** Draws one bar per item under the report graph, as long as its share of the largest value. */
    public static void fillReportGraph(View root, List<SaleItem> items) {
        View graph = root.findViewById(R.id.reportGraph);
        ViewGroup parent = (ViewGroup) graph.getParent();
        LinearLayout bars = new LinearLayout(root.getContext());
        bars.setOrientation(LinearLayout.VERTICAL);
        double max = 0;
        for (SaleItem item : items)
            max = Math.max(max, item.getValue());
        for (SaleItem item : items) {
            LinearLayout row = new LinearLayout(root.getContext());
            row.setWeightSum(1f);
            View bar = new View(root.getContext());
            bar.setBackgroundColor(0xFFF57C00);
            row.addView(bar, new LinearLayout.LayoutParams(0, ViewUtils.dpToPx(8), max > 0 ? (float) (item.getValue() / max) : 0f));
            bars.addView(row);
        }
        parent.addView(bars, parent.indexOfChild(graph) + 1);
    }

    public static void populate(View root, List<SaleItem> items) {
        fillReportGraph(root, items);
    }

    /** Units in currency, at the reference data's rate. */
    public static double toCurrency(double units) {
        return units * GenericMSellerApp.getInstance().getRefData().getThreshold();
    }

    public static long roundValue(double value) {
        return Math.round(value);
    }
}
