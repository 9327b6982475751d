/*
 * Drives the sales list screen, which runs in one of three modes held in flags: client filter
 * entry, list display, and sale confirmation entry. Handlers started here report back through
 * onItemSelected, which builds the list adapter or handles confirmation and print outcomes, and
 * which swaps fragments into fragmentContainer. The filter and confirmation fragments call
 * refreshScreen from onCreateView so the activity can wire their views for the current mode.
 * submitInput and onBackPressed act on the same flags, so a change to one mode's flags has to be
 * checked against both methods. While a request is outstanding, the loading flag blocks back
 * navigation.
 */
package wit.sire.mSeller.ui.saleslist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.Transaction;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.ShopInfoResponse;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.GetSalesListHandler;
import wit.sire.mSeller.core.operations.ReceiptHandler;
import wit.sire.mSeller.core.operations.SaleConfirmationHandler;
import wit.sire.mSeller.core.operations.printing.PrintInvoiceHandler;
import wit.sire.mSeller.core.operations.printing.PrintStubHandler;
import wit.sire.mSeller.core.operations.printing.PrintVoucherHandler;
import wit.sire.mSeller.ui.BaseActivity;
import wit.sire.mSeller.ui.custom.CustomEditText;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.NumberFormatter;

public class SalesListActivity
        extends BaseActivity
        implements ScreenRefreshCallback {

    private static String TAG = SalesListActivity.class.getSimpleName();
    /**
     * Intent extra key read in onCreate: true opens the filter entry screen, and false or absent
     * fetches the full list at once.
     */
    public static String FILTER_EXTRA = "filter";

    /**
     * Handlers are kept in fields so that onDestroy can disable each one that was created.
     */
    private GetSalesListHandler salesListHandler;
    private SaleConfirmationHandler confirmationHandler;
    private PrintInvoiceHandler printInvoiceHandler;
    private PrintVoucherHandler printVoucherHandler;
    PrintStubHandler printStubHandler;
    ReceiptHandler receiptHandler;

    /**
     * Rebuilt on each successful list response in onItemSelected; refreshScreen attaches it to the
     * list view.
     */
    private SalesAdapter adapter;
    private View salesListLayout;
    private LinearLayout feedbackContainer;

    Button backButton;
    Button continueButton;
    TextView titleView;
    Fragment currentFragment;
    /**
     * Volatile, so a write made on one thread is seen by reads on another.
     */
    volatile boolean idle = true;
    /**
     * Set when a list or confirmation request is sent and cleared at the start of onItemSelected;
     * onBackPressed ignores back while it is true.
     */
    private boolean loading = false;

    /**
     * True while the confirmation number is being entered or sent; onItemSelected then clears it
     * and sets confirmationDone, so the next submitInput returns to the list.
     */
    boolean awaitingConfirmation = false;
    /**
     * Taken from FILTER_EXTRA and cleared once a filtered request is sent, so the fragment shown
     * for the result gets the list adapter, not the filter listener.
     */
    private boolean filterMode = false;
    boolean confirmationDone = false;
    /**
     * Sent with the confirmation request in submitInput.
     */
    long saleId = 0;
    /**
     * Read by refreshScreen to prefill the confirmation box, so it has to be set before the
     * confirmation fragment's view is created.
     */
    SaleEntry selectedSale;
    /**
     * Payload of an id-26 response, used to fill in the printed voucher or invoice.
     */
    ShopInfoResponse saleReceipt;
    /**
     * Static, set in onCreate from the voucher_product_type property (default "V"); compared
     * case-insensitively with sale names in the adapter and with the receipt's phone field in
     * showSaleResult.
     */
    private static String voucherProductType;

    /**
     * Asks the user whether a duplicate of the given sale should be printed.
     */
    void showPrintDuplicateQuestion(long saleId) {
        // Both action bar buttons stay hidden while the question is on screen.
        backButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        // idle stays false until the print result, a No or a receipt error sets it back to true.
        idle = false;
        dialog = new MessageDialog(this, 1, this);
        dialog.setDescription(getString(R.string.printSaleDuplicateQuestion));
        dialog.setConfirmListener(new SaleConfirmClickListener(this, saleId));
        dialog.setCancelListener(new ShowOptionsClickListener(this));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The box exists only while the confirmation fragment is in the container, so its presence
        // together with the flags picks the branch.
        View confirmationBox = findViewById(R.id.saleConfirmationMsisdnBox);

        // A request is in flight, so back is ignored until onItemSelected clears loading.
        if (loading) {
            // do nothing
        } else if (awaitingConfirmation && confirmationBox != null) {
            //hide the keyboard
            InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the window has a focused view and a token;
            // otherwise both calls are skipped.
            if (inputMgr != null) {
                if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null && this.getWindow().getDecorView().getWindowToken() != null) {
                    inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                    inputMgr.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                }
            }

            // Back from confirmation entry returns to the list fragment instead of leaving the
            // activity; refreshScreen attaches the existing adapter to the new list view.
            currentFragment = new SalesListFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, currentFragment);
            fragmentTransaction.commit();

            continueButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.title_activity_sales_list);
            awaitingConfirmation = false;
        } else {
            // Only the filter and confirmation screens open the keyboard, so it is hidden there
            // before the activity is left.
            if (filterMode || confirmationBox != null) {
                //hide the keyboard
                InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null && this.getWindow().getDecorView().getWindowToken() != null) {
                        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
                                InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
                        inputMgr.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on each creation into the static field that the adapter and the print path share.
        voucherProductType = MSeller.getInstance().getPropertiesStore().getProperties().getProperty("voucher_product_type", "V");
        setContentView(R.layout.activity_sales_list);

        filterMode = getIntent().getBooleanExtra(FILTER_EXTRA, false);

        ActionBar actionBar = getSupportActionBar();
        // The custom action bar layout supplies the back and continue buttons and the title view
        // that are looked up below.
        actionBar.setCustomView(R.layout.layoutcontinue);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        backButton = (Button) getSupportActionBar()
                .getCustomView().findViewById(R.id.actionButtonBack);
        continueButton = (Button) getSupportActionBar()
                .getCustomView().findViewById(R.id.actionButtonCont);
        titleView = (TextView) actionBar.getCustomView().findViewById(R.id.screenTitle);
        feedbackContainer = (LinearLayout) findViewById(R.id.feedbackContainer);
        salesListLayout = findViewById(R.id.salesListLayout);

        titleView.setText(R.string.title_activity_sales_list);
        // Both buttons start hidden, and each mode shows only the ones it needs.
        backButton.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);

        continueButton.setOnClickListener(new SearchClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        // Filter mode sends no request yet: the filter fragment collects a client number and
        // submitInput sends it.
        if (filterMode) {
            currentFragment = new SalesListFilterFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, currentFragment);
            fragmentTransaction.commit();

            continueButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);

            ((InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {

            // List mode shows the default feedback while the unfiltered list (null filter) is
            // fetched; the result comes back through onItemSelected.
            attachFeedbackDefault();
            feedbackContainer.setVisibility(View.VISIBLE);

            salesListHandler = new GetSalesListHandler();
            salesListHandler.requestSalesList(this, this, null);
            // Set after the request starts, so back does nothing until the response arrives.
            loading = true;
        }
    }

    @Override
    public void onDestroy() {
        // Each handler that was created is disabled before teardown, and an open dialog is
        // dismissed so its window is not left attached to a destroyed activity.
        if (salesListHandler != null) {
            salesListHandler.setEnabled(false);
        }

        if (confirmationHandler != null) {
            confirmationHandler.setEnabled(false);
        }

        if (printStubHandler != null) {
            printStubHandler.setEnabled(false);
        }
        
        if (printVoucherHandler != null) {
        	printVoucherHandler.setEnabled(false);
        }
        
        if (printInvoiceHandler != null) {
        	printInvoiceHandler.setEnabled(false);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(TransactionContext transaction) {
        // Cleared first, so back works again whichever branch runs.
        loading = false;
        if (transaction.getAllowedIds() != null && (transaction.getAllowedIds().contains(66) || transaction.getAllowedIds().contains(1015))) {
            super.onItemSelected(transaction);
        } else if (transaction.getId() >= 0) {
            // A set awaitingConfirmation means this is the response to the confirmation request
            // sent by submitInput.
            if (awaitingConfirmation) {
                awaitingConfirmation = false;
                confirmationDone = true;

                // confirmation request has been sent to server
                View confirmationBox = findViewById(R.id.saleConfirmationMsisdnBox);
                // Without the confirmation box on screen, the response goes to showSaleResult,
                // which may print. With the box, the outcome is shown inline and the continue
                // button becomes the finish action that submitInput handles through
                // confirmationDone.
                if (confirmationBox == null) {
                    removeFeedbackFragment(R.id.saleConfirmationFeedback);
                    showSaleResult(transaction);
                } else {
                    if (transaction.isEnabled()) {
                        feedbackFragment.showSuccessMessage(
                                getText(R.string.duplicateSuccess).toString());
                    } else {
                        feedbackFragment.showError(1007);
                    }
                    backButton.setVisibility(View.GONE);
                    continueButton.setVisibility(View.VISIBLE);
                    continueButton.setText(R.string.confirmationFinish);
                    // The box can no longer take focus, so it cannot be edited after the request;
                    // focus moves to the list layout.
                    confirmationBox.setFocusable(false);
                    confirmationBox.setFocusableInTouchMode(false);
                    salesListLayout.requestFocus();

                    if (transaction.getAllowedIds() != null && transaction.getAllowedIds().contains(1009)) {
                        showUpdateOrMessage(transaction);
                    }
                }
            } else {
                super.onItemSelected(transaction);
                backButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
                loading = false;
                // sales list received successfully from server.
                if (transaction.isEnabled()) {

                    Set<Integer> allowedIds = transaction.getAllowedIds();
                    // Id 24 is dropped before the check. Any other id left over is shown as an
                    // error dialog instead of building the list, and an empty set goes on to build
                    // it.
                    allowedIds.remove(24);

                    if (!allowedIds.isEmpty()) {
                        dialog = new MessageDialog(this, this);
                        dialog.showErrorMessage(transaction.getLabel(), transaction.getAllowedIds());
                        dialog.setCloseListener(
                                new DismissDialogClickListener(this));
                        dialog.show();
                    } else {

                        attachFeedback();
                        feedbackContainer.setVisibility(View.GONE);

                        adapter = new SalesAdapter();

                        // Today's midnight is taken from the server time, not the device clock, so
                        // headers follow the server's day.
                        Calendar calendarToday = CalendarFactory.create();
                        calendarToday.setTimeInMillis(
                                MSeller.getInstance().getServerTime());
                        calendarToday.set(Calendar.HOUR_OF_DAY, 0);
                        calendarToday.set(Calendar.MINUTE, 0);
                        calendarToday.set(Calendar.SECOND, 0);
                        calendarToday.set(Calendar.MILLISECOND, 0);

                        Calendar calendarYesterday = CalendarFactory.create();
                        // Yesterday's midnight, one calendar day before today's midnight. Days at or after
                        // this instant get the yesterday header, and earlier ones get the before
                        // header.
                        calendarYesterday.setTimeInMillis(
                                calendarToday.getTimeInMillis());
                        calendarYesterday.add(Calendar.DAY_OF_MONTH, -1);

                        Calendar calendarSale = null;
                        Calendar lastDate = null; // to keep track of
                                                 // divider placing
                        if (salesListHandler != null && salesListHandler.getSales() != null) {
                            for (Transaction t : salesListHandler.getSales()) {

                                calendarSale = CalendarFactory.create();
                                calendarSale.setTime(t.getDate());
                                calendarSale.set(Calendar.HOUR_OF_DAY, 0);
                                calendarSale.set(Calendar.MINUTE, 0);
                                calendarSale.set(Calendar.SECOND, 0);
                                calendarSale.set(Calendar.MILLISECOND, 0);

                                // A header is added before the first sale, and again on each
                                // change of day while the previous day is yesterday or later. For
                                // sales listed newest first on today, today, yesterday, three days
                                // ago and five days ago, the headers are today, yesterday and
                                // before, and the five-days-ago sale gets none, because its
                                // previous day is already earlier than yesterday. All older days
                                // therefore fall under one before header.
                                if (lastDate == null
                                        || (lastDate.getTimeInMillis()
                                                != calendarSale.getTimeInMillis()
                                                && lastDate.getTimeInMillis()
                                                >= calendarYesterday.getTimeInMillis())) {

                                    // The header text compares the sale's midnight with today's
                                    // midnight and then with yesterday's midnight.
                                    String header = getText(
                                            (calendarSale.getTimeInMillis()
                                                    >= calendarToday.getTimeInMillis()
                                                            ? R.string.todayHeader
                                                            : (calendarSale.getTimeInMillis()
                                                                    >= calendarYesterday
                                                                    .getTimeInMillis() ? R.string
                                                                    .yesterdayHeader
                                                                    : R.string.beforeHeader)))
                                            .toString();
                                    adapter.addItem(new SaleEntry(null, header));
                                }
                                // Updated for every sale, not only for those that get a header, so
                                // each comparison is with the sale just before.
                                lastDate = calendarSale;

                                adapter.addItem(new SaleEntry(t, null));
                            }

                            // The new fragment's view creation leads to refreshScreen, which
                            // attaches the adapter built above.
                            currentFragment = new SalesListFragment();

                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.replace(R.id.fragmentContainer, currentFragment);
                            fragmentTransaction.commit();
                        }
                    }
                } else {
                    // A rejected list response with id 1009 goes to showUpdateOrMessage; any other
                    // shows the label and ids in an error dialog.
                    if (transaction.getAllowedIds() != null && transaction.getAllowedIds().contains(1009)) {
                        showUpdateOrMessage(transaction);
                    } else {
                    dialog = new MessageDialog(this, this);
                    dialog.showErrorMessage(transaction.getLabel(), transaction.getAllowedIds());
                    dialog.setCloseListener(new HideDialogClickListener(this));
                    dialog.show();
                }
                }
            }
        } else {

            // cancelled or some error occurred
            removeFeedbackFragment(R.id.saleConfirmationFeedback);
            backButton.setVisibility(View.VISIBLE);
            idle = true;

            if (!transaction.isEnabled()) {

                dialog = new MessageDialog(this, this);
                // Id 20 selects the printing error text; any other set of ids, or none, gives the
                // printer connection error.
                dialog.setDescription(getString(transaction.getAllowedIds() != null ? transaction.getAllowedIds().contains(20) ? R.string.printing_error : R.string.printer_connection_error : R.string.printer_connection_error));
                dialog.setCloseListener(new OptionDismissClickListener(this));
            } else if (transaction.getId() == -1) {
                dialog = new MessageDialog(this, this, getString(R.string.ok));
                dialog.setDescription(getString(R.string.print_duplicate_success));
                dialog.setCloseListener(new PrintReceiptClickListener(this));
            } else {
                // Other accepted negative ids end here without a dialog.
                return;
            }
            dialog.show();
        }
    }

    /**
     * Handles the user's submit for the current mode, checked in this order: filter entry, a
     * pending confirmation, then a finished confirmation. If none applies, only the keyboard is
     * hidden.
     */
    protected void submitInput() {
        // hide the keyboard
        InputMethodManager inputMgr = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMgr != null && this.getWindow() != null && this.getWindow().getCurrentFocus() != null && this.getWindow().getDecorView().getWindowToken() != null) {
            inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            inputMgr.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }

        salesListLayout.requestFocus();

        View confirmationBox = findViewById(R.id.saleConfirmationMsisdnBox);

        if (filterMode) {

            CustomEditText filter = ((CustomEditText)
                    findViewById(R.id.salesListFilterBox));
            String input = filter.getText().toString(); 
            
           // Each mask from the reference data uses x as a digit placeholder. For example, "9xx"
           // becomes "9[0-9][0-9]", and matches tests the whole input, so "912" passes but "9123"
           // does not.
           String[] formats = MSeller.getInstance().getRefData().getMasks();
           
           boolean validCode = false;
           for (String aFormat : formats) {
               String format = aFormat.replaceAll("x", "[0-9]");
               // Once one mask matches, validCode stays true. An empty mask array leaves it false,
               // so every input is rejected.
               if (validCode || input.matches(format)) {
                   validCode = true;
               }
           }
           
           // On a rejected number filter mode stays on, so the user can correct the box and submit
           // again.
           if (!validCode) {
               dialog = new MessageDialog(this, this);
                dialog.setDescription(getString(R.string.INVALID_NUMBER));
                dialog.setCloseListener(new HapticDismissClickListener(this));
                dialog.show();
                return;
           }
            
            String requestLog = new StringBuilder("Will get the the sales list filtered for by client [")
                            .append(((CustomEditText)
                                    findViewById(
                                            R.id.salesListFilterBox))
                                            .getText().toString())
                            .append("]").toString();
            attachFeedbackDefault();
            feedbackContainer.setVisibility(View.VISIBLE);

            // The typed number becomes the filter of a new list request. Leaving filter mode here
            // makes the fragment shown for the result get the list adapter.
            salesListHandler = new GetSalesListHandler();
            salesListHandler.requestSalesList(this, this,
                    ((CustomEditText)
                            findViewById(
                                    R.id.salesListFilterBox))
                                    .getText().toString());
            loading = true;
            filterMode = false;

            continueButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else if (awaitingConfirmation && confirmationBox != null) {

            String requestLog = new StringBuilder("A confirmation to [")
                            .append(((CustomEditText) confirmationBox).getText())
                            .append("] was requested").toString();

            // An empty confirmation box sends nothing and leaves the screen as it is.
            if (((CustomEditText) confirmationBox).getText() != null && !ViewUtils.isEmpty((CustomEditText) confirmationBox)) {

                continueButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);

                if (this.getWindow() != null && this.getWindow().getCurrentFocus() != null && ViewUtils.getFocusToken(this) != null) {
                    ViewUtils.hideKeyboard(this,
                            (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE),
                            0);
                }
                confirmationBox.setFocusable(false);
                confirmationBox.setFocusableInTouchMode(false);
                salesListLayout.requestFocus();
                loading = true;

                attachFeedbackDefault();

                feedbackContainer.setVisibility(View.VISIBLE);

                confirmationHandler = new SaleConfirmationHandler();
                // Sends the confirmation for saleId to the typed number; the response comes back
                // through the awaiting branch of onItemSelected.
                confirmationHandler.execute(this, this,
                        Long.valueOf(this.saleId),
                        ((CustomEditText) confirmationBox).getText()
                                .toString());
            }
        } else if (confirmationDone && confirmationBox != null) {
            // The finish press after a shown confirmation outcome returns to the list fragment,
            // which reuses the existing adapter.
            confirmationDone = false;
            attachFeedback();
            feedbackContainer.setVisibility(View.GONE);

            currentFragment = new SalesListFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, currentFragment);
            fragmentTransaction.commit();

            continueButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            titleView.setText(R.string.title_activity_sales_list);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the loading guard applies, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One adapter row: a date divider has header set and sale null, and a sale row has sale set
     * and header null. getView tests header first.
     */
    class SaleEntry {
        public SaleEntry(Transaction sale, String header) {
            this.sale = sale;
            this.header = header;
        }

        public String header;
        public Transaction sale;
    }

    /**
     * Handles a confirmation response that arrived without the confirmation box on screen.
     * Leftover ids lead to an error or update path, id 26 prints the returned receipt, and any
     * other id shows a success dialog.
     */
    private void showSaleResult(TransactionContext transaction) {
    
        Set<Integer> allowedIds =  transaction.getAllowedIds();
        // Id 24 is removed before the emptiness check, as in the list branch of onItemSelected.
        transaction.getAllowedIds().remove(24);
        String transactionId = "Operation Code " + transaction.getId();
        
        if (!allowedIds.isEmpty()) {
            idle = true;
            super.onItemSelected(transaction);
            if (transaction.getAllowedIds() != null && transaction.getAllowedIds().contains(1009)) {
                showUpdateOrMessage(transaction);                
            }else{
            dialog = new MessageDialog(this, this);
            dialog.showErrorMessage(transaction.getLabel(), transaction.getAllowedIds());
            dialog.setCloseListener(new CancelDialogClickListener(this));
            dialog.show();
        }
        } else {
          
            attachFeedback();
            // Only id 26 carries a ShopInfoResponse payload to print; other ids show the
            // confirmation success dialog.
            if (transaction.getId() == 26) {

                saleReceipt = ((ShopInfoResponse) transaction.getPayload());
                Properties config = MSeller.getInstance().getPropertiesStore().getProperties();
                SimpleDateFormat dateFormatter = new SimpleDateFormat(
                        config.getProperty("sale_list_date_format",
                                "dd/MM/yyyy HH:mm:ss"),
                        Locale.getDefault());
                attachFeedbackFragment(R.id.saleConfirmationFeedback);

                // The receipt's phone field matching the voucher product type selects the voucher
                // printer handler; otherwise an invoice is printed. The invoice also passes the
                // shop name, and the voucher passes an empty string in that position.
                if (saleReceipt.getPhone().equalsIgnoreCase(voucherProductType)) {
                	printVoucherHandler = new PrintVoucherHandler();
                	printVoucherHandler.printVoucher(this, this,
                	         new StringBuilder("").append(saleReceipt.getOwnerId()).toString(),
                	         dateFormatter.format(saleReceipt.getOpenDate()),
                	         new StringBuilder().append(saleReceipt.getPhone()).append(" ").append(saleReceipt.getRating()).toString(),
                	         NumberFormatter.decimalFormat.format(saleReceipt.getLatitude().doubleValue() / 1000D) + " " + getString(R.string.local_units),
                	         new StringBuilder().append(saleReceipt.getLongitude().toString()).append(" ").append(getResources().getString(R.string.local_currency)).toString(),
                	         "",
                	         new StringBuilder("").append(saleReceipt.getShopId()).toString(),
                	         saleReceipt.getResultCode().intValue(),
                	         true);
                }else{
                    printInvoiceHandler = new PrintInvoiceHandler();
                    printInvoiceHandler.printInvoice(this, this,
                             new StringBuilder("").append(saleReceipt.getOwnerId()).toString(),
                             dateFormatter.format(saleReceipt.getOpenDate()),
                             saleReceipt.getShopName(),
                             new StringBuilder().append(saleReceipt.getPhone()).append(" ").append(saleReceipt.getRating()).toString(),
                             NumberFormatter.decimalFormat.format(saleReceipt.getLatitude().doubleValue() / 1000D) + " " + getString(R.string.local_units),
                             new StringBuilder().append(saleReceipt.getLongitude().toString()).append(" ").append(getResources().getString(R.string.local_currency)).toString(),
                             new StringBuilder("").append(saleReceipt.getShopId()).toString(),
                             saleReceipt.getResultCode().intValue(),
                             true);
                }
                // The early return skips the trailing attachFeedback and back button reset, so the
                // screen stays in its printing state.
                return;
            } else {
                dialog = new MessageDialog(this, this);
                dialog.setDescription(getString(R.string.printConfirmationSuccess));
                dialog.setCloseListener(new CloseDialogClickListener(this));
                dialog.show();
            }
        }

        // Reached after the error and success-dialog paths, and restores the back button.
        attachFeedback();
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshScreen(View view) {
        EditText editText = null;
        TextView.OnEditorActionListener listener = null;

        if (filterMode) {
            editText = (CustomEditText)
                    view.findViewById(
                            R.id.salesListFilterBox);
            listener = new KeyboardSearchEditorActionListener(this);
        } else if (awaitingConfirmation && !confirmationDone) {
            editText = (EditText)
                    view.findViewById(
                            R.id.saleConfirmationMsisdnBox);
            // Prefills the box with the selected sale's status, or with an empty text when the
            // status is null or empty.
            editText.setText(selectedSale.sale.getStatus() != null && !selectedSale.sale.getStatus().isEmpty() ? selectedSale.sale.getStatus() : "");
            listener = new SearchEditorActionListener(this);
        } else if (!awaitingConfirmation && !filterMode) {
            // sales list mode: attach the adapter to the list view
            ListView salesList = (ListView) view.findViewById(R.id.salesList);
            // The empty view is shown instead of the list when the adapter has no rows.
            salesList.setEmptyView((TextView) view.findViewById(R.id.empty_list));

            salesList.setCacheColorHint(0);
            salesList.setAdapter(adapter);
            salesList.setVisibility(View.VISIBLE);

            continueButton.setVisibility(View.GONE);
            return;
        } else {
            return;
        }

        // Attaches the listener chosen for the mode to the box's keyboard action.
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Backs the sales list with header and sale rows added in onItemSelected; row icons and click
     * listeners depend on each sale's quantity, its status and whether a printer is paired.
     */
    class SalesAdapter
            extends BaseAdapter {

        final SalesListActivity activity = SalesListActivity.this;
        private ArrayList<SaleEntry> entries;

        private LayoutInflater inflater;
        private SimpleDateFormat dateFormatter;
        /**
         * Fixed in the constructor, so a printer paired later shows only after the adapter is
         * rebuilt.
         */
        private boolean hasPrinter;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SaleEntry entry = entries.get(position);

            // A null entry returns convertView unchanged.
            if (entry != null) {
                if (entry.header != null) {

                    // A new view is inflated on each call rather than reusing convertView, so a
                    // recycled header view is never filled in as a sale row.
                    convertView = inflater.inflate(R.layout.sales_list_header, parent, false);

                    TextView dayView = (TextView) convertView.findViewById(R.id.sales_list_day);
                    dayView.setText(entry.header);

                } else {

                    convertView = inflater.inflate(R.layout.sales_list_item, parent, false);
                    TextView detailView = (TextView) convertView.findViewById(R.id.sale_detail);
                    TextView statusView = (TextView) convertView.findViewById(R.id.sale_client);
                    ImageView resultView = (ImageView) convertView.findViewById(R.id.sale_result);
                    TextView dateView = (TextView) convertView.findViewById(R.id.sale_date);
                    ImageView printInvoiceView = (ImageView) convertView.findViewById(R.id.print_sale_invoice);
                    View printDivider = convertView.findViewById(R.id.printing_separator);
                    ImageView confirmationView = (ImageView) convertView.findViewById(R.id.sale_confirmation);

                    detailView.setText(new StringBuilder().append(entry.sale.getName()).append(" ").append(entry.sale.getCode()).append(" ").append(entry.sale.getDescription())
                            .toString());
                    statusView.setText(entry.sale.getStatus());
                    // A quantity of 0 shows the checkmark icon; any other value shows the error
                    // icon.
                    resultView.setImageResource(entry.sale.getQuantity().intValue() == 0 ? R.drawable.icon_checkmark : R.drawable.icon_erro);

                    String unformatted = "Date unformatted: " + entry.sale.getDate(); 
                    
                    dateView.setText(entry.sale.getDate() != null ?
                            dateFormatter.format(entry.sale.getDate()) : "");

                    // The confirmation icon is active only for a quantity of 0 and a non-empty
                    // status.
                    if (entry.sale.getQuantity().intValue() == 0 && entry.sale.getStatus() != null && !entry.sale.getStatus().isEmpty()) {
                        confirmationView.setImageResource(R.drawable.sale_confirmation_selector);
                        confirmationView.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.sale_confirmation_background_selector));
                    } else {
                        confirmationView.setImageResource(R.drawable.area_pessoal_confirmacao_off);
                        confirmationView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // The same condition decides whether click listeners are set. The print icon
                    // rule is the same in both branches: shown when a printer is paired and the
                    // sale name differs from the voucher product type.
                    if (entry.sale.getQuantity().intValue() == 0 && entry.sale.getStatus() != null && !entry.sale.getStatus().isEmpty()) {
                        if (hasPrinter && voucherProductType != null && !entry.sale.getName().equalsIgnoreCase(voucherProductType)) {
            				printInvoiceView.setImageResource(R.drawable.printer_normal_selector);
                            printInvoiceView.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.sale_confirmation_background_selector));     				
            			}else{
            				// INVISIBLE keeps the icon's and the divider's space in the row
            				// layout.
            				printInvoiceView.setVisibility(View.INVISIBLE);
            				printDivider.setVisibility(View.INVISIBLE);
            			}
                    	// Only sales that pass the condition above get the print and confirmation
                    	// click handlers.
                    	printInvoiceView.setOnClickListener(new EditSaleClickListener(this, entry));
                        confirmationView.setOnClickListener(new ShowConfirmationClickListener(this, entry));
                    } else {
                        if (hasPrinter && voucherProductType != null && !entry.sale.getName().equalsIgnoreCase(voucherProductType)) {
                            printInvoiceView.setImageResource(R.drawable.printer_normal_selector);
                            printInvoiceView.setBackgroundDrawable(getResources()
                                    .getDrawable(R.drawable.sale_confirmation_background_selector));
                        } else {
                            printInvoiceView.setVisibility(View.INVISIBLE);
                            printDivider.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            return convertView;
        }

        public SalesAdapter() {
            super();
            entries = new ArrayList<SaleEntry>();
            inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Properties config = MSeller.getInstance().getPropertiesStore().getProperties();
            // Uses the sale_list_date_format property, with "dd/MM/yyyy HH:mm:ss" as the default.
            dateFormatter = new SimpleDateFormat(
                    config.getProperty("sale_list_date_format", "dd/MM/yyyy HH:mm:ss"), Locale.getDefault());
            
            hasPrinter = BluetoothPairing.getInstance().getDeviceList().size() > 0;
        }

        public void addItem(SaleEntry entry) {
            entries.add(entry);
            // The list is notified on every add, so each row built in onItemSelected triggers a
            // data change.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself as enabled, header rows included.
            return true;
        }
    }
}
