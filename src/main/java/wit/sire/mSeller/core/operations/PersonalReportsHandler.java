package wit.sire.mSeller.core.operations;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

import app.operation.model.TransactionDetails;
import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.BulkSeriesResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

/**
 * 
 * This class is the business logic controller used to retrieve a list of
 * PersonalReports. All the decision making is done here and the request
 * itself is sent by MessageTask.
 * 
 * When a single day is requested and fewer than two days are stored, the
 * previous day is requested as well.
 * 
 */
public class PersonalReportsHandler extends OperationHandler {

	/**
	 * The cache is fetched once, when the handler is created.
	 */
	private RecentSalesCache reportSession = RecentSalesCache.getInstance();
	private String fromDate;
	private String toDate;

	/**
	 * This method is called when the reply to the request arrives. The
	 * ScopedValue result wrapper is unpacked and the outcome is reported to the
	 * callback.
	 */
	@Override
	public void onResponse(ScopedValue<BaseResponse> result) {

		if (result != null && result.getIds() != null) {
			// success is true when code 0 was present; 0 is removed from the codes.
			boolean success = result.getIds().remove(0);
			if (success) {
				// Equal formatted bounds mean a single day; two null dates format to "" and count
				// as one day too. toDate is read as a pattern here.
				if(fromDate.matches(toDate))
				{
					reportSession.addDay(((BulkSeriesResponse)result.getValue()), this.fromDate);

					// While fewer than two days are stored, a new handler asks for the day before
					// the server time, not before the requested day. That handler repeats this
					// check with the same callback, and this one does not call back.
					if(reportSession.getDayCount() < 2)
					{
						PersonalReportsHandler personalReportsHandler = new PersonalReportsHandler();

						Calendar oneDayPrior = CalendarFactory.create();
						oneDayPrior.setTimeInMillis(GenericMSellerApp.getInstance().getServerTime());
						oneDayPrior.add(Calendar.DAY_OF_MONTH, -1);

						personalReportsHandler.requestReport(callback, context, oneDayPrior.getTime(), oneDayPrior.getTime(), false);
					}
					else
					{
						// The update stamp is set only once two days are held.
						reportSession.setLastUpdated(GenericMSellerApp.getInstance().initSequence());

						if (enabled)
							callback.onItemSelected(new TransactionContext(operationId, result.getIds(), success, result.getLabel()));
					}
				}
				else
				{
					Date fromDay = new Date();
					fromDay.setTime(0);

					// A range reply is stored under both bounds, and the callback is answered
					// right away.
					reportSession.addRangedDay(((BulkSeriesResponse)result.getValue()), fromDate, toDate);

					if (enabled)
						callback.onItemSelected(new TransactionContext(operationId, result.getIds(), success, result.getLabel()));

				}
			} else {
				if(enabled) 
					callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result.getLabel()));
			}

		} else {
			if(enabled)
				callback.onItemSelected(new TransactionContext(operationId, new LinkedHashSet<Integer>(Arrays.asList(-1)), false, result != null ? result.getLabel() : null));
		}
	}

	public void requestReport(ChoiceCallback callback, Context context, Date date, Date recentleSeen, boolean compact) {
		operationId = 24;
		this.callback = callback;
		this.context = context;

		GenericMSellerApp ca = GenericMSellerApp.getInstance();
		AccountProfile cu = ca.getCurrentUser();
		// In SimpleDateFormat a doubled quote prints one apostrophe, so the default pattern
		// separates day, month and year with apostrophes.
		DateFormat df = new SimpleDateFormat(ca.getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());

		// A null date is sent as an empty string.
		fromDate = date == null ? "" : df.format(date);
		toDate = recentleSeen == null ? "" : df.format(recentleSeen);

		// The user's serial must parse as a long, or this throws NumberFormatException.
		TransactionDetails req = new TransactionDetails(operationId, Long.parseLong(cu.getSerial()), fromDate, toDate, compact ? "1" : "0");
		new MessageTask(this).execute(req);

	}
}
