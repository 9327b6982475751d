/*
 * Static network helpers built on GenericMSellerApp's system services. signParams appends the
 * parameter separator and the formatted server time to a message. It reads the date pattern from
 * the properties store only on its first call and keeps it in the shared static fields.
 * getNetworkType2 combines connectivity, Wi-Fi and telephony type into a small code. The other
 * methods report SIM, mobile-only and Wi-Fi state, and switch mobile data through reflection.
 */
package wit.sire.mSeller.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import sms.protocol.SmsProtocolComposer;

import wit.sire.mSeller.core.GenericMSellerApp;

public final class NetworkUtils {

    /**
     * Used as is when the properties hold no tec_date_format; kk gives hours 1-24.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy:kk:mm:ss", Locale.getDefault());
    /**
     * Stays null until the first signParams call, so the property lookup happens only once.
     */
    public static String dateFormatPattern;

    public static String signParams(String wire) {
        if (SmsProtocolComposer.PARAM_SEPARATOR == null)
            SmsProtocolComposer.getInstance();
        // For wire "BAL" and a separator S, the result is "BAL" + S + the formatted server time.
        String PARAM_SEPARATOR = SmsProtocolComposer.PARAM_SEPARATOR;
        StringBuilder sbMessage = new StringBuilder();
        sbMessage.append(wire);
        sbMessage.append(PARAM_SEPARATOR);
        Properties properties = GenericMSellerApp.getInstance().getPropertiesStore().getProperties();
        // When tec_date_format is absent, dateFormatPattern records the hh default, but
        // dateTimeFormat keeps the kk pattern from its field initialiser.
        if (dateFormatPattern == null) {
            dateFormatPattern = properties.getProperty("tec_date_format", "dd/MM/yyyy:hh:mm:ss");
            if (properties.getProperty("tec_date_format") != null)
                dateTimeFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        }
        // append the server time
        sbMessage.append(dateTimeFormat.format(GenericMSellerApp.getInstance().getServerTime()));
        return sbMessage.toString();
    }

    /**
     * Check if network is a mobile data network or wifi.
     *
     * @return the network type (-1==not connected/0==WIFI/1==2G mobile/2==other)
     */
    public static int getNetworkType2() {
        // Stays -1 without READ_PHONE_STATE, and the switch below maps -1 to 2.
        int networkType = -1;
        Context context = GenericMSellerApp.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 
             PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            networkType = tManager.getNetworkType();
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) GenericMSellerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        // Checked first, so a disconnected device gets -1 even when Wi-Fi is switched on.
        if (!isConnected)
            return -1;
        // isWifiOn reports whether Wi-Fi is enabled, not whether it carries the active network, so
        // a connected device with Wi-Fi enabled gets 0.
        if (isWifiOn()) {
            return 0;
        }
        // GPRS, EDGE, CDMA, 1xRTT and iDEN count as 1; every other type, including unknown and -1,
        // gives 2.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Check if the SIM card is ready.
     *
     * @return true if the SIM state is ready
     */
    public static boolean isSimReady() {
        TelephonyManager telMgr = (TelephonyManager) GenericMSellerApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than ready, such as absent or PIN-locked, gives false.
        return telMgr.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isOnMobileDataOnly() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) GenericMSellerApp.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network, Wi-Fi is neither connected nor connecting,
        // and mobile is connected or connecting.
        if (connectivityManager.getActiveNetworkInfo() != null
                && !connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
            return true;
        return false;
    }

    /**
     * Toggle mobile data state.
     *
     * @param enabled whether mobile data should be enabled
     * @return true if the state was switched
     */
    public static boolean toggleMobileData(boolean enabled) {
        // Follows ConnectivityManager's private mService field to its object and calls that
        // object's declared setMobileDataEnabled(boolean). Any step that cannot be found or
        // accessed ends the method with false.
        final ConnectivityManager connectivityManager = (ConnectivityManager) GenericMSellerApp.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        Class<?> conmanClass;
        try {
            conmanClass = Class.forName(connectivityManager.getClass().getName());
        } catch (ClassNotFoundException e) {
            return false;
        }
        Field iConnectivityManagerField;
        try {
            iConnectivityManagerField = conmanClass.getDeclaredField("mService");
        } catch (NoSuchFieldException e) {
            return false;
        }
        iConnectivityManagerField.setAccessible(true);
        Object iConnectivityManager;
        try {
            iConnectivityManager = iConnectivityManagerField.get(connectivityManager);
        } catch (Exception e) {
            return false;
        }
        Class<?> iConnectivityManagerClass;
        try {
            iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
        } catch (ClassNotFoundException e) {
            return false;
        }

        Method setMobileDataEnabledMethod;
        try {
            setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
        } catch (NoSuchMethodException e) {
            return false;
        }

        setMobileDataEnabledMethod.setAccessible(true);
        try {
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
            Thread newThread = Thread.currentThread();
            synchronized (newThread) {
                // Blocks the calling thread for up to 2000 ms; wait needs the thread's own
                // monitor, hence the synchronized block. A true result means the call went
                // through, not that the data state changed.
                newThread.wait(2000);
            }
        } catch (Exception e) {
            return false;
        }


        return true;
    }

    public static boolean isWifiOn() {
        WifiManager wifiManager = (WifiManager) GenericMSellerApp.getInstance().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service counts as Wi-Fi off.
        if (wifiManager == null)
            return false;
        return wifiManager.isWifiEnabled();
    }

}
