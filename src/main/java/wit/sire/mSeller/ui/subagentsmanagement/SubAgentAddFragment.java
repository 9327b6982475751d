/*
 * Collects three text fields, requires the first and third to be non-empty, and sends all three
 * through CreateOrEditSubAgentHandler with subAgentId. The reply arrives in onItemSelected.
 * Contexts allowing id 66 or 1015 only bring the button back. Any other enabled result locks the
 * form, relabels the button as finish and reports the saved values to the host. A disabled result
 * opens the response dialog. onDestroy disables any pending handler.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.SubAgentInfo;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.core.operations.CreateOrEditSubAgentHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.fragments.BaseFragment;

/**
 * Adds a sub-agent ("subAgentId" -1) or edits the one given as "subAgentInfo", through op 51.
 * A host implementing OnSubAgentUpdatedListener is told about the saved data.
 */
public class SubAgentAddFragment extends BaseFragment {

	/**
	 * The host is tested with instanceof, so implementing this is optional; hosts that do get the
	 * saved values after a successful save.
	 */
	public interface OnSubAgentUpdatedListener {
		void onSubAgentUpdated(SubAgentInfo subAgentInfo);
	}

	// name is the first input and address the third.
	EditText nameInput, addressInput, firstInput, secondInput, thirdInput;
	/**
	 * Holds the most recent hint dialog opened by showHint.
	 */
	Dialog pickerDialog;
	/**
	 * Set only when an enabled result arrives, and never reset to false in this class.
	 */
	boolean addCompleted = false;
	/**
	 * Stays -1 when there are no arguments or the key is missing, and is passed to the handler
	 * unchanged.
	 */
	private long subAgentId = -1;
	private SubAgentInfo subAgentInfo;
	private Button submitButton;
	private CreateOrEditSubAgentHandler handler;

	/**
	 * Static entry point that just runs submit on the given fragment.
	 */
	static void submitSubAgent(SubAgentAddFragment fragment) {
		fragment.submit();
	}

	// Shows the invalid-field message; its button refocuses the input at index.
	static void showHint(SubAgentAddFragment fragment, String text, int index) {
		MessageDialog hintDialog = new MessageDialog(fragment.getActivity(), fragment.getActivity());
		hintDialog.showErrorMessage(fragment.getString(R.string.managementSubAgentAddInvalidMessage, text), null);
		hintDialog.setCloseListener(new SubAgentAddInputPickerListener(fragment, index));
		// Stored on the fragment so the open dialog can be reached after show.
		fragment.pickerDialog = hintDialog;
		hintDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_manage_sub_agent_add, container, false);

		if (getArguments() != null) {
			// Both arguments are optional; without them the form starts empty.
			subAgentId = getArguments().getLong("subAgentId", -1);
			subAgentInfo = getArguments().getParcelable("subAgentInfo");
		}

		// The chained assignments alias the fields: nameInput and firstInput are one view, and
		// addressInput and thirdInput another, so validation and sending read identical text.
		nameInput = firstInput = (EditText) rootView.findViewById(R.id.subAgentFirstName);
		secondInput = (EditText) rootView.findViewById(R.id.subAgentLastName);
		addressInput = thirdInput = (EditText) rootView.findViewById(R.id.subAgentAddress);
		submitButton = (Button) rootView.findViewById(R.id.subAgentAddButton);

		nameInput.setOnFocusChangeListener(new NameFocusListener(this));
		nameInput.setOnEditorActionListener(new NameEditorActionListener(this));
		addressInput.setOnFocusChangeListener(new AddressFocusListener(this));
		addressInput.setOnEditorActionListener(new SubAgentAddEditorActionListener(this));
		submitButton.setOnClickListener(new SubAgentAddSubmitClickListener(this));

		// In edit mode the fields are filled from the record's name, email and phone getters.
		if (subAgentInfo != null) {
			firstInput.setText(subAgentInfo.getName());
			secondInput.setText(subAgentInfo.getEmail());
			thirdInput.setText(subAgentInfo.getPhone());
		}

		return rootView;
	}

	void submit() {
		// Name is checked first, then address. Only the first empty field gets a hint, and nothing
		// is sent. The second input is never checked, so it may be empty.
		if (nameInput.getText().length() <= 0) {
			nameInput.requestFocus();
			showHint(this, getString(R.string.managementSubAgentAddNameHint).toLowerCase(), 0);
			return;
		}
		if (addressInput.getText().length() <= 0) {
			addressInput.requestFocus();
			// Index 2 points the hint's close listener at the third input, as index 0 points it at
			// the first.
			showHint(this, getString(R.string.managementSubAgentAddAddressHint).toLowerCase(), 2);
			return;
		}
		// Hidden so the request cannot be sent twice; every onItemSelected path shows it again.
		submitButton.setVisibility(View.GONE);
		reloadFeedback();
		// A new handler is made on each submit, and only the latest one is kept for onDestroy to
		// disable.
		handler = new CreateOrEditSubAgentHandler();
		handler.requestCreateOrEditSubAgent(this, getActivity(), subAgentId, firstInput.getText().toString(),
				secondInput.getText().toString(), thirdInput.getText().toString());
	}

	@Override
	public void onItemSelected(TransactionContext transactionContext) {
		// For ids 66 or 1015 the button returns before the base handling runs. In the other branch
		// the base handling runs first.
		if (transactionContext.getAllowedIds().contains(66)
				|| transactionContext.getAllowedIds().contains(1015)) {
			submitButton.setVisibility(View.VISIBLE);
			super.onItemSelected(transactionContext);
		} else {
			super.onItemSelected(transactionContext);
			submitButton.setVisibility(View.VISIBLE);
			if (transactionContext.isEnabled()) {
				// An enabled result counts as a completed save: the agent cache type is reset and
				// the inputs become read-only.
				AgentCache.getInstance().resetType();
				addCompleted = true;
				submitButton.setText(R.string.finish);
				firstInput.setEnabled(false);
				secondInput.setEnabled(false);
				thirdInput.setEnabled(false);
				// The form has no commission or enabled flag, so these come from the edited
				// record, or null and FALSE when adding.
				if (getActivity() instanceof OnSubAgentUpdatedListener) {
					// The three inputs are the record's name, email and phone fields, as op 53 returns them.
					SubAgentInfo updated = new SubAgentInfo(subAgentId, firstInput.getText().toString(),
							secondInput.getText().toString(), thirdInput.getText().toString(),
							subAgentInfo == null ? null : subAgentInfo.getCommission(),
							subAgentInfo == null ? Boolean.FALSE : subAgentInfo.isEnabled());
					((OnSubAgentUpdatedListener) getActivity()).onSubAgentUpdated(updated);
				}
			} else {
				// Id 24 is removed from the allowed ids before they reach the response dialog.
				if (transactionContext.getAllowedIds() != null) {
					transactionContext.getAllowedIds().remove(24);
				}
				showResponseDialog(transactionContext, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Stops the latest handler before the base class tears the fragment down.
			handler.setEnabled(false);
		}
		super.onDestroy();
	}
}
