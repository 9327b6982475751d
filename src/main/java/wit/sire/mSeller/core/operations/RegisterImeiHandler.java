/*
 * Registers the device under operation 63. On success it aligns the application's clock and status
 * with the reply before reporting to the ChoiceCallback. startRegisterImei combines the device id
 * from TelephonyManager, the brand, model and version from AppProperties, and the application's
 * hash into one request. The reply is reported with its success flag whenever the handler is
 * enabled, while the clock and status updates happen regardless of that state.
 */
package wit.sire.mSeller.core.operations;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.operation.model.VoucherRequest;

import java.util.Arrays;
import java.util.LinkedHashSet;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CodeResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;
import wit.sire.mSeller.utils.AppProperties;

public class RegisterImeiHandler extends OperationHandler {

    public void startRegisterImei(ChoiceCallback callback, Context context) {
        this.operationId = 63;
        TelephonyManager telephonyManager;
        this.callback = callback;
        this.context = context;
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // "phone" is the telephony service name, so the cast to TelephonyManager holds.
        telephonyManager = (TelephonyManager) GenericMSellerApp.getInstance().getSystemService("phone");
        String deviceId = telephonyManager.getDeviceId();
        String deviceBrand = AppProperties.getInstance().getString("register.imei.device.brand");
        String deviceModel = AppProperties.getInstance().getString("register.imei.device.model");
        String deviceVersion = AppProperties.getInstance().getString("register.imei.device.version");
        String deviceHash = app.getTecHash();
        VoucherRequest o = new VoucherRequest(this.operationId, "0000", null, null, deviceHash, deviceId, deviceBrand, deviceModel, deviceVersion);
        new MessageTask(this).execute(o);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> gapiResponse) {
        if (gapiResponse == null || gapiResponse.getIds() == null) {
            if (this.enabled) {
                this.callback.onItemSelected(new TransactionContext(this.operationId, new LinkedHashSet(Arrays.asList(new Integer[]{Integer.valueOf(-1)})), false, gapiResponse != null ? gapiResponse.getLabel() : null));
            }
            return;
        }
        boolean success = gapiResponse.getIds().remove(0);
        if (success) {
            // the owner id carries the server time
            GenericMSellerApp.getInstance().setServerTimeOffset(-(System.currentTimeMillis() - gapiResponse.getOwnerId().longValue()));
            CodeResponse response = (CodeResponse) gapiResponse.getValue();
            // The value is cast to CodeResponse, and its code becomes the application status.
            GenericMSellerApp.getInstance().setStatus(response.getCode());
            GenericMSellerApp.getInstance().syncServerTime(gapiResponse.getOwnerId().longValue());
        }
        // The reply is reported for both outcomes; a failure carries the ids left after removing
        // 0.
        if (this.enabled) {
            this.callback.onItemSelected(new TransactionContext(this.operationId, gapiResponse.getIds(), success, gapiResponse.getLabel()));
        }
    }
}
