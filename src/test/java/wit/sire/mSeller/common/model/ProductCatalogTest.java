/*
 * Loads a catalog from its text form, stores it through GenericMSellerApp, and reads it back from
 * the database. The check is that each product keeps its own description.
 */
package wit.sire.mSeller.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ProductCatalogTest {

    @Test
    public void storedCatalogKeepsEveryDescription() {
        ProductCatalog catalog = new ProductCatalog();
        // According to the asserts below, this text declares catalog 7 with products 1 and 2,
        // described as "Promo A" and "Promo B".
        catalog.loadProducts("7;CD'AO#Saldo 5#1#500#5#0#1#Promo A#Saldo 10#2#1000#10#0#1#Promo B;V");
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // updateCatalog returns an empty string here, and the test expects nothing else.
        assertEquals("", app.updateCatalog(catalog));

        // This reads the catalog from the database, not from the object passed in, so the
        // assertions test what was actually stored.
        ProductCatalog stored = app.getDbManager().getTecData().getProdCatalog();
        assertEquals(Long.valueOf(7), stored.getCatalogId());
        assertEquals("Promo A", stored.findProduct(1L).getDescription());
        assertEquals("Promo B", stored.findProduct(2L).getDescription());
    }
}
