/*
 * Chooses a starting transport for a request and walks the fallback chain built at construction.
 * The chain is HTTPS alone, or HTTPS linked to SMS when the SMS channel is enabled. Sending stops
 * at the first result whose code is not 9999, and a final 9999 is reported as -1.
 */
package app.device.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;
import wit.sire.mSeller.utils.AppProperties;

public class TransportManager {

    AppProperties prefs;
    private List<Transport> transports = new ArrayList<Transport>();

    public TransportManager(ProgressListener listener) {

        prefs = AppProperties.getInstance();
        HttpTransport http = new HttpTransport(listener);
        // List order matters: send picks index 0 for HTTPS and index 1 for SMS, and SMS ends the
        // chain.
        if (prefs.isSmsChannelEnabled()) {
            SmsTransport sms = new SmsTransport(listener);
            http.next = sms;
            sms.next = null;
            transports.add(http);
            transports.add(sms);
        } else {
            http.next = null;
            transports.add(http);
        }
    }

    public CodeLabel send(String params) {
        CodeLabel result = null;
        /**
         * simStatus
         *  - TelephonyManager.SIM_STATE_READY. The value of the SIM_STATE_READY constant is 5.
         */
        TelephonyManager telephony = (TelephonyManager) GenericMSellerApp.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean simStatus = (telephony.getSimState() == TelephonyManager.SIM_STATE_READY);
        // 1002 is returned only when the SIM is not ready and the app enforces a SIM.
        boolean simEnforced = simStatus ? false : GenericMSellerApp.getInstance().isSimEnforced();
        if (simEnforced) {
            return new CodeLabel(1002, null);
        }
        Transport t = null;
        /**
         * smsChannelEnabled
         * evaluates if sms channel and https are both on, choosing https only
         * when mobile data is the sole active connection
         */
        if (prefs.isSmsChannelEnabled()) {
            ConnectivityManager connectivity = (ConnectivityManager) GenericMSellerApp.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean mobileDataOnly = connectivity.getActiveNetworkInfo() != null
                    && !connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()
                    && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
            // Starting at SMS skips HTTPS entirely, since sms.next is null; starting at HTTPS
            // falls back to SMS on 9999.
            t = this.transports.get(mobileDataOnly ? 0 : 1);
        } else {
            t = this.transports.get(0);
        }
        // Example: HTTPS returns 9999, SMS then returns 999, and 999 is the result.
        for (; t != null;) {
            result = t.send(params);
            if (result.getCode() != 9999) {
                break;
            }
            t = t.next;
        }
        if (result.getLabel() != null) {
            result.getLabel();
        }
        if (result.getCode() == 9999) {
            result.setCode(-1);
        }
        return result;
    }
}
