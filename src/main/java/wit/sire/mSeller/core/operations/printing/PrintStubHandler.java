/*
 * Draws a compact stub on a ReceiptCanvas and hands the bitmap, together with this handler, to
 * ImageTask. The stub shows the seller, the device identifier, the customer line and a masked
 * reference. Unlike the invoice, it has no logo, agent block or promotional line. onResponse
 * reports the outcome to the stored callback, tagged with operationId -2, and does so only while
 * the handler is enabled.
 */
package wit.sire.mSeller.core.operations.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.telephony.TelephonyManager;

import java.util.LinkedHashSet;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.operations.OperationHandler;
import wit.sire.mSeller.core.tasks.ImageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class PrintStubHandler extends OperationHandler {

    public void printStub(ChoiceCallback _callback, Context context, String seller_name, String phone_number, String product_label,
                          String transaction_value, String transaction_cost, String transaction_commission, String serial_number, boolean is_duplicate,
                          boolean sn_code){
        // Set the operation_id value
        this.operationId = -2;
        // onResponse reports through this callback, so it must be set before the bitmap is handed
        // off.
        this.callback = _callback;
        this.context = context;

        GenericMSellerApp app = GenericMSellerApp.getInstance();

        // Keeps only the last four characters behind five stars: "0912345678" becomes "*****5678".
        // A label of four characters or fewer is replaced by nine stars, whatever its length.
        String product_label_masked = product_label.toString();

        if(product_label_masked.length() > 4)
            product_label_masked = "*****"+ product_label_masked.substring(product_label_masked.length() - 4);
        else
            product_label_masked = "*********";

        // Device identifier printed on the stub; getDeviceId needs the phone-state permission.
        TelephonyManager tMgr = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        String imei_number_tec = tMgr.getDeviceId();

        GenericMSellerApp app_1 = GenericMSellerApp.getInstance();

        // ReceiptCanvas rounds 500 up to 504; at text size 22, this fixed height limits how many
        // rows fit.
        ReceiptCanvas mRC = new ReceiptCanvas(384, 500);
        mRC.addSpacing(25);
        mRC.setTextSize(22);

        mRC.drawText(app_1.getResources().getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        if (is_duplicate) {
            mRC.drawText(app_1.getString(R.string.templatePrintDuplicateString), Paint.Align.CENTER);
            mRC.drawText(app_1.getString(R.string.templatePrintStringSeparator), Paint.Align.CENTER);
        }

        mRC.drawText(((new StringBuilder(app_1.getString(R.string.templatePrintStringSeller))).append(seller_name)).toString(), Paint.Align.CENTER);
        mRC.drawText(((new StringBuilder(app_1.getString(R.string.templatePrintImeiTec))).append(imei_number_tec)).toString(), Paint.Align.CENTER);

        // phone_number gets its own centred line; the masked product label appears beside the
        // phone-number caption on a later row.
        mRC.drawText(phone_number, Paint.Align.CENTER);
        mRC.drawText(app_1.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);
        mRC.drawTextLeftRight(app_1.getString(R.string.templatePrintStringPhoneNumber), product_label_masked);
        // Captions and values are paired by position: transaction_value sits by the product-name
        // caption, transaction_cost by the value caption, and transaction_commission by the cost
        // caption.
        mRC.drawTextLeftRight(app_1.getString(R.string.templatePrintProductName), transaction_value);
        mRC.drawTextLeftRight(app_1.getString(R.string.templatePrintStringValue), transaction_cost);
        mRC.drawTextLeftRight(app_1.getString(R.string.templatePrintStringCost), transaction_commission);

        // sn_code picks the caption for serial_number: operation number when true, serial number
        // when false.
        mRC.drawTextLeftRight((sn_code) ? app_1.getResources().getString(R.string.templatePrintStringOperationNumber) :
                app_1.getResources().getString(R.string.templatePrintStringSerialNumber), serial_number);

        mRC.drawText(app_1.getResources().getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        Bitmap bitmap = mRC.getBitmap();
        new ImageTask(this, bitmap).execute("");
    }

    /**
     * remove(0) changes the response's ids before they are passed on, and its result decides
     * isToPrint and whether the response becomes the payload. A missing response or id set gives
     * an empty-id, not-to-print context. Nothing is reported while the handler is disabled.
     */
    @Override
    public void onResponse(ScopedValue<BaseResponse> response){
        if(response != null && response.getIds() != null) {
            boolean isToPrint = response.getIds().remove(0);

            if (this.enabled) {
                TransactionContext response_ctx = new TransactionContext(this.operationId, response.getIds(),
                        isToPrint, response.getLabel());

                if(isToPrint){
                    response_ctx.setPayload(response);
                }
                this.callback.onItemSelected(response_ctx);
            }
        } else {
            if( this.enabled ){
                this.callback.onItemSelected(new TransactionContext(this.operationId,
                        new LinkedHashSet<>(402), false ,
                        response != null? response.getLabel() : null));
            }
        }
    }
}
