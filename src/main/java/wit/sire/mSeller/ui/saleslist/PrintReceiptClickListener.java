/*
 * Prints a stub for the receipt held in the activity's saleReceipt, using the shared
 * PrintStubHandler. The click first marks the activity busy and hides its back button, then builds
 * formatted text fields from the receipt and starts printing, and finally closes the dialog.
 * ShowOptionsClickListener undoes the busy state by restoring the back button and setting idle
 * back to true.
 */
package wit.sire.mSeller.ui.saleslist;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.printing.PrintStubHandler;
import wit.sire.mSeller.utils.NumberFormatter;

/**
 * Click listener to print a stub of the sale.
 */
 class PrintReceiptClickListener implements View.OnClickListener {

    //Sale list activity.
    final SalesListActivity activity;

    /**
     * Keeps the activity for future use.
     * @param activity Sales list activity.
     */
    PrintReceiptClickListener(SalesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing idle makes the row listeners EditSaleClickListener and
        // ShowConfirmationClickListener ignore taps while a print is running.
        activity.idle = false;
        activity.backButton.setVisibility(View.GONE);

        // The date pattern comes from the app properties. If sale_list_date_format is missing, the
        // pattern dd/MM/yyyy HH:mm:ss is used, applied in the device's default locale.
        Properties appProperties = MSeller.getInstance().getPropertiesStore().getProperties();
        SimpleDateFormat dateFormat =
                new SimpleDateFormat(appProperties.getProperty("sale_list_date_format", "dd/MM/yyyy HH:mm:ss"),
                        Locale.getDefault());

        // The handler is stored on the activity rather than kept locally, so the activity keeps a
        // reference to it after this click returns.
        activity.printStubHandler = new PrintStubHandler();
        // The latitude value is divided by 1000.0 before decimal formatting. For example, a stored
        // 12345 becomes 12.345 and is then followed by the local units string. The owner and shop
        // ids are turned into strings by concatenating them with an empty string.
        activity.printStubHandler.printStub(activity, activity,
                "" + activity.saleReceipt.getOwnerId(),
                dateFormat.format(activity.saleReceipt.getOpenDate()),
                activity.saleReceipt.getShopName(),
                activity.saleReceipt.getPhone() + " " + activity.saleReceipt.getRating(),
                NumberFormatter.decimalFormat.format(
                        activity.saleReceipt.getLatitude().doubleValue() / 1000.0)
                        + " " + activity.getString(R.string.local_units),
                activity.saleReceipt.getLongitude().toString() + " "
                        + activity.getResources().getString(R.string.local_currency),
                "" + activity.saleReceipt.getShopId(),
                true,
                true);

        // The dialog is dismissed only after the print request has been issued.
        activity.dialog.dismiss();
    }

}
