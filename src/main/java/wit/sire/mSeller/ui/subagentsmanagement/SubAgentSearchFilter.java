/*
 * Filters the cached agent list off the UI thread. It keeps each record whose name contains the
 * typed text, ignoring case, or whose id's text contains it, and passes the matches to the list
 * fragment's result listener on the UI thread.
 */
package wit.sire.mSeller.ui.subagentsmanagement;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.NamedRecord;
import wit.sire.mSeller.core.AgentCache;

class SubAgentSearchFilter extends Filter {

    final SubAgentListFragment.FilterResultListener resultListener;

    SubAgentSearchFilter(SubAgentListFragment.FilterResultListener resultListener) {
        super();
        this.resultListener = resultListener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A fresh list is built on every run; an empty constraint matches every record with a
        // non-null name or id, because any string contains the empty string.
        ArrayList<NamedRecord> tempList = new ArrayList<>();
        for (NamedRecord item : AgentCache.getInstance().getItems()) {
            // Both sides are lower-cased with Locale.US, so the match does not depend on the
            // device locale; ids are compared as text, so "12" matches an id of 3120.
            if ((item.getName() != null && item.getName().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US)))
                    || (item.getId() != null && item.getId().toString().contains(constraint.toString()))) {
                tempList.add(item);
            }
        }
        filterResults.values = tempList;
        filterResults.count = tempList.size();
        return filterResults;
    }

    /**
     * Notify about filtered list to ui
     *
     * @param constraint text
     * @param results    filtered result
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The unchecked cast relies on performFiltering always storing an ArrayList of NamedRecord
        // in values.
        resultListener.updateResults((ArrayList<NamedRecord>) results.values);
    }
}
