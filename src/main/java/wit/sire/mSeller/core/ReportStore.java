/*
 * Keeps the latest sales summaries per day slot in one process-wide instance, created when the
 * class loads. addSummaryReport and addDailyReport both copy a SeriesResponse's totals and
 * per-item rows into a CartSummary. Each stores the result in the shared day map and in the
 * operator's SellerDays group, which is created on first use. The getters then read from the day
 * map, so they see the last summary stored for a slot, whichever operator it came from.
 */
package wit.sire.mSeller.core;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import wit.sire.mSeller.common.model.CartSummary;
import wit.sire.mSeller.common.protocol.response.SeriesResponse;
import wit.sire.mSeller.core.sales.SaleItem;

public final class ReportStore {
	private SparseArray<CartSummary> dailyReports;
	private LongSparseArray<SellerDays> reportsById;
	private static ReportStore instance;
	
	static{
		instance = new ReportStore();
	}

	/**
	 * The pattern comes from the app property report_date_format, or the default when it is
	 * absent; doubled single quotes in a pattern stand for a literal apostrophe. addDailyReport
	 * parses the report code with it.
	 */
	private static final DateFormat dateFormat=new SimpleDateFormat(
			GenericMSellerApp.getInstance().getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"),
			Locale.getDefault());
	
	private ReportStore(){
		this.dailyReports=new SparseArray<CartSummary>(); 
		this.reportsById=new LongSparseArray<SellerDays>(10);
	}
	
	public static ReportStore getInstance(){
		return instance;
	}
	
	/**
	 * The response's minimum becomes the amount and its maximum the total amount. With null labels
	 * the summary has no items. Slot 2 is also where addDailyReport puts reports two days old, so
	 * whichever call runs last wins that slot.
	 */
	public void addSummaryReport(final SeriesResponse response,long operatorId, final String code, final String description) {
		SellerDays group = getOrCreateGroup(operatorId);
		CartSummary sumary = new CartSummary();
		sumary.setCount(response.getCount());
		sumary.setAmount(response.getMinimum());
		sumary.setTotalAmount(response.getMaximum());
		sumary.setDescription(description);
		sumary.setCode(code);
		if (response.getLabels() != null) {
			for (int index = 0, limit = response.getLabels().length; index < limit; index++) {
				// Every parallel array is indexed up to the labels length, so each must be at
				// least that long or an ArrayIndexOutOfBoundsException is thrown.
				sumary.addItem(new SaleItem(response.getNames()[index], response.getCodes()[index], response.getLabels()[index],
					response.getMinValues()[index], response.getMaxValues()[index], response.getIds()[index],
								 response.getAverages()[index], response.getTotals()[index]));
			}
		}
		// the summary report is always kept in slot 2
		this.dailyReports.append(2, sumary);
		group.setDay(2, sumary);
	}
	
	public void addDailyReport(final SeriesResponse response,long operatorId, final String code) {
		SellerDays group = getOrCreateGroup(operatorId);
		CartSummary sumary = new CartSummary();
		// Stays 0 when the code does not parse, so an unparseable code is filed as today's report.
		int day=0;
		try {
			// whole days between the server time and the report date
			final long distance = GenericMSellerApp.getInstance().getServerTime();
			long days = distance - (dateFormat.parse(code).getTime());
			// Integer division truncates toward zero: 50 hours gives 180000000 / 86400000 = 2, so
			// slot 2; a date 10 hours ahead gives a negative difference that truncates to 0, so
			// slot 0.
			day = (int) (days / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sumary.setCount(response.getCount());
		sumary.setAmount(response.getMinimum());
		sumary.setTotalAmount(response.getMaximum());
		sumary.setDescription(code);
		sumary.setCode(code);
		if (response.getLabels() != null) {
			for (int index = 0, limit = response.getLabels().length; index < limit; index++) {
				sumary.addItem(new SaleItem(response.getNames()[index], response.getCodes()[index], response.getLabels()[index],
					response.getMinValues()[index], response.getMaxValues()[index], response.getIds()[index], response.getAverages()[index], response.getTotals()[index]));
			}
		}
		// Other day values are not stored, though the group was already created above.
		if (day >= 0 && day <= 2) {
			this.dailyReports.append(day, sumary);
			group.setDay(day, sumary);
		}
	}
	
	/**
	 * SparseArray.append falls back to a sorted insert when the key is not the largest, so ids may
	 * arrive in any order.
	 */
	private SellerDays getOrCreateGroup(long groupId) {
		if (this.reportsById.get(groupId) == null) {
			this.reportsById.append(groupId, new SellerDays(groupId));
		}
		return this.reportsById.get(groupId);
	}
	
	/**
	 * Behaves like getOrCreateGroup, so reading an unknown id also adds an empty group.
	 */
	public SellerDays getGroup(long groupId){
		if (this.reportsById.get(groupId) == null) {
			this.reportsById.append(groupId, new SellerDays(groupId));
		}
		return this.reportsById.get(groupId);
	}

	/**
	 * Throws NullPointerException if nothing was stored for that day. Note that getCount and
	 * getRate take their arguments in the opposite order.
	 */
	public double getAmount(final int day, final String itemCode) {
		return this.dailyReports.get(day).sumOfQuantities(itemCode);
	}

	public long getCount(final String itemCode,  final int day) {
		return this.dailyReports.get(day).countItems(itemCode);
	}

	public double getRate(final String itemCode,  final int day) {
		return this.dailyReports.get(day).sumAmounts(itemCode);
	}
}
