/*
 * Routes a tap on a list row by the type of record behind it. Sub-agents with a non-negative id
 * open their details screen for a result, linked records go to the fragment, and other rows do
 * nothing.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import wit.sire.mSeller.common.model.LinkedRecord;
import wit.sire.mSeller.common.model.NamedRecord;
import wit.sire.mSeller.common.model.SubAgentInfo;
import wit.sire.mSeller.ui.details.SubAgentDetailsActivity;

class SubAgentListItemClickListener implements AdapterView.OnItemClickListener {

    final SubAgentListFragment fragment;

    SubAgentListItemClickListener(SubAgentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires every adapter item to be a NamedRecord.
        NamedRecord record = (NamedRecord) fragment.adapter.getItem(position);
        // A SubAgentInfo with a negative id falls through to the LinkedRecord test and opens
        // nothing unless it is also a LinkedRecord.
        if (record instanceof SubAgentInfo && record.getId() >= 0) {
            Intent i = new Intent(fragment.getActivity(), SubAgentDetailsActivity.class);
            // The details screen reads the id from the subAgentId extra.
            i.putExtra("subAgentId", record.getId());
            // The result comes back to the host activity under request code 99.
            fragment.getActivity().startActivityForResult(i, 99);
        } else if (record instanceof LinkedRecord) {
            fragment.openLinkedRecord((LinkedRecord) record);
        }
    }
}
