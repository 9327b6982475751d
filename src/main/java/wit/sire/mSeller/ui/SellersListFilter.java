/*
 * Filter for the sellers list: performFiltering scans the adapter's sellerCache entries for
 * matches on name or id, and publishResults hands the matches to the adapter's buildSections.
 * Android runs the first on a worker thread and the second on the UI thread.
 */
package wit.sire.mSeller.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.ProductDetails;

class SellersListFilter extends Filter {
    final SellersListActivity.SellersAdapter adapter;

    SellersListFilter(SellersListActivity.SellersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults result = new FilterResults();
        ArrayList<ProductDetails> filteredArrayNames = new ArrayList<>();

        for (ProductDetails seller : adapter.sellerCache.getEntries()) {
            // Name matches ignore case using US locale rules, while the id match is on its plain
            // string form; e.g. query "ab" matches name "Abby", and query "12" matches id 3120. An
            // empty query keeps every entry whose name or id is non-null.
            if ((seller.getName() != null
                    && seller.getName().toLowerCase(Locale.US).contains(charSequence.toString()
                    .toLowerCase(Locale.US))) || (seller.getId() != null
                    && seller.getId().toString().contains(charSequence.toString()))) {
                filteredArrayNames.add(seller);
            }
        }

        result.values = filteredArrayNames;
        result.count = filteredArrayNames.size();

        return result;
    }

    @Override
    protected void publishResults(CharSequence s, FilterResults results) {
        // The unchecked cast relies on performFiltering storing an ArrayList of ProductDetails in
        // values.
        adapter.buildSections((ArrayList<ProductDetails>) results.values);
    }
}
