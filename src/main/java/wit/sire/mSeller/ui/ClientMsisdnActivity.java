/*
 * Collects a customer phone number for a sale, checks it against the number masks in the shared
 * reference data, and opens SaleConfirmationActivity. The confirmation screen receives the number
 * together with the product id, operation and value taken from the launching intent. onCreate
 * builds a custom action bar whose back and continue buttons, like the field's editor action, are
 * handed to listener classes that hold this activity. sendToConfirm does the checking and the
 * hand-off, and every failure path ends at a MessageDialog kept in the inherited dialog field,
 * which onDestroy dismisses. The soft keyboard is shown on start and hidden on stop when a view
 * has focus.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.common.model.RefDataConfig;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.MessageDialog;

public class ClientMsisdnActivity extends BaseActivity {

    /**
     * Set in onCreate and read by sendToConfirm; it is null until onCreate has run.
     */
    private EditText phoneNumberField = null;

    /**
     * Reuses the inherited dialog field, so onDestroy can dismiss whichever dialog was shown last;
     * closing is handed to ClientMsisdnExitListener.
     */
    private void showErrorDialog(String message) {
        dialog = new MessageDialog(this, this);
        dialog.setMessage(message);
        dialog.setCloseListener(new ClientMsisdnExitListener(this));
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        final Intent intent = getIntent();

        ActionBar actionBar = getSupportActionBar();
        // The custom view must be set before the back, continue and title views are looked up
        // inside it below.
        actionBar.setCustomView(R.layout.layoutcontinue);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        Button b = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
        b.setOnClickListener(new ClientMsisdnBackListener(this));
        b = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);
        b.setOnClickListener(new ClientMsisdnConfirmListener(this));

        // The operation defaults to 11 when the extra is absent; 11 shows the direct-charge title
        // and any other value shows the vouchers title.
        int op = intent.getIntExtra("operation", 11);
        String title = (op == 11) ? getString(R.string.directcharge) : getString(R.string.vouchers);
        ((TextView) actionBar.getCustomView().findViewById(R.id.screenTitle)).setText(title);

        phoneNumberField = (EditText) findViewById(R.id.phoneNumberBox);
        phoneNumberField.requestFocus();
        phoneNumberField.setOnEditorActionListener(new ClientMsisdnEditorActionListener(this));

        String prodId = intent.getStringExtra("prodId");

        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.phone_number, menu);
        return true;
    }

    /**
     * Dismissing before super.onDestroy keeps an open dialog from outliving its window.
     */
    @Override
    public void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Every menu item, home included, is treated as back, whatever its id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces the soft keyboard open only when the window reports a focused view, so the phone
        // field can be typed into at once.
        if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedView(this) != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 3);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart by hiding the keyboard when the screen goes out of view.
        if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedView(this) != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            ViewUtils.hideKeyboard(this, inputMgr, 0);
        }

    }

    public void sendToConfirm(View v) {
        String phoneNumberInput = phoneNumberField.getText().toString();

        RefDataConfig refData = MSeller.getInstance().getRefData();
        // Missing reference data and an empty mask list are treated the same: the number cannot be
        // checked, so the error dialog is shown and nothing proceeds.
        String[] masks = refData != null ? MSeller.getInstance().getRefData().getMasks() : null;
        if (masks == null || masks.length <= 0) {
            showErrorDialog(getString(R.string.ERROR_CODE_14_MSG));
            return;
        }

        ViewUtils.newBuilder("->> Msisdn masks: ").append(Arrays.toString(masks)).toString();

        boolean valid = false;
        for (String mask : masks) {
            // Each x in a mask becomes a digit class, so "9xx" becomes "9[0-9][0-9]";
            // String.matches needs the whole input to match, so "912" passes and "9123" fails.
            mask = mask.replaceAll("x", "[0-9]");
            // Once any mask matches, valid stays true for the remaining masks.
            if (valid || phoneNumberInput.matches(mask))
                valid = true;
            String checkMessage = "->> Check mask " +
                    "result: { " +
                    "mask: " + mask + " | " +
                    "valid: " + valid + " }";
        }

        // An invalid number gets its own close listener rather than the one used by
        // showErrorDialog.
        if (!valid) {
            dialog = new MessageDialog(this, this);
            dialog.setMessage(getString(R.string.INVALID_NUMBER));
            dialog.setCloseListener(new ClientMsisdnHapticDismissListener(this));
            dialog.show();
            return;
        }

        if (getWindow() != null && getWindow().getCurrentFocus() != null && ViewUtils.getFocusedView(this) != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.toggleSoftInput(3, 3);
        }

        Intent intent = getIntent();
        Intent confirmation = new Intent(getApplicationContext(), SaleConfirmationActivity.class);
        confirmation.putExtra("phoneNr", phoneNumberInput);
        confirmation.putExtra("prodId", intent.getStringExtra("prodId"));
        confirmation.putExtra("operation", intent.getIntExtra("operation", 11));
        // opValueAKZ is forwarded only when present, so the confirmation screen sees it missing
        // rather than null.
        if (intent.hasExtra("opValueAKZ")) {
            confirmation.putExtra("opValueAKZ", intent.getStringExtra("opValueAKZ"));
        }

        // A missing or non-numeric prodId makes parseLong throw; the catch leaves prodId null,
        // which leads to the product-not-found error below.
        Long prodId = null;
        try {
            prodId = Long.parseLong(intent.getStringExtra("prodId"));
        } catch (Exception e) {
        }

        // Without a catalog no product can be looked up, so this is checked before findProduct is
        // called.
        if (MSeller.getInstance().getCatalog() == null) {
            showErrorDialog(getString(R.string.ERROR_CODE_12_MSG));

            return;
        }

        ProductRule pr = prodId != null ? MSeller.getInstance().getCatalog().findProduct(prodId) : null;
        if (pr == null) {
            String notFoundMessage = "->> Not possible validate product. Product not found: { " +
                    "id: " + prodId + " }";
            showErrorDialog(getString(R.string.ERROR_CODE_22_MSG));
            return;
        }

        // Range-mode products pass on the value chosen earlier; fixed products always send their
        // minimum value as text.
        String opValue = pr.isRangeMode() ? intent.getStringExtra("opValue")
                : ViewUtils.newBuilder("").append(pr.getMinValue()).toString();
        confirmation.putExtra("opValue", opValue);

        String prodIdMessage = "prodId" + intent.getStringExtra("prodId");
        // The confirmation intent is started only after the mask, catalog and product checks all
        // pass.
        startActivity(confirmation);
    }

}
