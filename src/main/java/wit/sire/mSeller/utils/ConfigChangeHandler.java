package wit.sire.mSeller.utils;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Component callbacks registered by every BaseActivity; configuration changes and low memory need
 * no action of their own.
 */
public class ConfigChangeHandler implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
