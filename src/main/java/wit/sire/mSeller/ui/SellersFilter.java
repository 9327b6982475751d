package wit.sire.mSeller.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.BaseEntity;

/**
 * Android Filter for the sellers list. performFiltering builds the matching subset from the
 * adapter's model store, and publishResults hands that subset to the adapter.
 */
class SellersFilter extends Filter {
    final SellersListV2Activity.SellersListAdapter adapter;

    SellersFilter(SellersListV2Activity.SellersListAdapter adapter) {
        this.adapter = adapter;
    }

    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The list built in performFiltering replaces the adapter's items.
        this.adapter.setItems((ArrayList) results.values);
    }

    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList filtered = new ArrayList();
        // An empty constraint keeps every entity that has a name or an id, since any string
        // contains the empty string.
        for (BaseEntity entity : this.adapter.modelStore.getModels()) {
            // matches by name (case-insensitive) or by id
            if (entity.getName() != null && entity.getName().toLowerCase(Locale.US).contains(constraint.toString().toLowerCase(Locale.US))
                    || entity.getId() != null && entity.getId().toString().contains(constraint.toString())) {
                // A constraint of "12" keeps an entity with id 3125 as well as one named "Shop12".
                filtered.add(entity);
            }
        }
        results.values = filtered;
        // Count mirrors the list size so the Filter result is self-consistent.
        results.count = filtered.size();
        return results;
    }
}
