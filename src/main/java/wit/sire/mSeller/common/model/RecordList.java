/*
 * Keeps SoldProduct items in insertion order in a list and also in a sparse array keyed by id for
 * direct lookup.
 */
package wit.sire.mSeller.common.model;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Collections;

public class RecordList extends CartSummary {

	private ArrayList<SoldProduct> items2;
	private LongSparseArray<SoldProduct> itemsById;

	{
		items2 = new ArrayList<SoldProduct>();
		itemsById = new LongSparseArray<SoldProduct>(10);
	}

	public void add(SoldProduct item) {
		items2.add(item);
		// A repeated id adds a second list entry, but the array keeps only the latest item for
		// that id.
		itemsById.append(item.id, item);
	}

	public void clear() {
		// Replaces both containers rather than emptying them, so a list obtained earlier from
		// getItems keeps its old items.
		items2 = new ArrayList<SoldProduct>();
		itemsById = new LongSparseArray<SoldProduct>(10);
	}

	public SoldProduct findById(long productId) {
		return itemsById.get(productId);
	}

	public ArrayList<SoldProduct> getItems() {
		return items2;
	}

	public void sort() {
		// Reorders only the list; lookups by id are unaffected.
		Collections.sort(items2);
	}
}
