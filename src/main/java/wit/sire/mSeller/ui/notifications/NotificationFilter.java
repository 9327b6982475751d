/*
 * Filters rows against the full cache list, not the rows currently shown, and passes the matches
 * to the adapter's setItems. Filter runs performFiltering on a worker thread and publishResults on
 * the UI thread.
 */
package wit.sire.mSeller.ui.notifications;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.NamedEntity;

class NotificationFilter extends Filter {
	final EntityNotificationsActivity.NotificationsAdapter adapter;
	
	NotificationFilter(EntityNotificationsActivity.NotificationsAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();
		ArrayList<NamedEntity> filteredItems = new ArrayList<NamedEntity>();
		for (NamedEntity entity : this.adapter.manager.getModels()) {
			// Name matching is case-insensitive with Locale.US, so results do not depend on the
			// device locale; ids match as substrings of their decimal text, so "12" matches id
			// 3124. A null constraint throws on toString.
			if ((entity.getName() != null && entity.getName()
					.toLowerCase(Locale.US)
					.contains(constraint.toString().toLowerCase(Locale.US)))
					|| (entity.getId() != null && entity.getId()
							.toString().contains(constraint.toString()))) {
				filteredItems.add(entity);
			}
		}
		filterResults.values = filteredItems;
		filterResults.count = filteredItems.size();
		return filterResults;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence arg0, FilterResults results) {
		this.adapter.setItems((ArrayList<NamedEntity>) results.values);
	}

}
