/*
 * Builds a printer test page with start and end banners, the brand logo, and the Bluetooth
 * device's name and hardware address. It then hands the bitmap and this handler to ImageTask,
 * together with that address. onResponse passes the outcome to the stored callback as a
 * TransactionContext tagged with operationId -4, and only while the handler is enabled.
 */
package wit.sire.mSeller.core.operations.printing;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import java.util.LinkedHashSet;

import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.operations.OperationHandler;
import wit.sire.mSeller.core.tasks.ImageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class PrinterTestHandler extends OperationHandler {

    public void printTest(ChoiceCallback _callback, Context context, BluetoothDevice bd){
        // Set the operation_id value
        this.operationId = -4;
        // onResponse reports through this callback, so it must be set before the bitmap is handed
        // off.
        this.callback = _callback;
        this.context = context;

        // getName can return null, which the name row handles with a fallback string; the address
        // is printed as returned.
        String address = bd.getAddress(), name = bd.getName();

        GenericMSellerApp app = GenericMSellerApp.getInstance();
        // ReceiptCanvas rounds 850 up to 864 rows; the page content is shorter, and the unused
        // rows stay white in the bitmap.
        ReceiptCanvas mRC = new ReceiptCanvas(384, 850);

        Bitmap _bmp = BitmapFactory.decodeResource(app.getResources(), R.drawable.brand_printable_logo);

        mRC.addSpacing(25);
        mRC.setTextSize(22);
        mRC.drawText(app.getResources().getString(R.string.templatePrintStringSep), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.test_start), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        mRC.addSpacing(25);
        // A logo wider than the canvas is scaled down to fit; the logo is centred, and the cursor
        // then moves down by its drawn height.
        mRC.drawImage(_bmp);

        mRC.drawText(app.getResources().getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        mRC.addSpacing(25);
        mRC.drawText(app.getResources().getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        mRC.drawTextLeftRight(app.getString(R.string.printer_name), name == null ? app.getString(R.string.unknown_information) : name);
        mRC.drawTextLeftRight(app.getString(R.string.printer_mac), address);

        mRC.drawText(app.getResources().getString(R.string.templatePrintStringSep),Paint.Align.CENTER);

        mRC.addSpacing(25);

        mRC.drawText(app.getResources().getString(R.string.templatePrintStringSep), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.end_test), Paint.Align.CENTER);
        mRC.drawText(app.getString(R.string.templatePrintStringSep), Paint.Align.CENTER);

        Bitmap bitmap = mRC.getBitmap();
        // Unlike the receipt handlers, execute receives the tested device's address instead of an
        // empty string.
        new ImageTask(this, bitmap).execute(bd.getAddress());
    }

    /**
     * remove(0) changes the ids and its result sets isToPrint and the payload; a missing response
     * or id set gives an empty, not-to-print context; while the handler is disabled nothing is
     * reported.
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
