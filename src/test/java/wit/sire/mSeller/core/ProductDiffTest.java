/*
 * Compares two product lists and checks the text that ProductDiff produces. The order is removals
 * first, then changes, then additions, each with the product name and its USD figure or USD
 * difference.
 */
package wit.sire.mSeller.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wit.sire.mSeller.common.model.ProductRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ProductDiffTest {

    private static ProductRule rule(long id, String name, double crd, double usd) {
        // The arguments after the name and id are the credit and USD prices, followed by fixed
        // flags and codes that all rules here share.
        return new ProductRule(name, id, crd, usd, false, true, "", "CD", "AO");
    }

    @Test
    public void describesRemovedChangedAndAddedProducts() {
        // Product 1 exists only in the old list, product 3 only in the new one, and product 2's
        // USD price goes from 10 to 12.
        List<String> changes = new ProductDiff(
                Arrays.asList(rule(1, "Saldo 5", 500, 5), rule(2, "Saldo 10", 1000, 10)),
                Arrays.asList(rule(2, "Saldo 10", 1000, 12), rule(3, "Saldo 20", 2000, 20))).describeChanges();

        assertEquals(3, changes.size());
        assertTrue(changes.get(0).startsWith("PRODUCT REMOVED\nNAME: Saldo 5\nUSD: 5.0\n"));
        // Only the USD price of product 2 changes, and 12 - 10 gives the reported difference of
        // 2.0.
        assertTrue(changes.get(1).startsWith("PRODUCT CHANGED\nNAME: Saldo 10\nUSD DIFFERENCE: 2.0\n"));
        assertTrue(changes.get(2).startsWith("PRODUCT ADDED\nNAME: Saldo 20\nUSD: 20.0\n"));
    }
}
