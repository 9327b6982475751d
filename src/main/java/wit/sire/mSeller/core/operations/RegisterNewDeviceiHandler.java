/*
 * Sends a device activation request under operation 65, built from the IMEI and IMSI read from
 * TelephonyManager, the application's ICCID and its hash. It then reports the reply's success flag
 * and remaining ids to the ChoiceCallback when enabled. Nothing from the reply is stored.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.operation.model.ActivationRequest;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class RegisterNewDeviceiHandler extends OperationHandler {

    public void startRegisterNewDevice(ChoiceCallback callback, Context context) {
        this.operationId = 65;
        TelephonyManager telephonyManager;
        this.callback = callback;
        this.context = context;
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // "phone" names the telephony service; getDeviceId and getSubscriberId supply the IMEI and
        // the IMSI.
        telephonyManager = (TelephonyManager) GenericMSellerApp.getInstance().getSystemService("phone");
        String imei = telephonyManager.getDeviceId();
        String imsi = telephonyManager.getSubscriberId();
        String fingerPrint = app.getIccid();
        String deviceHash = app.getTecHash();
        ActivationRequest op = new ActivationRequest(this.operationId, "0000", null, null, deviceHash, imei, imsi, fingerPrint);
        new MessageTask(this).execute(op);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        // A missing reply or id set is reported, if enabled, as a failure with the single id -1.
        if (gapiResponse == null || gapiResponse.getIds() == null) {
            if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet(Arrays.asList(new Integer[]{Integer.valueOf(-1)})), false, gapiResponse != null ? gapiResponse.getLabel() : null));
                return;
            }
            return;
        }
        // success records whether id 0 was present; only the remaining ids are passed on.
        boolean success = gapiResponse.getIds().remove(0);
        if (this.enabled) {
            this.callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel()));
        }
    }
}
