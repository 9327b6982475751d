/*
 * Application subclass that holds the seller app's process-wide state. It keeps static feature
 * flags that initSettings reads from AppProperties, and per-instance cached models: reference
 * data, product catalog, unit availability, current user, allowed product ids and the transaction
 * sequence. Each model loads lazily from DbManager's TecData on first read, falls back to an empty
 * or default object when the store has none, and setters write back to the store. The locale comes
 * from reference data, both in onCreate and in setRefData, and is applied as the JVM default and
 * to the resources. Many methods go through the static instance returned by getInstance, so it
 * must be set before they run.
 */
package wit.sire.mSeller.core;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.AccountProfile;
import wit.sire.mSeller.common.model.AccountStatus;
import wit.sire.mSeller.common.model.ProductAvailability;
import wit.sire.mSeller.common.model.ProductCatalog;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.db.DbManager;
import wit.sire.mSeller.utils.ApkFileManager;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.DebugLogger;
import wit.sire.mSeller.utils.NetworkUtils;
import wit.sire.mSeller.utils.PropertiesLoader;
import wit.sire.mSeller.utils.SecurityUtils;

/**
 * Global context of application to move
 * (static) data around components
 */
public abstract class GenericMSellerApp extends Application {

    static String appTag = "MSeller";
    protected static GenericMSellerApp instance;

    /**
     * Set by onCreate and by setRefData; null before either has run.
     */
    private static Locale locale;
    /**
     * The static flags default to false until initSettings assigns them; timeSynced changes only
     * through setTimeSynced.
     */
    private static boolean fractionalEnabled;
    private static boolean currencyEnabled;
    private static boolean creditsEnabled;
    private static boolean simEnforced;
    private static boolean showCatalogDifferences;
    private static boolean timeSynced;

    /**
     * Null until initSequence or updateSequence creates it; the methods that touch it are
     * synchronized so numbers are not handed out twice.
     */
    private AtomicLong sequence;
    private RefDataConfig refData;
    private ProductCatalog catalog;
    private ProductAvailability metadata;
    /**
     * Null means the allowed-id list has not been built yet, which makes getAllowedIds rebuild it.
     */
    private Long[] cachedIds;
    private AccountProfile currentUser;
    private PropertiesLoader propertiesStore;
    private DbManager dbManager;
    private boolean autoSync = true;
    private boolean offline = false;
    private boolean locked = false;
    private boolean ready = true;
    private int status = AccountStatus.UNKNOWN.getCode();
    /**
     * An empty string means not yet loaded; each agent getter then reads its value from the
     * TEC_PREFERENCES preferences.
     */
    private String agentName = "";
    private String agentAddress = "";
    private String agentTin = "";


    /**
     * Milliseconds added to the local clock by getServerTime; setServerTimeOffset also persists it
     * as the time lag.
     */
    private long serverTimeOffset;

    /**
     * Steps run in this order: open the log file, apply SIM enforcement, delete APK files, rotate
     * the log, then read the remaining flags. It uses getInstance for system services and strings,
     * so the instance must exist first.
     */
    public static void initSettings() {
        DebugLogger.openLogFile();

        simEnforced = AppProperties.getInstance().getStringOrDefault("enforce.sim.presence", "true").equalsIgnoreCase("true");
        String msg = "Sim Enforcing: " + simEnforced;
        // When enforcement is on, Wi-Fi is turned off if it is on and mobile data is switched on.
        if (simEnforced) {
            if (NetworkUtils.isWifiOn()) {
                WifiManager wifi = (WifiManager) GenericMSellerApp.getInstance().getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(false);
            }
            NetworkUtils.toggleMobileData(true);
        }

        ApkFileManager.deleteApkFiles();

        DebugLogger.rotateLogFile();

        // String flags count as on only for a case-insensitive "true", so a value such as "yes" or
        // "1" reads as off.
        showCatalogDifferences = AppProperties.getInstance().getStringOrDefault("show.catalog.differences", "false").equalsIgnoreCase("true");
        fractionalEnabled = AppProperties.getInstance().getStringOrDefault("number.fractional", "false").equalsIgnoreCase("true");
        String localCurrency = GenericMSellerApp.getInstance().getString(R.string.local_currency);
        String localUnit = GenericMSellerApp.getInstance().getString(R.string.local_units);
        currencyEnabled = AppProperties.getInstance().getStringOrDefault("use.currency", "true").equalsIgnoreCase("true");
        creditsEnabled = AppProperties.getInstance().getBoolean("use.credits", false);
    }

