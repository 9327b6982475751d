/*
 * Lays out a sales receipt on a ReceiptCanvas and hands the finished bitmap, together with this
 * handler, to ImageTask. printInvoice stores the callback and context in the inherited fields. It
 * reads agent details, reference data and the device identifier from the application singleton,
 * then draws the rows from top to bottom. Each draw call moves the canvas cursor down, so the
 * order of the calls is the order on paper. onResponse turns the ScopedValue it receives into a
 * TransactionContext for the stored callback, but only while the handler is enabled.
 */
package wit.sire.mSeller.core.operations.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.telephony.TelephonyManager;

import java.util.LinkedHashSet;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.operations.OperationHandler;
import wit.sire.mSeller.core.tasks.ImageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class PrintInvoiceHandler extends OperationHandler {

    public void printInvoice(ChoiceCallback _callback, Context context, String seller_name, String transaction_date,
                             String phone_number, String telda_name, String sent_amount, String telda_cost,
                             String serial_number, int elem_to_show, boolean is_duplicate){
        // Set the operation_id value
        this.operationId = -1;
        // onResponse reports through this callback, so it must be set before the bitmap is handed
        // off.
        this.callback = _callback;
        this.context = context;

        GenericMSellerApp app = GenericMSellerApp.getInstance();
        GenericMSellerApp instance = GenericMSellerApp.getInstance();

        RefDataConfig refData = instance.getRefData();
        String agent_name = instance.getAgentName();
        String agent_address = instance.getAgentAddress();
        String agent_tin = instance.getAgentTin();
        TelephonyManager tMgr = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        // Device identifier printed on the receipt; getDeviceId needs the phone-state permission.
        String imei_number_tec = tMgr.getDeviceId();

        // ReceiptCanvas rounds 850 up to 864 so the image splits into 24-row bands; the canvas
        // does not grow, so rows drawn below 864 pixels are lost.
        ReceiptCanvas mRC = new ReceiptCanvas(384, 850);
        // 50-pixel top margin before the logo.
        mRC.addSpacing(50);

        mRC.drawImage(BitmapFactory.decodeResource(app.getResources(), R.drawable.brand_printable_logo));

        mRC.setTextSize(20);
        mRC.drawText(app.getString(R.string.templatePrintStringHeader), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringSeparator), Paint.Align.CENTER);

        // A reprint gets an extra marker line and separator, which pushes every later row down by
        // two lines.
        if (is_duplicate) {
            mRC.drawText(app.getString(R.string.templatePrintDuplicateString), Paint.Align.CENTER);
            mRC.drawText(app.getString(R.string.templatePrintStringSeparator), Paint.Align.CENTER);
        }
        mRC.drawText(agent_name, Paint.Align.CENTER);
        mRC.drawText(agent_address, Paint.Align.CENTER);

        // Caption and value are joined into one centred string, so a long value wraps through
        // drawText instead of being cut.
        mRC.drawText(((new StringBuilder(app.getString(R.string.templatePrintStringTIN))).append(agent_tin)).toString(), Paint.Align.CENTER);
        mRC.drawText(((new StringBuilder(app.getString(R.string.templatePrintStringSeller))).append(seller_name)).toString(), Paint.Align.CENTER);
        mRC.drawText(((new StringBuilder(app.getString(R.string.templatePrintImeiTec))).append(imei_number_tec)).toString(), Paint.Align.CENTER);

        mRC.drawText((new StringBuilder(app.getString(R.string.templatePrintStringDate))).append(transaction_date).toString(), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);
        // Caption on the left edge and value on the right edge of one row; these rows do not wrap,
        // so the pair must fit the width together.
        mRC.drawTextLeftRight(app.getString(R.string.templatePrintStringPhoneNumber), phone_number);
        mRC.drawTextLeftRight(app.getString(R.string.templatePrintProductName), telda_name);
        mRC.drawTextLeftRight(app.getString(R.string.templatePrintStringAmountCharged), sent_amount);
        mRC.drawTextLeftRight(app.getString(R.string.templatePrintStringCost), telda_cost);
        mRC.drawTextLeftRight(app.getString(R.string.templatePrintStringOperationNumber), serial_number);
        mRC.drawText(app.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        // Rotates through the reference data: with 3 elements, elem_to_show 7 picks index 1.
        // elem_to_show must be non-negative, because Java's % keeps the sign of the dividend. A
        // null or empty array gives an empty string, which still uses up a line.
        final String badge_elem = refData.getPubElements() != null && refData.getPubElements().length > 0 ?
                refData.getPubElements()[elem_to_show % refData.getPubElements().length] : "";

        mRC.drawText(badge_elem, Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringUnitelMessage), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringThanks), Paint.Align.CENTER);

        Bitmap bitmap = mRC.getBitmap();
        // execute receives an empty string here, while PrinterTestHandler passes a device address.
        new ImageTask(this, bitmap).execute("");
    }

    /**
     * When ids are present, remove(0) changes the response's ids before they are passed on, and
     * its result becomes isToPrint; the whole response is attached as payload only when isToPrint
     * is true. With no response or no ids, a context with an empty id set, false and the label (if
     * any) is reported instead. Nothing is reported while enabled is false.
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
