/*
 * Shows the personal sales report and fetches it on create only when initSequence returns a value
 * above the cache's last-updated value. While a fetch runs the report pager is hidden; without a
 * fetch the feedback view is hidden instead. Responses come through onItemSelected, which routes
 * them by allowed IDs and the enabled flag.
 */
package wit.sire.mSeller.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.RecentSalesCache;
import wit.sire.mSeller.core.operations.PersonalReportsHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class PersonalReportActivity extends BaseActivity {

	
	/**
	 * Shared by every instance of the activity and reset to the server time in each onCreate.
	 */
	private static final Calendar calendar = wit.sire.mSeller.utils.CalendarFactory.getInstance();
	
	private static final DecimalFormatSymbols dfs = new DecimalFormatSymbols();
	private final SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy", Locale.getDefault());
	
	private PersonalReportsHandler reportsHandler;
	private static RecentSalesCache reportService = RecentSalesCache.getInstance();

	@Override
	public void onItemSelected(TransactionContext context) {
		
		attachFeedback();
		
		// A context whose allowed IDs include 66 or 1015 goes to the base handler. An enabled one
		// stores the current sequence as last-updated, so the next onCreate skips the fetch.
		// Otherwise, ignored codes get an update prompt or message, and anything else gets the
		// reports-unavailable dialog.
		if(context.getAllowedIds().contains(66) || context.getAllowedIds().contains(1015) ) {
			super.onItemSelected(context);
		} else if(context.isEnabled() ) {
			RecentSalesCache.getInstance().setLastUpdated(MSeller.getInstance().initSequence());
		} else if (containsIgnoredCode(context)){
			showUpdateOrMessage(context);
		} else {

			dialog = new MessageDialog(this, this );
			dialog.setMessage(this.getString(R.string.reports_unavailable));
			dialog.setCloseListener(new PersonalReportDismissListener(this));
			dialog.show();
		}
		
		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.fragment_report_scrollable);
		
		final View rootLayout = findViewById(R.id.scrollablebaselayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// set calendar to server time
		calendar.setTimeInMillis( MSeller.getInstance().getServerTime());
		
		if(MSeller.getInstance().initSequence() > reportService.getLastUpdated()) {
			attachFeedbackDefault();
			final View contentLayout = rootLayout.findViewById(R.id.reportpager);
			contentLayout.setVisibility(View.GONE);
			reportsHandler= new PersonalReportsHandler();
			// The start and end dates are both the current server time, so the request covers a
			// single day.
			reportsHandler.requestReport(this, this,calendar.getTime(), calendar.getTime(),false);
		} else {
			final View feedbackLayout = rootLayout.findViewById(R.id.feedback_frag);
			feedbackLayout.setVisibility(View.GONE);
		}
			
	}

	@Override
	public void onDestroy() {
		if(reportsHandler != null) {
			// The handler is disabled and any open dialog dismissed before the base onDestroy
			// runs.
			reportsHandler.setEnabled(false);
		}
		
		if(dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	

	
}
