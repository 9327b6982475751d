/*
 * Lets the user type a sub-agent id, checks it, and asks GetSubAgentByIdHandler for that sub-agent
 * while the continue button is hidden. onItemSelected shows the button again on every path. On an
 * enabled context it opens SubAgentDetailsActivity with the returned SubAgentInfo; otherwise it
 * shows the response label or a not-found message. The keyboard is forced open on resume, and
 * updateSearchInput reopens it after a message is closed.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.SubAgentInfo;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.operations.GetSubAgentByIdHandler;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.details.SubAgentDetailsActivity;
import wit.sire.mSeller.ui.fragments.BaseFragment;

public class SubAgentSearchFragment extends BaseFragment {
	private View rootView;

	CustomEditText idInput;
	Button continueButton;

	/*
	 * VALIDATES THE TYPED ID AND STARTS THE SUB-AGENT SEARCH
	 */
	static void searchSubAgent(SubAgentSearchFragment fragment) {
		// Null or empty input shows the empty-id message. Text that Long.parseLong rejects, such
		// as "12a" or a value above Long.MAX_VALUE, shows the invalid-value message with a refocus
		// listener.
		String message;
		View.OnClickListener listener;
		if (fragment.idInput.getText() != null
				&& !ViewUtils.isTextEmpty(fragment.idInput)) {
			Long subAgentId;
			try {
				subAgentId = Long.parseLong(fragment.idInput.getText()
						.toString());
			} catch (Exception e) {
				message = fragment.getString(
						R.string.managementSubAgentAddInvalidMessage,
						fragment.getString(R.string.managementSubAgentSearchIDHint));
				listener = new SubAgentSearchRefocusListener(fragment);
				fragment.showMessage(message, listener);
				return;
			}
			// The button stays hidden until onItemSelected shows it again.
			fragment.continueButton.setVisibility(View.GONE);
			new GetSubAgentByIdHandler().requestSubAgent(fragment, subAgentId);
			fragment.reloadFeedback();
			return;
		}
		message = fragment.getString(R.string.managementSubAgentSearchEmptyId);
		listener = new SubAgentSearchFocusListener(fragment);
		fragment.showMessage(message, listener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.fragment_manage_sub_agent_search, container, false);
		idInput = (CustomEditText) rootView
				.findViewById(R.id.subAgentSearchID);
		continueButton = (Button) rootView
				.findViewById(R.id.subAgentSearchContinueButton);
		if (continueButton != null) {
			continueButton
					.setOnClickListener(new SubAgentSearchHideKeyboardListener(
							this));
		}

		return rootView;
	}

	/*
	 * ON TRANSACTION CONTEXT ITEM RESPONSE
	 */
	@Override
	public void onItemSelected(TransactionContext transactionContext) {

		// CHECK IF IT'S DEFAULTHANDLING OR SUBAGENT SEARCH SCREEN RESPONSE
		if (transactionContext.getAllowedIds().contains(66)
				|| transactionContext.getAllowedIds().contains(1015)) {
			// Contexts whose allowed ids include 66 or 1015 go to base handling; every path makes
			// the continue button visible again.
			continueButton.setVisibility(View.VISIBLE);
			super.onItemSelected(transactionContext);
		} else {
			this.clearFeedback();

			continueButton.setVisibility(View.VISIBLE);

			if (transactionContext.isEnabled()) {

				// INICIAR SUBAGENTDETAILSACTIVITY
				Intent newIntent = new Intent(getActivity(),
						SubAgentDetailsActivity.class);
				// The payload is cast to SubAgentInfo, so an enabled response must carry one.
				newIntent.putExtra("subAgentInfo",
						(SubAgentInfo) transactionContext.getPayload());
				startActivity(newIntent);

			} else {

				if (transactionContext.getAllowedIds() != null) {
					// Id 24 is removed from the allowed ids, when there are any, before the
					// message is built.
					transactionContext.getAllowedIds().remove(24);
				}

				// A non-null, non-empty response label is shown as is; otherwise the not-found
				// text.
				String message = transactionContext.getLabel() != null
						&& !transactionContext.getLabel().isEmpty() ? transactionContext
						.getLabel() : getString(R.string.managementSubAgentSearchNotFound);
				this.showMessage(message, new SubAgentSearchClearListener(this));
			}
		}
	}

	// Closes the message dialog and reopens the keyboard on the id input.
	void updateSearchInput() {
		dismissDialog();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard on the id field without forcing it.
		imm.showSoftInput(idInput, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (idInput != null) {
			idInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard on the focused id field each time the fragment
			// resumes.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

}
