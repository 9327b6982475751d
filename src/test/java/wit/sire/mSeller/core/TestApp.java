package wit.sire.mSeller.core;

/**
 * Hosts the core layers in tests while MSeller, the manifest's application, is out of the build.
 */
public class TestApp extends GenericMSellerApp {
    public TestApp() {
        instance = this;
    }
}
