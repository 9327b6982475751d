/*
 * Compares two ProductRule lists and turns their differences into text messages. The constructor
 * walks both lists in one merge pass, assuming each is sorted by ascending id, and records a
 * Change for each removed, added or altered product. describeChanges then renders each Change
 * through describe. Changes come out with removals first, then alterations, then additions.
 */
package wit.sire.mSeller.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.utils.NumberFormatter;

public class ProductDiff {

    private List<ProductRule> oldProducts;
    private List<ProductRule> newProducts;
    private List<Change> changes;

    /**
     * Type is -1 for removed, 0 for changed and 1 for added. Only the side that exists is set:
     * oldProduct is null for additions and newProduct is null for removals.
     */
    private class Change implements Comparable {
        private int type;
        private ProductRule oldProduct;
        private ProductRule newProduct;

        public int getType () {
            return type;
        }

        @Override
        public int compareTo ( Object obj ) {
            Change other = (Change) obj;
            // Types lie in -1..1, so the subtraction cannot overflow and it orders -1 before 0
            // before 1.
            return getType() - other.getType();
        }

        public Change ( int type , ProductRule oldProduct , ProductRule newProduct) {
            this.type = type;
            this.oldProduct = oldProduct;
            this.newProduct = newProduct;
        }

        public String describe() {
            StringBuilder output = new StringBuilder();
            switch ( getType() ) {
                case 1:
                    output.append("PRODUCT ADDED\n");
                    output.append("NAME: " + newProduct.getName() + "\n");
                    // USD lines print getMaxValue, and CRD lines print getMinValue through the
                    // shared decimal format.
                    output.append("USD: " + newProduct.getMaxValue() + "\n");
                    output.append("CRD: " + NumberFormatter.decimalFormat.format(newProduct.getMinValue()) + "\n");
                    break;
                case -1:
                    output.append("PRODUCT REMOVED\n");
                    output.append("NAME: " + oldProduct.getName() + "\n");
                    output.append("USD: " + oldProduct.getMaxValue() + "\n");
                    output.append("CRD: " + NumberFormatter.decimalFormat.format(oldProduct.getMinValue()) + "\n");
                    break;
                case 0:
                    output.append("PRODUCT CHANGED\n");
                    if ( oldProduct.getName ().compareTo ( newProduct.getName() ) != 0) {
                        output.append(new StringBuilder("OLD NAME: ").append(oldProduct.getName()).append("\n").toString());
                        output.append(new StringBuilder("NEW NAME: ").append(newProduct.getName()).append("\n").toString());
                    } else {
                        output.append(new StringBuilder("NAME: ").append(newProduct.getName()).append("\n").toString());
                    }

                    // USD is compared as a double and reported as new minus old; for example, 10.0
                    // to 12.5 prints "USD DIFFERENCE: 2.5".
                    if ( oldProduct.getMaxValue().doubleValue() != newProduct.getMaxValue().doubleValue() ) {
                        output.append(new StringBuilder("USD DIFFERENCE: ").append(newProduct.getMaxValue() - oldProduct.getMaxValue()).toString());
                    } else {
                        output.append(new StringBuilder("USD : ").append(newProduct.getMaxValue()).toString());
                    }
                    output.append("\n");

                    // CRD is compared by longValue, so 5.2 and 5.7 both give 5 and the line prints
                    // the new value as unchanged. A real difference prints as a formatted new
                    // minus old.
                    if ( oldProduct.getMinValue().longValue() != newProduct.getMinValue().longValue() ) {
                        output.append(new StringBuilder("CRD DIFFERENCE: ").append(NumberFormatter.decimalFormat.format(newProduct.getMinValue().doubleValue() - oldProduct.getMinValue().doubleValue())).append("\n").toString());
                    } else {
                        output.append(new StringBuilder("CRD : ").append(NumberFormatter.decimalFormat.format(newProduct.getMinValue())).append("\n").toString());
                    }
                    break;
            }
            return output.toString();
        }
    }

    public ProductDiff ( List<ProductRule> oldList , List<ProductRule> newList ) {
        // The working copies are consumed from the front, which leaves the caller's lists intact.
        oldProducts = new ArrayList<> ( oldList );
        newProducts = new ArrayList<> ( newList );

        changes = new ArrayList<>();

        while ( ! oldProducts.isEmpty() && ! newProducts.isEmpty() ) {
            // Equal ids advance both lists. Otherwise the smaller id exists only in its own list,
            // so it is a removal if it comes from the old list and an addition if it comes from
            // the new one. Example: old ids 1,3,4 and new ids 1,2,4, where product 4 differs, give
            // 1 matched, 2 added, 3 removed and 4 changed.
            if (oldProducts.get(0).getId().longValue() == newProducts.get(0).getId().longValue() ) {
                if ( ! oldProducts.get(0).equals( newProducts.get(0) ) ) {
                    changes.add( new Change ( 0,oldProducts.get( 0 ) , newProducts.get( 0 ) ) );
                }
                oldProducts.remove( 0 );
                newProducts.remove( 0 );
            } else {
                // Equal ids were caught above, so this comparison only separates the smaller id
                // from the larger.
                if ( oldProducts.get(0).getId() <= newProducts.get(0).getId() ) {
                    changes.add( new Change(-1, oldProducts.get(0), null ) );
                    String tmp = "removing product " + oldProducts.get ( 0 ).getId() + " -> " + oldProducts.get(0).getName();
                    oldProducts.remove ( 0 );
                } else {
                    changes.add ( new Change( 1 , null , newProducts.get(0)) );
                    newProducts.remove ( 0 );
                }
            }
        }

        // Whatever one list still holds after the other runs out has no counterpart, so it is all
        // removals or all additions.
        if ( ! oldProducts.isEmpty() ) {
            for ( ProductRule rule : oldProducts ) {
                changes.add ( new Change ( -1 , rule , null ) );
            }
        }
        if ( ! newProducts.isEmpty() ) {
            for ( ProductRule rule : newProducts ) {
                changes.add ( new Change( 1 , null , rule ) );
            }
        }
        // Collections.sort is stable, so the id order from the walk is kept within each type. The
        // example above ends as removed 3, changed 4, added 2.
        Collections.sort ( changes );
    }

    public List<String> describeChanges () {
        List<String> messages = new ArrayList<>();
        for ( Change change : changes ) {
            messages.add( change.describe() );
        }
        return messages;
    }
}
