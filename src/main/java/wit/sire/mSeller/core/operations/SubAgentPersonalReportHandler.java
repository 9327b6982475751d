/*
 * Fetches a sub-agent's report (operation 55) for a day or a date range and, on success, files it
 * in the ReportStore before notifying the ChoiceCallback. execute stores the id, the formatted
 * dates and the range flag in fields that onResponse reads back, so one instance serves one
 * request at a time.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;

import app.operation.model.AccountLink;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;

import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.SeriesResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.ReportStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class SubAgentPersonalReportHandler extends OperationHandler
{
	private long sellerId;
	private String startDate;
	private String endDate;

	private ReportStore reportService = ReportStore.getInstance();
    /**
     * Copied from isBulkMode: false stores a daily report under the start date, and true stores a
     * summary for the start and end dates.
     */
    private boolean hasEndDate = false;
	
	public SubAgentPersonalReportHandler()
	{
	}

	@Override
	public void onResponse(ScopedValue<BaseResponse> response)
	{
		TransactionContext reference;

		if (response != null && response.getIds() != null)
		{
			boolean wasSuccessful = response.getIds().remove(0);
			if (wasSuccessful)
			{
				if (! hasEndDate)
				{
					// The store is written even when the handler is disabled, and the value must
					// be a SeriesResponse or the cast throws.
					reportService.addDailyReport((SeriesResponse) response.getValue(), sellerId, startDate);
				}
				else
				{
					reportService.addSummaryReport((SeriesResponse) response.getValue(), sellerId, startDate, endDate);
				}
				
				if (enabled)
				{
					reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
					callback.onItemSelected(reference);
				}
				return;
			}
			else
			{
				if (enabled)
				{
					LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
					// Without code 0, the server's codes are replaced by the single failure code
					// -1.
					reference = new TransactionContext(operationId, errors, false, response.getLabel());
				}
				else
				{
					return;
				}

				callback.onItemSelected(reference);
				return;
			}
		}
		else
		{
			if (enabled)
			{
				LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
				reference = new TransactionContext(operationId, errors, false, response != null ? response.getLabel() : null);
			}
			else
			{
				return;
			}
		}

		callback.onItemSelected(reference);
	}

	public void execute(ChoiceCallback callback, Context context, long serviceId, Date startDate, Date endDate, boolean isBulkMode)
	{
		operationId = 55;
		this.callback = callback;
		this.context = context;
		this.sellerId = serviceId;
        this.hasEndDate = isBulkMode;
		
		GenericMSellerApp app = GenericMSellerApp.getInstance();
		// The report_date_format property gives the pattern, and the default puts literal
		// apostrophes between a two-digit day, a two-digit month and a four-digit year.
		SimpleDateFormat dateFormat = new SimpleDateFormat(app.getPropertiesStore().getProperties().getProperty("report_date_format", "dd''MM''yyyy"), Locale.getDefault());
		
		// Null dates become empty strings, both in the request and in the fields used when the
		// report is stored.
		this.startDate = startDate != null ? dateFormat.format(startDate) : "";
		this.endDate = endDate != null ? dateFormat.format(endDate) : "";
		
		AccountLink request = new AccountLink(operationId, serviceId, this.startDate, this.endDate);

		MessageTask task = new MessageTask(this);
		task.execute(request);
	}
}
