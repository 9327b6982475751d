/*
 * Screen for moving a typed number of units to one sub-agent, whose id comes from the subAgentId
 * extra. submit and confirmTransfer parse the typed value, then show a confirmation dialog
 * carrying the server amount, or an error dialog. Responses come back through onItemSelected,
 * where each success adds the pending units to a running total. Leaving with Back returns that
 * total as transferredAmount with RESULT_OK when it is non-zero.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.core.operations.SubAgentTransferPlafondHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.ExTextView;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;

public class SubAgentTransferPlafondActivity extends BaseActivity {

	ExTextView unitsEdit;
	Button backButton, continueButton;
	Long subAgentId;
	/**
	 * Set false by each confirmTransfer call and true once onItemSelected handles a response
	 * outside base handling.
	 */
	boolean awaitingResponse = false;
	/**
	 * Units of the pending transfer, parsed in confirmTransfer and reset to 0 after a successful
	 * response.
	 */
	long transferUnits;
	/**
	 * Sum of units from successful responses on this screen, returned to the caller on Back.
	 */
	private long transferredTotal;
	SubAgentTransferPlafondHandler transferHandler;

	// Validates the typed value and asks the user to confirm the transfer.
	static void confirmTransfer(SubAgentTransferPlafondActivity activity) {
		activity.awaitingResponse = false;
		// Hides the keyboard only when the window has a focused view and a focus token exists.
		if (activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null
				&& activity.getWindow() != null && activity.getWindow().getCurrentFocus() != null
				&& ViewUtils.getFocusToken(activity) != null) {
			ViewUtils.hideKeyboard(activity,
					(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), 0);
		}
		boolean validValue = false;
		try {
			// Long.valueOf throws NumberFormatException on empty or non-numeric text, leaving
			// validValue false; the nine-character filter set in onCreate keeps typed digits
			// within long range.
			activity.transferUnits = Long.valueOf(activity.unitsEdit.getText().toString());
			validValue = true;
		} catch (NumberFormatException | NullPointerException e) {
		}
		if (validValue) {
			// The amount sent is the typed units times the server.value.divider property: with a
			// divider of 100, 25 units give 2500. The message shows the typed text, the units
			// label and the sub-agent id.
			long serverAmount = Long.parseLong(AppProperties.getInstance().getString("server.value.divider"))
					* activity.transferUnits;
			activity.dialog = new MessageDialog(activity, 1, activity);
			String typedValue = activity.unitsEdit.getText().toString();
			String unitsSuffix = ViewUtils.newBuilder(" ")
					.append(activity.getResources().getString(R.string.local_units)).toString();
			activity.dialog.setMessage(activity.getString(R.string.managementSubAgentTransferConfirmation,
					ViewUtils.concat(typedValue, unitsSuffix), activity.subAgentId));
			activity.dialog.setPositiveListener(new TransferConfirmListener(activity, serverAmount));
			activity.dialog.setNegativeListener(new TransferCancelListener(activity));
		} else {
			// Invalid input gets an error dialog with code 4, whose button goes to
			// InvalidValueListener.
			activity.dialog = new MessageDialog(activity, activity);
			activity.dialog.setErrorCode(4);
			activity.dialog.setButtonListener(new InvalidValueListener(activity));
		}
		activity.dialog.show();
	}

	void submit() {
		confirmTransfer(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			// getLong gives 0 for a missing key; with no extras at all, subAgentId stays null.
			subAgentId = intent.getExtras().getLong("subAgentId");
			if (subAgentId == 0L) {
			}
		}
		this.setContentView(R.layout.activity_manage_sub_agents_transfer_plafond);
		unitsEdit = (ExTextView) findViewById(R.id.valueUnitsEdit);

		if (unitsEdit != null) {
			unitsEdit.setSuffix(ViewUtils.newBuilder(" ")
					.append(getString(R.string.local_units)).toString());
			
			unitsEdit
					.setHint(getString(R.string.valorutt,getString(R.string.local_units)));
			unitsEdit
					.setOnEditorActionListener(new SubAgentTransferPlafondEditorListener(
							this));
			this.unitsEdit
					.addTextChangedListener(new UnitsTextWatcher(this));
		}
		// setFilters replaces the whole list, so the existing filters are copied and a
		// nine-character LengthFilter is added at the end.
		InputFilter[] filters = Arrays.copyOf(this.unitsEdit.getFilters(),
				this.unitsEdit.getFilters().length+1);
		filters[this.unitsEdit.getFilters().length] = new InputFilter.LengthFilter(9);
		this.unitsEdit.setFilters(filters);

		// set transfer plafond message
		TextView textView = (TextView) findViewById(R.id.valuttlabel);
		if (textView != null){
			textView.setText(getString(R.string.valorutt,getString(R.string.local_units)));
		}

		unitsEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		/*
		 * All initialisation for action bar
		 */
		ActionBar bar = this.getSupportActionBar();
		bar.setCustomView(R.layout.layoutcontinue);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		backButton = (Button) bar.getCustomView().findViewById(R.id.actionButtonBack);
		backButton.setOnClickListener(new BackButtonListener(this));

		continueButton = (Button) bar.getCustomView().findViewById(R.id.actionButtonCont);
		continueButton.setOnClickListener(new ContinueButtonListener(this));


		TextView screenTitle = ((TextView) bar.getCustomView().findViewById(R.id.screenTitle));
		screenTitle.setText(this.getResources().getString(
				R.string.managementSubAgentTransferPlafond));
		/*
		 * Action bar initialisation ends
		 */
	}

	@Override
	public void onItemSelected(TransactionContext transactionContext) {
		// Contexts whose allowed ids include 66 or 1015 only restore the continue button and go to
		// base handling.
		if (transactionContext.getAllowedIds().contains(66)
				|| transactionContext.getAllowedIds().contains(1015)) {
			continueButton.setVisibility(View.VISIBLE);
			super.onItemSelected(transactionContext);
		} else {
			super.onItemSelected(transactionContext);
			awaitingResponse = true;
			continueButton.setVisibility(View.VISIBLE);
			if (transactionContext.isEnabled()) {
				// On success the button text becomes finish and the pending units move into
				// transferredTotal, so transfers of 25 and then 40 leave 65.
				AgentCache.getInstance().resetType();
				continueButton.setText(this.getResources().getString(
						R.string.finish));
				this.transferredTotal += this.transferUnits;
				this.transferUnits = 0;
			} else {
				if (transactionContext.getAllowedIds() != null) {
					// Id 24 is removed from the allowed ids before the error is handled.
					transactionContext.getAllowedIds().remove(24);
				}
				
				// Failures carrying an ignored code go to showUpdateOrMessage. Other failures get
				// an error dialog showing the label and the remaining allowed ids, with
				// TransferErrorListener on its button.
				boolean exceptionIgnored = containsIgnoredCode(transactionContext);
				if (exceptionIgnored) {					
					showUpdateOrMessage(transactionContext);
				} else {
					dialog = new MessageDialog(this, this);
					dialog.showErrorMessage(transactionContext.getLabel(),
							transactionContext.getAllowedIds());
					dialog.setButtonListener(new TransferErrorListener(this));
					dialog.show();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		if(getWindow() != null && getWindow().getCurrentFocus() != null) {
				if (ViewUtils.getFocusToken(this) != null) {
						ViewUtils.hideKeyboard(this,
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE),
							0);
				}
		}

		// RESULT_OK with the total is set only when units were transferred; otherwise no result is
		// set here.
		if (this.transferredTotal != 0) {
			Intent intent = new Intent();
			intent.putExtra("transferredAmount", this.transferredTotal);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {

		if (transferHandler != null) {
			// Disables the handler, then dismisses any open dialog so its window does not outlive
			// the activity.
			transferHandler.setEnabled(false);
		}

		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
