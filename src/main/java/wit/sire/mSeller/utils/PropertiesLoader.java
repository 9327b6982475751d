/*
 * Loads the named asset file into a Properties object in the constructor. On an IOException it
 * logs the error and keeps whatever was read, possibly nothing, so getProperties never returns
 * null.
 */
package wit.sire.mSeller.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {
    private Properties properties;

    public PropertiesLoader(Context context, String filename) {
        properties = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(filename);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Log.e("PropertiesManager", "Error when accessing properties file [" + filename + "]", e);
        }
    }

    public Properties getProperties() {
        return properties;
    }

}
