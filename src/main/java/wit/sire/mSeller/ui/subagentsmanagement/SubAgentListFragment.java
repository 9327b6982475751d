/*
 * Shows sub-agents in a list that filters as text is typed. onActivityCreated either shows the
 * AgentCache items directly or starts a full fetch. Each fetch goes through startLoading, which
 * hides the list, shows feedback and creates a new GetSubAgentListHandler. Replies come back in
 * onItemSelected. It redraws from the cache, reapplies the typed text, and may offer a reload, a
 * retry or the loading of all ranges. The fullLoad flag marks the reply that ends a full fetch.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.LinkedRecord;
import wit.sire.mSeller.common.model.NamedRecord;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.core.AgentCache;
import wit.sire.mSeller.core.operations.GetSubAgentListHandler;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.ui.fragments.BaseFragment;

/**
 * Lists the sub-agents from AgentCache (op 53 when the cache is not fresh), filtered by the typed
 * name or id. Range entries (LinkedRecord) load their range when tapped.
 */
public class SubAgentListFragment extends BaseFragment {

	/**
	 * Receives filter output; the adapter implements it so SubAgentSearchFilter can hand back the
	 * matching records.
	 */
	public interface FilterResultListener {
		void updateResults(ArrayList<NamedRecord> results);
	}

	SubAgentListAdapter adapter;
	private EditText filterInput;
	private ListView listView;
	/**
	 * Replaced by startLoading on every load; only the latest handler is disabled when leaving or
	 * on destroy.
	 */
	private GetSubAgentListHandler listHandler;
	// true while a full list is loading
	private boolean fullLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_manage_sub_agent_list, container, false);
		filterInput = (EditText) rootView.findViewById(R.id.subAgentListFilter);
		listView = (ListView) rootView.findViewById(R.id.subAgentList);
		adapter = new SubAgentListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SubAgentListItemClickListener(this));
		filterInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke creates a new filter from the adapter and runs it on the whole
				// current text.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh cache is shown without any request; otherwise a full fetch starts.
		if (AgentCache.getInstance().isFresh()) {
			showList();
		} else {
			refreshList();
		}
	}

	void refreshList() {
		// Set before the fetch so that onItemSelected can tell that a full load has just finished.
		fullLoad = true;
		// startLoading must come first, because it creates the handler the next line uses.
		startLoading();
		listHandler.fetchFullList(this);
	}

	void openLinkedRecord(LinkedRecord record) {
		startLoading();
		// Loads only this range, using the cache's current response type and the record's original
		// and parent ids.
		listHandler.fetchPartition(this, AgentCache.getInstance().getResponseType(), record.getOriginalId(), record.getParentId());
	}

	/**
	 * Starts the request that loads everything; SubAgentListConfirmListener holds this fragment
	 * for the slow-operation dialog.
	 */
	void onConfirmed() {
		startLoading();
		listHandler.requestLoadAll(this);
	}

	/**
	 * Stops the pending handler and hides the soft keyboard; this needs the fragment to still be
	 * attached to its activity.
	 */
	void prepareToLeave() {
		if (listHandler != null) {
			listHandler.setEnabled(false);
		}
		if (getActivity().getCurrentFocus() != null) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void startLoading() {
		// INVISIBLE keeps the list's space in the layout while loading.
		listView.setVisibility(View.INVISIBLE);
		reloadFeedback();
		listHandler = new GetSubAgentListHandler();
	}

	private void showList() {
		// The cache list is copied, so filtering never changes AgentCache, and a null cache list
		// becomes an empty one.
		adapter.updateResults(AgentCache.getInstance().getItems() == null
				? new ArrayList<NamedRecord>() : new ArrayList<>(AgentCache.getInstance().getItems()));
		// updateResults replaced the rows with the full set, so the typed text has to be applied
		// again.
		if (filterInput.getText().length() > 0) {
			adapter.getFilter().filter(filterInput.getText());
		}
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(TransactionContext transactionContext) {
		// Ids 66 or 1015 go straight to BaseFragment. Feedback is left in place and the list is
		// not redrawn.
		if (transactionContext.getAllowedIds().contains(66)
				|| transactionContext.getAllowedIds().contains(1015)) {
			super.onItemSelected(transactionContext);
			return;
		}
		clearFeedback();
		// The flag is read and then cleared, so only the reply that ends a full load can open the
		// load-all dialog.
		boolean wasFullLoad = fullLoad;
		fullLoad = false;
		// Redrawn from the cache whether the result is enabled or not.
		showList();
		if (transactionContext.isEnabled()) {
			// Example: a full load ends with records cached and no id 1012, so wasFullLoad is true
			// and the records are non-empty, and the slow-operation dialog opens. A range load has
			// fullLoad false and opens no dialog.
			if (transactionContext.getAllowedIds().contains(1012)) {
				// The list changed on the server while its ranges were loading.
				dialog = new MessageDialog(getActivity(), getActivity());
				dialog.showErrorMessage(transactionContext.getLabel(), transactionContext.getAllowedIds());
				dialog.setCloseListener(new SubAgentListRefreshListener(this, dialog));
				dialog.show();
			} else if (wasFullLoad && !AgentCache.getInstance().getRecords().isEmpty()) {
				// Ranges left unloaded are all fetched after the user is told it may take a while.
				dialog = new MessageDialog(getActivity(), getActivity());
				dialog.showErrorMessage(getString(R.string.managementSubAgentListSlowOperationMessage), null);
				dialog.setCloseListener(new SubAgentListConfirmListener(this, dialog));
				dialog.show();
			}
		} else {
			// Id 24 is removed before the ids reach the yes/no dialog.
			transactionContext.getAllowedIds().remove(24);
			// Yes retries the load, no leaves the list.
			dialog = new MessageDialog(getActivity(), 1, getActivity());
			dialog.showErrorMessage(transactionContext.getLabel(), transactionContext.getAllowedIds());
			dialog.setYesListener(new SubAgentListRefreshListener(this, dialog));
			dialog.setNoListener(new SubAgentListBackListener(this));
			dialog.show();
		}
	}

	@Override
	public void onDestroy() {
		// Same handler shutdown as prepareToLeave, without touching the keyboard.
		if (listHandler != null) {
			listHandler.setEnabled(false);
		}
		super.onDestroy();
	}

	/**
	 * Holds the rows now shown; updateResults swaps in the whole list or the filter's matches.
	 */
	class SubAgentListAdapter extends BaseAdapter implements Filterable, FilterResultListener {

		private ArrayList<NamedRecord> items = new ArrayList<>();

		@Override
		public void updateResults(ArrayList<NamedRecord> results) {
			items = results;
			notifyDataSetChanged();
		}

		@Override
		public Filter getFilter() {
			// Returns a new filter on every call, bound to this adapter as its result listener.
			return new SubAgentSearchFilter(this);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids change whenever filtering reorders or removes
			// rows.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only its name text is set again.
			View view = convertView != null ? convertView
					: getActivity().getLayoutInflater().inflate(R.layout.sub_agent_list_item, parent, false);
			NamedRecord record = items.get(position);
			((TextView) view.findViewById(R.id.subAgentName)).setText(record.getName() == null || record.getName().isEmpty()
					? String.valueOf(record.getId()) : record.getName());
			return view;
		}
	}
}
