/*
 * Sends a signed request as one SMS to the configured server number, then blocks the calling
 * thread for up to the reference timeout while it waits for a reply. The reply arrives through
 * this object's own reportProgress, which stores its first value in response. send returns 999
 * when the SIM is not ready, -1 when no reply arrived, and otherwise 0 with the reply. Each send
 * resets response, and all calls on the instance share it.
 */
package app.device.io;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.concurrent.TimeUnit;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NetworkUtils;

public class SmsTransport extends Transport implements ProgressListener {

    private ProgressListener callback;
    private long timeoutMs;
    private String response = "";
    private void sendSms(String params) {
        String text = NetworkUtils.signParams(params);
        String serverPhoneNumber = AppProperties.getInstance().getServerPhoneNumber();
        SmsManager sms = SmsManager.getDefault();
        // The app-version prefix is removed before splitting, and the separator is a regex; with
        // limit 3 and ';', "a;b;c;d" gives a, b and "c;d", while fewer than two pieces throws.
        String stripped = text.replace(GenericMSellerApp.getAppVersionPrefix(), "");
        AppProperties prefs = AppProperties.getInstance();
        String paramSeparator = prefs.getString("param_separator");
        String[] strSplitResult = stripped.split(paramSeparator, 3);
        ViewUtils.builder("Split result: ")
            .append(strSplitResult[0]).append(" -> ")
            .append(strSplitResult[1]).toString();
        String[] tokens = { strSplitResult[0], strSplitResult[1] };
        // The first two pieces, this transport and the waiting thread go to SeparatorConfig before
        // the message is sent.
        SeparatorConfig.Holder.instance.onThreadFailure(this, Thread.currentThread(), tokens[0], tokens[1]);
        sms.sendTextMessage(serverPhoneNumber, null, text, null, null);
        callback.reportProgress(ViewUtils.getString(R.string.waiting_for_answer));
        try {
            // wait needs the monitor of the object it is called on, here the current thread; it
            // returns on notify, timeout or interruption, and a zero timeout waits with no limit.
            synchronized(Thread.currentThread()) {
                Thread.currentThread().wait(timeoutMs);
            }
        } catch (InterruptedException e) {
            //interrupted before response came back;
        }
        Config.InstanceHolder.INSTANCE.refresh();
    }

    public SmsTransport(ProgressListener callback) {
        this.callback = callback;
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        long p = app.getRefData().getTimeout();
        timeoutMs = TimeUnit.SECONDS.toMillis(p);

    }

    @Override
    public CodeLabel send(String params) {
        response = "";
        int simState = ((TelephonyManager) GenericMSellerApp.getInstance()
            .getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
        if (simState != TelephonyManager.SIM_STATE_READY) {
            return new CodeLabel(999, null);
        }
        sendSms(params);
        if (response.matches("")) {
            return new CodeLabel(-1, null);
        }
        return new CodeLabel(0, response);
    }

    @Override
    public void reportProgress(String... values) {
        ViewUtils.builder("hpublishListener  ").append(values[0]).toString();
        response = values[0];
    }
}
