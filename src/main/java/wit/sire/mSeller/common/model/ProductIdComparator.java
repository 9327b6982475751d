/*
 * Orders ProductRule objects by ascending id; any other type throws ClassCastException.
 */
package wit.sire.mSeller.common.model;

import java.util.Comparator;

class ProductIdComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		ProductRule left = (ProductRule) lhs;
		ProductRule right = (ProductRule) rhs;
		return left.getId().compareTo(right.getId());
	}
}
