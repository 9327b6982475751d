package wit.sire.mSeller.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import wit.sire.mSeller.core.GenericMSellerApp;

/**
 * Read-only propertis reader class.
 *
 */
public final class AppProperties {

    /**
     * Read-only properties instance;
     */
    private static Properties properties = new Properties();

    /**
     * instance of AppProperties.
     */
    private static AppProperties instance = new AppProperties();

    /**
     * Private ctor.
     */
    private AppProperties() {
        InputStream is = null;
        try {
            is = GenericMSellerApp.getInstance().getAssets().open("app.properties");
            properties.load(is);
        } catch (IOException e) {
            e.toString();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * @return instance of AppProperties.
     */
    public static AppProperties getInstance() {
        return instance;
    }

    /**
     * Lookup for int value using provided key. If not found, return default value.
     *
     * @param key          key to lookup
     * @param defaultValue default value
     * @return Lookup for int value using provided key. If not found, return default value.
     */
    public int getInt(String key, int defaultValue) {
        String value = properties.getProperty(key);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Lookup for string value using provided key.
     *
     * @param key key to lookup
     * @return value corresponding to key or null
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    /**
     * Lookup for string value using provided key. If unavailable, fallback to
     * provided default value.
     *
     * @param key          to lookup
     * @param defaultValue default value
     * @return provided default value if not found
     */
    public String getStringOrDefault(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Lookup for boolean value using provided key. If not found, return default value.
     *
     * @param key          key to lookup
     * @param defaultValue default value
     * @return Lookup for boolean value using provided key. If not found, return default value.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getServerPhoneNumber() {
        return properties.getProperty("server_phone_number");
    }

    public String getVersion() {
        return properties.getProperty("version");
    }

    public boolean isSmsChannelEnabled() {
        String value = properties.getProperty("sms.channel.enabled");
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return false;
        }
    }
}
