package wit.sire.mSeller.core;

/**
 * Hosts the core layers in tests that exercise them without MSeller, the manifest's application.
 */
public class TestApp extends GenericMSellerApp {
    public TestApp() {
        instance = this;
    }
}