    public static boolean isFractionalEnabled() {
        return fractionalEnabled;
    }

    public static boolean isTimeSynced() {
        return timeSynced;
    }

    public static void setTimeSynced(boolean sync) {
        timeSynced = sync;
    }

    public static Locale getLocale() {
        return locale;
    }

    public static GenericMSellerApp getInstance() {
        return instance;
    }

    /**
     * Prefix is the sire_string property plus the version name cut at its first underscore plus a
     * space; versionName "3.2_rc" contributes "3.2". If the package lookup fails,
     * props.getVersion() is used instead.
     */
    public static String getAppVersionPrefix() {
        AppProperties props = AppProperties.getInstance();
        try {
            return props.getString("sire_string") + instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName.split("_")[0] + " ";
        } catch (PackageManager.NameNotFoundException ex) {
            return props.getVersion() + " ";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String localeId = null;
        // getRefData builds and stores a default when none is saved, so in practice this check
        // passes.
        if (getRefData() != null) {
            localeId = getRefData().getSystemLocale();
        }
        if (localeId != null && !localeId.isEmpty()) {
            // "pt_PT" splits into ["pt", "PT"] and gives new Locale("pt", "PT"); with no
            // underscore, the second argument comes from the locale.language property.
            String[] localeIds = localeId.split("_");
            String country = localeIds.length > 0 ? localeIds[0] : AppProperties.getInstance().getString("locale.country");
            String language = localeIds.length > 1 ? localeIds[1] : AppProperties.getInstance().getString("locale.language");
            locale = new Locale(country, language);
        } else {
            String country = AppProperties.getInstance().getString("locale.country");
            String language = AppProperties.getInstance().getString("locale.language");
            locale = new Locale(language, country);
        }

        // Setting both the JVM default and the resource configuration makes getString and
        // formatting use the chosen locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, GenericMSellerApp.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * Clearing cachedIds makes the next getAllowedIds call rebuild the list from the catalog and
     * stored favorites.
     */
    public void resetCaches() {
        if (RecentSalesCache.getInstance() != null) {
            RecentSalesCache.getInstance().reset();
        }
        if (SalesStore.getInstance() != null) {
            SalesStore.getInstance().clear();
        }
        cachedIds = null;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isSimEnforced() {
        return simEnforced;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isCatalogDifferenceShown() {
        return showCatalogDifferences;
    }

    /**
     * The serial is read only on API 28 and lower; newer versions return null.
     */
    public String getIccid() {
        String iccid = null;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            iccid = tm.getSimSerialNumber();
        }
        // drop a trailing filler 'F' from the serial number
        if (iccid != null && !iccid.isEmpty()) {
            int l = iccid.length();
            // Only one trailing character is removed, in either case, so "8912345F" becomes
            // "8912345".
            if (iccid.charAt(l - 1) == 'F' || iccid.charAt(l - 1) == 'f') {
                return iccid.substring(0, iccid.length() - 1);
            }
        }
        return iccid;
    }

    /**
     * Returns null on versions above API 28, where the subscriber id is not read.
     */
    public String getImsi() {
        String imsi = null;

        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        }
        return imsi;
    }

    /**
     * Reads fixed values from the properties store when dummyDeviceParams is "true", with each key
     * name as its default; otherwise reads the device identifiers. Both paths digest combine(imei,
     * iccid, imsi), and changing that argument order changes the hash.
     */
    public String getTecHash() {
        String imei, iccid, imsi;
        GenericMSellerApp app = getInstance();
        if (app.getPropertiesStore().getProperties().getProperty("dummyDeviceParams", "false").equalsIgnoreCase("true")) {
            imei = app.getPropertiesStore().getProperties().getProperty("imei", "imei");
            iccid = app.getPropertiesStore().getProperties().getProperty("iccid", "iccid");
            imsi = app.getPropertiesStore().getProperties().getProperty("imsi", "imsi");
        } else {
            iccid = this.getIccid();
            imei = this.getImei();
            imsi = this.getImsi();
        }
        String s = "imei " + imei + " imsi " + imsi + " iccid " + iccid + "\n";
        String msg = "TecHash: " + SecurityUtils.digest(SecurityUtils.combine(imei, iccid, imsi));
        return SecurityUtils.digest(SecurityUtils.combine(imei, iccid, imsi));
    }

    /**
     * refData is dereferenced immediately, so it must not be null. Unlike onCreate there is no
     * property fallback: an empty locale id keeps the current locale. The data is then persisted
     * to TecData.
     */
    public void setRefData(RefDataConfig refData) {
        this.refData = refData;
        String localeId = refData.getSystemLocale();
        if (localeId != null && !localeId.isEmpty()) {
            String[] localeIds = localeId.split("_");
            String country = localeIds.length > 0 ? localeIds[0] : AppProperties.getInstance().getString("locale.country");
            String language = localeIds.length > 1 ? localeIds[1] : AppProperties.getInstance().getString("locale.language");
            locale = new Locale(country, language);
        }

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, GenericMSellerApp.getInstance().getResources().getDisplayMetrics());
        getDbManager().getTecData().setRefData(refData);
    }

    public String getImei() {
        return SecurityUtils.getDeviceId2(this);
    }

    /**
     * A negative code gets an "m" prefix: -12 looks up ERROR_CODE_m12_MSG and 404 looks up
     * ERROR_CODE_404_MSG. getIdentifier returns 0 for a missing resource, which yields null.
     */
    public String getErrorMessage(int code) {
        String resourceName = "ERROR_CODE_" + (code < 0 ? "m" + Math.abs(code) : code) + "_MSG";
        String pkg = getPackageName();
        int resId = getResources().getIdentifier(resourceName, "string", pkg);
        return resId != 0 ? getString(resId) : null;
    }

    /**
     * The first four characters of pub must be digits, or parseInt throws. For pub "3152", a=3,
     * b=1, c=5 and d=2, so pin is imei[1] + iccid[2] + iccid[5] + imei[7]. It returns "" for a
     * null id, a pub shorter than four, or when any index falls outside its string; a digit 0
     * needs a length above 10.
     */
    protected String computePin(String imei, String iccid, String pub) {
        String pin = "";
        if (iccid == null || imei == null || pub.length() < 4) {
            return "";
        }

        Integer a = Integer.parseInt("" + pub.charAt(0));
        Integer b = Integer.parseInt("" + pub.charAt(1));
        Integer c = Integer.parseInt("" + pub.charAt(2));
        Integer d = Integer.parseInt("" + pub.charAt(3));

        if (imei.length() > b && imei.length() > 10 - a && iccid.length() > d && iccid.length() > 10 - c) {
            pin += imei.charAt(b);
            pin += iccid.charAt(d);
            pin += iccid.charAt(10 - c);
            pin += imei.charAt(10 - a);
            String msg = "With imei:" + imei + "\r\niccid:" + iccid + "\r\ntoken:" + pub + "\r\nthe valid pin is " + pin + "\r\n";
        }

        return pin;
    }

    /**
     * current is the server's epoch milliseconds; the first reading of the calendar is the local
     * clock. With local 12:00:00 and server 12:01:30 the delta is 90000, which is above 60000, so
     * the clock is set; a delta of exactly 60000 is left alone.
     */
    public void syncServerTime(long current) {
        // check the time
        Calendar serverTime = Calendar.getInstance();
        long serverTimeMillis = serverTime.getTimeInMillis();
        String msg = "Local time: " + serverTime.getTime();
        serverTime.setTimeInMillis(current);
        long globalTimeMillis = serverTime.getTimeInMillis();
        msg = "Server time: " + serverTime.getTime();
        long delta = Math.abs(serverTimeMillis - globalTimeMillis);
        msg = "Time difference: " + delta;

        if (delta > DateUtils.MINUTE_IN_MILLIS) {
            // needs the SET_TIME permission; failures are ignored
            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            try {
                am.setTime(serverTime.getTimeInMillis());
            } catch (Exception ex) {
            }

            msg = "New time: " + Calendar.getInstance().getTime();
        }
    }

    /**
     * Builds the profile with a fixed 2 and nulls for the trailing fields. cachedIds is not
     * cleared, so getAllowedIds keeps its earlier list until resetCaches runs.
     */
    public void setCurrentUser(String serial, String email, String name, String card, String numberSeries, Double maximumOverdraft) {
        String msg = "Setting the current user [" + serial + "] with profile [" + numberSeries + "] and threshold [" + maximumOverdraft + "]";

        currentUser = new AccountProfile(serial, email, name, card, maximumOverdraft, numberSeries, 2, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * No-op here; subclasses can override it.
     */
    public void onUserSet(AccountProfile user) {
    }

    /**
     * No-op here; subclasses can override it.
     */
    public void onBootSuccess() {
    }

    /**
     * Keeps the unit availability in memory and writes it to TecData as profiles.
     */
    public void setSettingsData(ProductAvailability metadata) {
        this.metadata = metadata;

        getDbManager().getTecData().setProfiles(metadata);
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Ignored when no user is set; otherwise cached and saved as favorites under the user's
     * serial.
     */
    public void setCachedIds(Long[] cachedIds) {
        if (currentUser != null) {
            this.cachedIds = cachedIds;

            getDbManager().getUserData().saveFavorites(currentUser.getSerial(), cachedIds);
        }
    }

    public void setDummyFlag(boolean b) {

    }

    /**
     * A stored empty value stays empty, so the preferences are read again on every call.
     */
    public String getAgentAddress() {
        if (agentAddress.isEmpty()) {
            SharedPreferences preferences = getSharedPreferences("TEC_PREFERENCES", MODE_PRIVATE);
            agentAddress = preferences.getString("agentAddress", "");
        }

        return agentAddress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The sequence only moves forward: at 100, updating to 90 does nothing, while 150 sets and
     * persists 150.
     */
    public synchronized void updateSequence(long newValue) {
        if (sequence == null || newValue > sequence.get()) {
            if (sequence == null) sequence = new AtomicLong();
            sequence.set(newValue);

            getDbManager().getTecData().setSeqNum(sequence.get());
        }
    }

    /**
     * commit writes synchronously. The keys must match the getters, including "agentTIN".
     */
    public void saveAgentInfo(String name, String address, String tin) {
        agentName = name;
        agentAddress = address;
        agentTin = tin;

        SharedPreferences settings = getSharedPreferences("TEC_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("agentName", agentName);
        editor.putString("agentAddress", agentAddress);
        editor.putString("agentTIN", agentTin);
        editor.commit();
    }

    public void setCurrentUserModel(AccountProfile newObj) {
        currentUser = newObj;
    }

    /**
     * The reference data's unit wins when non-empty; otherwise the local_units resource is used.
     */
    public String getUnits() {
        if (getRefData().getSystemUnit() != null && !getRefData().getSystemUnit().isEmpty()) {
            return getRefData().getSystemUnit();
        }
        return getString(R.string.local_units);
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("TEC_PREFERENCES", MODE_PRIVATE);
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public String getAgentName() {
        if (agentName.isEmpty()) {
            SharedPreferences preferences = getSharedPreferences("TEC_PREFERENCES", MODE_PRIVATE);
            agentName = preferences.getString("agentName", "");
        }

        return agentName;
    }

    /**
     * Kept in memory for getServerTime and persisted as the time lag.
     */
    public void setServerTimeOffset(long serverTimeOffset) {
        this.serverTimeOffset = serverTimeOffset;
        getDbManager().getTecData().setTimeLag(serverTimeOffset);
    }

    /**
     * Like the other agent getters, it reads TEC_PREFERENCES only while the cached value is empty.
     */
    public String getAgentTin() {
        if (agentTin.isEmpty()) {
            SharedPreferences preferences = getSharedPreferences("TEC_PREFERENCES", MODE_PRIVATE);
            agentTin = preferences.getString("agentTIN", "");
        }

        return agentTin;
    }

    /**
     * Returns the current value, then increments it, and persists the value it returned. With 41
     * stored, initSequence makes 42; this call returns 42, leaves 43 and stores 42. After a
     * restart, initSequence reads the stored value and adds one, so an issued number is not handed
     * out again. A value of 0 triggers re-initialization.
     */
    public synchronized long nextSequence() {
        if (sequence == null || sequence.get() == 0) {
            initSequence();
        }

        long result = sequence.getAndIncrement();
        getDbManager().getTecData().setSeqNum(result);
        return result;
    }

    public void toggleOffline() {
        offline = !offline;
    }

    public void toggleAutoSync() {
        this.autoSync = !autoSync;
    }

    public void setCurrencyEnabled(boolean isEnabled) {
        currencyEnabled = isEnabled;
    }

    public boolean isCurrencyEnabled() {
        return currencyEnabled;
    }

    public void setCreditsEnabled(boolean isEnabled) {
        creditsEnabled = isEnabled;
    }

    public boolean hasCredits() {
        return creditsEnabled;
    }

    public AccountProfile getCurrentUser() {
        return currentUser;
    }

    /**
     * Construction failures are rethrown unchecked with their cause; a later call tries again.
     */
    public DbManager getDbManager() {
        if (dbManager == null) {
            try {
                dbManager = new DbManager(this);
            } catch (Exception ex) {
                throw new IllegalStateException("Database could not be opened", ex);
            }
        }

        return dbManager;
    }

    /**
     * Built once per user and reused until resetCaches or setCachedIds replaces it. It is the
     * union of visible refill and voucher ids plus previously stored ids still found in the
     * catalog. The LinkedHashSet drops duplicates and keeps first-seen order.
     */
    public Long[] getAllowedIds() {
        // Returns null when there is no user and nothing cached; rebuilds only while cachedIds is
        // null.
        if (currentUser != null && cachedIds == null) {
            ProductCatalog catalog = getCatalog();
            Set<Long> result = new LinkedHashSet<>();
            if (catalog != null && catalog.getRefillProducts() != null) {
                for (String key : catalog.getRefillProducts().keySet()) {
                    for (ProductRule c : catalog.getRefillProducts().get(key)) {
                        if (c.isVisible()) {
                            result.add(c.getId());
                        }
                    }
                }
            }

            if (catalog != null && catalog.getVoucherProducts() != null) {
                for (String key : catalog.getVoucherProducts().keySet()) {
                    for (ProductRule c : catalog.getVoucherProducts().get(key)) {
                        if (c.isVisible()) {
                            result.add(c.getId());
                        }
                    }
                }
            }

            // getCatalog never returns null, so findProduct is safe here; stored ids no longer in
            // the catalog are dropped.
            Long[] fromDb = getDbManager().getUserData().getFavorites(currentUser.getSerial());
            if (fromDb != null) {
                for (Long ident : fromDb) {
                    if (catalog.findProduct(ident) != null) {
                        result.add(ident);
                    }
                }
            }

            cachedIds = result.toArray(new Long[result.size()]);
            // The merged list is saved back, so favorites stay in step with the catalog.
            getDbManager().getUserData().saveFavorites(currentUser.getSerial(), cachedIds);
        }

        return cachedIds;
    }

    /**
     * Null catalogs and id-0 catalogs are ignored and give "". A diff is produced only when the
     * current catalog is real (id not 0). Each change is joined with a blank line.
     */
    public String updateCatalog(ProductCatalog catalog) {
        String ret = "";
        if (catalog != null && catalog.getCatalogId() != 0) {
            // getCatalog loads or creates the current catalog, so this.catalog is set before it is
            // read below.
            if (getCatalog().getCatalogId() != 0) {
                List<ProductRule> oldList = this.catalog.getAllProducts();
                List<ProductRule> newList = catalog.getAllProducts();

                // show the differences
                ProductDiff diff = new ProductDiff(oldList, newList);
                List<String> items = diff.describeChanges();
                ret = TextUtils.join("\n\n", items);
            }

            this.catalog = catalog;
            getDbManager().getTecData().setProdCatalog(this.catalog);
        }
        return ret;
    }

    /**
     * Looks up the current user's email in the unit map; a missing user, email or entry gives
     * false.
     */
    public boolean isUnitAvailable(int unitId) {
        boolean result = false;
        GenericMSellerApp app = getInstance();
        AccountProfile user = app.getCurrentUser();

        if (user != null && user.getEmail() != null) {
            ArrayList<Integer> metadata = getMetadata().getUnitsByProduct().get(user.getEmail());
            result = metadata != null && metadata.contains(unitId);
        }

        return result;
    }

    /**
     * The fallback has id 0 and empty maps and is kept in memory but not stored; updateCatalog
     * treats id 0 as having no earlier catalog to diff against.
     */
    public ProductCatalog getCatalog() {
        if (catalog == null) {
            catalog = getDbManager().getTecData().getProdCatalog();
            if (catalog == null) {
                // Something went wrong. Use fake catalog
                catalog = new ProductCatalog();
                catalog.setCatalogId(0L);
                catalog.setRefillProducts(new LinkedHashMap<String, LinkedList<ProductRule>>());
                catalog.setVoucherProducts(new LinkedHashMap<String, LinkedList<ProductRule>>());
            }
        }

        return catalog;
    }

    /**
     * The fallback has id 0 and an empty map, so isUnitAvailable returns false for every unit.
     */
    public ProductAvailability getMetadata() {
        if (metadata == null) {
            metadata = getDbManager().getTecData().getProfiles();
            if (metadata == null) {
                // Something went wrong. Use fake metadata
                metadata = new ProductAvailability(0L, new HashMap<String, ArrayList<Integer>>());
            }
        }

        return metadata;
    }

    /**
     * Load failures are swallowed; the method then returns null and tries again on the next call.
     */
    public PropertiesLoader getPropertiesStore() {
        if (propertiesStore == null) {
            // Load properties from file
            try {
                propertiesStore = new PropertiesLoader(this, "app.properties");
            } catch (Exception ex) {
            }
        }

        return propertiesStore;
    }

    /**
     * When nothing is stored, the default_ref_data property, or the built-in string, is parsed and
     * persisted so later loads find it.
     */
    public RefDataConfig getRefData() {
        if (refData == null) {
            refData = getDbManager().getTecData().getRefData();
            if (refData == null) {
                // Something went wrong. Set default values for refData
                refData = new RefDataConfig();

                String defaultDataRaw = getPropertiesStore().getProperties().getProperty("default_ref_data",
                        "0#data=239&3&60&60&92xxxxxxx&7.2&14400&3#pub=#systemLocale=pt_PT");

                refData.parseRefData(defaultDataRaw);
                getDbManager().getTecData().setRefData(refData);
            }
        }

        return refData;
    }

    /**
     * Runs only when the sequence is missing or 0. It starts one past the persisted number, so the
     * first value issued follows the last one stored.
     */
    public synchronized Long initSequence() {
        if (sequence == null || sequence.get() == 0) {
            sequence = new AtomicLong(getDbManager().getTecData().getSeqNum());
            sequence.incrementAndGet();
        }

        return sequence.get();
    }

    /**
     * A negative offset puts server time behind the local clock; -2000 gives 2 seconds behind.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns a new filter on each call.
     */
    public InputFilter getNameFilter() {
        return new CharacterFilter(this);
    }

    /**
     * Uses the same cut at the first underscore as getAppVersionPrefix, and returns null if the
     * package lookup fails.
     */
    public String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName.split("_")[0];
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
}
