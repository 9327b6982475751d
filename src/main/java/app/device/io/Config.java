/*
 * Keeps one lazily created instance in InstanceHolder; refresh passes four nulls to
 * SeparatorConfig.Holder.instance.onThreadFailure, and SmsTransport calls it after each wait.
 */
package app.device.io;

import wit.sire.mSeller.core.GenericMSellerApp;

public class Config {

    Config(Placeholder placeholder) {
        String sepKey = "param_separator";
        GenericMSellerApp.getInstance().getPropertiesStore().getProperties().getProperty(sepKey, ";");
    }

    public void refresh() {
        SeparatorConfig.Holder.instance.onThreadFailure(null, null, null, null);
    }

    static class InstanceHolder {

        static final Config INSTANCE = new Config(null);
    }

}
