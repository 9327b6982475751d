/*
 * Shows a pending sale (client number, product and amount taken from the launching intent), sends
 * it, and then offers receipt printing. sendButton starts a RefillHandler for operation 11, the
 * default, or a VoucherHandler for any other operation. Their outcomes, and those of the print and
 * status handlers, come back through onItemSelected, which stores the invoice or voucher payload,
 * shows errors, or starts one SaleStatusHandler when the outcome is uncertain. The busy, finished,
 * started and timedOut flags are shared by these callbacks and by back navigation: busy blocks new
 * requests and leaving, finished sends the seller to the login screen, and timedOut makes
 * returnToLogin print a stub first. onDestroy calls setEnabled(false) on each handler that was
 * created and dismisses any open dialog.
 */
package wit.sire.mSeller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import wit.sire.mSeller.R;
import wit.sire.mSeller.bluetooth.BluetoothPairing;
import wit.sire.mSeller.common.model.ProductRule;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.MeterReadingResponse;
import wit.sire.mSeller.common.protocol.response.TransactionResponse;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.core.operations.RefillHandler;
import wit.sire.mSeller.core.operations.SaleStatusHandler;
import wit.sire.mSeller.core.operations.VoucherHandler;
import wit.sire.mSeller.core.operations.printing.PrintInvoiceHandler;
import wit.sire.mSeller.core.operations.printing.PrintStubHandler;
import wit.sire.mSeller.core.operations.printing.PrintVoucherHandler;
import wit.sire.mSeller.ui.custom.AutoAdjustTextView;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;

public class SaleConfirmationActivity extends BaseActivity {
	private Button sendBtn, backButton;
	/**
	 * Parsed from the phoneNr extra in onCreate; printed on receipts and stubs and shown with
	 * integer formatting.
	 */
	private long clientNr;
	private TextView insPhoneView;
	private AutoAdjustTextView intValView, valCurrencyView, curValueView;
	private TextView floatValView;
	private String prodId, opValueUnits, opValueAkz;
	
	private RefillHandler refillHandler;
	private VoucherHandler voucherHandler;
	private SimpleDateFormat dateFormat;
	private ProductRule product;

	
	private  boolean finished = false, busy = false;
	/**
	 * Set once when the first uncertain result starts a SaleStatusHandler, so a second uncertain
	 * result shows a dialog instead of querying again.
	 */
	boolean started = false;
	/**
	 * Set when an enabled context with id -1 arrives; returnToLogin then prints a stub before
	 * navigating.
	 */
	private boolean timedOut = false;
	boolean logoutFlag;
	
	/**
	 * Filled from the payload of a context with id 11 (invoice) or 12 (voucher); printButton and
	 * returnToLogin read the one matching the operation extra, so it must be set before they run.
	 */
	private ScopedValue<BaseResponse> invoiceResponse = null;
	private ScopedValue<BaseResponse> voucherResponse = null;
	private PrintInvoiceHandler invoiceHandler;
	private PrintVoucherHandler printVoucherHandler = null;
	private PrintStubHandler stubHandler;
	/**
	 * Keeps returnToLogin from printing the stub more than once.
	 */
	private boolean stubPrinted = false;
	private SaleStatusHandler saleStatusHandler;
	
	/*
	 * (non-Javadoc)
	 * @see wit.sire.mSeller.ui.BaseActivity#onItemSelected(wit.sire.mSeller.common.model.TransactionContext)
	 */
	@Override
	public void onItemSelected(TransactionContext ctx) {
		super.onItemSelected(ctx);
		
		// Negative ids carry no sale result. When enabled, only -1 changes state (timedOut); when
		// disabled, a print error dialog is shown.
		if(ctx.getId() < 0){
			busy = false;
			
			if(ctx.isEnabled()){
				if(ctx.getId() == -1){
					timedOut = true;
				}
			}
			
			else {
			
			// NOT ENABLED -- PRINT ERROR
				dialog = new MessageDialog(this, this);				
				attachFeedback();
				// An allowed-id list containing 20 selects printing_error; a null or other list
				// selects printer_connection_error.
				dialog.setMessage(ctx.getAllowedIds() != null && ctx.getAllowedIds().contains(20) ?
						getString(R.string.printing_error) : getString(R.string.printer_connection_error));
				dialog.setCloseListener(new SaleConfirmationDismissListener(this));
				dialog.show();
				// The send/print button is shown again so the seller can retry after the error.
				sendBtn.setVisibility(View.VISIBLE);
				return;
			}
			
		}
		
		else{
				
			busy = false;
			// Any non-negative id counts as a finished sale, so back and the finish item lead to
			// returnToLogin from here on.
			finished = true;
			
			// 24 is dropped so it never shows in the error dialog or blocks the empty check that
			// leads to showFinishButton.
			ctx.getAllowedIds().remove(Integer.valueOf(24));
			
			if(ctx.isEnabled()){
				
				findViewById(R.id.paymentview).setPressed(true);
				findViewById(R.id.curValue).setPressed(true);
				
				if(ctx.getId() == 11){
					invoiceResponse = (ScopedValue<BaseResponse>) ctx.getPayload();
				}
				else if(ctx.getId() == 12) {
					voucherResponse = (ScopedValue<BaseResponse>) ctx.getPayload();
				}
				// Partial success, announce at least 
				if(!ctx.getAllowedIds().isEmpty()){
					dialog = new MessageDialog(this, this);
					dialog.showErrorMessage(ctx.getLabel(), ctx.getAllowedIds());
					dialog.setCloseListener(new SaleConfirmationFinalizeListener(this));
					dialog.show();
				}
				else
				{
					showFinishButton();
				}
				
			}  else {
				
				// Codes that containsIgnoredCode accepts are handed to showUpdateOrMessage, and
				// this method does nothing more.
				if(containsIgnoredCode(ctx)){
					showUpdateOrMessage(ctx);
					return;
				}
				// NOT ENABLED
				if(ctx.getAllowedIds().contains(33) || ctx.getAllowedIds().contains(29)){
					
					if(!started){
						prodId = getIntent().getStringExtra("prodId");
						ActionBar actionBar = getSupportActionBar();
						Button btnLeft = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
						btnLeft.setVisibility(View.INVISIBLE);
						busy = true;
						started = true;
						attachFeedbackDefault();
						saleStatusHandler = new SaleStatusHandler();
						saleStatusHandler.execute(this, this);
					}
					
					else{

						
						dialog = new MessageDialog(this, this);
						findViewById(R.id.paymentview).setEnabled(false);
						findViewById(R.id.curValue).setEnabled(false);
						dialog.setMessage(getText(R.string.sale_still_processing).toString());
						dialog.setCloseListener(new SaleConfirmationSetFlagFalseListener(this));
						dialog.show();
					}
				}
				
				else if(ctx.getAllowedIds().contains(-1)){
					if(!started){
						prodId = getIntent().getStringExtra("prodId");
						ActionBar actionBar = getSupportActionBar();
						Button btnLeft = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
						btnLeft.setVisibility(View.INVISIBLE);
						busy = true;
						started = true;
						attachFeedbackDefault();
						saleStatusHandler = new SaleStatusHandler();
						saleStatusHandler.execute(this, this);
						
					}
					
					
					// WE ALREADY WENT THRO A CYCLE
					else{
						dialog = new MessageDialog(this, this);
						findViewById(R.id.paymentview).setEnabled(false);
						findViewById(R.id.curValue).setEnabled(false);
						dialog.setMessage(getText(R.string.sale_status_timeout).toString());
						dialog.setCloseListener(new SaleConfirmationSetFlagTrueListener(this));
						dialog.show();
					}
					
				}
				else if(ctx.getAllowedIds().contains(66)){
					return;
				}
				
				else {
					// Any other failure disables the payment views and shows the error, with a
					// dismiss listener that refreshes.
					findViewById(R.id.paymentview).setEnabled(false);
					findViewById(R.id.curValue).setEnabled(false);
					dialog = new MessageDialog(this, this);				
					dialog.showErrorMessage(ctx.getLabel(), ctx.getAllowedIds());
					dialog.setCloseListener(new SaleConfirmationRefreshDismissListener(this));
					dialog.show();
					
				}
			}
			
		}
		
	}
	
	@Override
	public void onBackPressed(){
		// Back leaves only when idle and unfinished; once finished it goes to login; while busy it
		// is ignored.
		if (!busy && !finished){
			super.onBackPressed();
		}
		if(finished){
			returnToLogin();
		}
	}
	
	final void returnToLogin(){
		
		// do not close activity when busy
		
		if(busy){
			return;
		}
		
		// Example: a timed-out voucher sale uses voucherResponse, formats its owner id with the
		// server date format as the dispense id, and passes the PUK as reference.
		if(timedOut){

			GenericMSellerApp app = MSeller.getInstance();
			stubHandler = new PrintStubHandler();
			int operation = getIntent().getIntExtra("operation", 11);
			
			if(!stubPrinted){
				// Set before printing, so a failed stub print is not retried by a later call.
				stubPrinted =  true;
				if(operation == 11){
					MeterReadingResponse meterReading = (MeterReadingResponse) invoiceResponse.getValue();
					
				
					stubHandler.printStub(this,
							this, //Context
							app.getCurrentUser().getSerial(), //Seller Id
							dateFormat.format(invoiceResponse.getOwnerId()), //Dispense Id
							String.valueOf(clientNr), //Client Id
							product.getName() + " " + product.getUnit(), //Product
							NumberFormatter.decimalFormat.format(meterReading.getReading()) + " " + getString(R.string.local_units), //Information
							meterReading.getPreviousReading().toString() + " " + getResources().getString(R.string.local_currency), //Amount
							meterReading.getMeterId(), //Reference
							false, // retry
							true     // isMeter
							);

				} else {
					TransactionResponse trResponse = (TransactionResponse) voucherResponse.getValue();
					stubHandler.printStub(this,
							this, //Context
							app.getCurrentUser().getSerial(), //Seller Id
							dateFormat.format(voucherResponse.getOwnerId()), //Dispense Id
							String.valueOf(clientNr), //Client Id
							product.getName() + " " + product.getUnit(), //Product
							NumberFormatter.decimalFormat.format(trResponse.getAmount()) + " " + getString(R.string.local_units), //Information 
							trResponse.getAmount().toString() + " " + getResources().getString(R.string.local_currency), //Amount
							trResponse.getPuk(), //Reference
							false, // retry
							false     // isMeter
							);
				}	
			}
			
		}
		
		Intent intent = new Intent(this, LoginActivity.class);
    	// CLEAR_TOP brings back an existing login screen and drops the activities above it.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    	
	}
	
	final void showFinishButton(){
		BluetoothPairing pairing  = BluetoothPairing.getInstance();
		// Print is offered only when a sale payload is stored and at least one paired Bluetooth
		// device is listed; the finish button is shown either way.
		if((invoiceResponse != null || voucherResponse != null) && pairing.getDeviceList().size() > 0){
			sendBtn.setText(getString(R.string.printLabel));
			sendBtn.setVisibility(View.VISIBLE);
			attachFeedback();
			sendBtn.setOnClickListener(new SaleConfirmationPrintListener(this));
		}
		ActionBar actionBar = getSupportActionBar();
		Button secondBtn = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);
		secondBtn.setText(getResources().getString(R.string.finish));
		secondBtn.setVisibility(View.VISIBLE);
	}
	
	final void logout(){
		// Caches are reset and the current user passed to onUserSet before the user model is
		// cleared; NEW_TASK with CLEAR_TASK then starts the splash screen on an empty stack.
		MSeller.getInstance().resetCaches();
		MSeller.getInstance().onUserSet(MSeller.getInstance().getCurrentUser());
		MSeller.getInstance().setCurrentUserModel(null);
		Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppProperties props = AppProperties.getInstance();
    	// The server date format comes from app properties and defaults to yyyy-MM-dd HH:mm:ss; it
    	// formats owner ids as dispense ids.
    	String dateFormatSrv = props.getStringOrDefault("server_date_format", "yyyy-MM-dd HH:mm:ss");
    	this.dateFormat = new SimpleDateFormat(dateFormatSrv, Locale.getDefault());
		
		setContentView(R.layout.activity_sale_confirmation);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.layoutcontinue);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		Intent intent = getIntent();
		String titleText = null;
		// Operation 11 (the default when the extra is absent) is titled direct charge; any other
		// value, vouchers.
		if(Integer.valueOf(intent.getIntExtra("operation", 11)) == 11){
    		titleText = getString(R.string.directcharge);
    	}
    	else{
    		titleText = getString(R.string.vouchers);
    	}
		TextView screenTitle = (TextView)actionBar.getCustomView().findViewById(R.id.screenTitle);
		screenTitle.setText(titleText);
		
		backButton = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
		backButton.setOnClickListener(new SaleConfirmationBackListener(this));
		Button secondBtn = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont);
		secondBtn.setOnClickListener(new SaleConfirmationActionListener(this));
		// Hidden until showFinishButton shows it with the finish label.
		secondBtn.setVisibility(View.INVISIBLE);
		
		
	    Intent i = getIntent();
    	// phoneNr must be a decimal string within long range, and prodId must parse as a long;
    	// otherwise the parse calls below throw.
    	clientNr = Long.parseLong(i.getStringExtra("phoneNr"));
    	prodId = i.getStringExtra("prodId");
    	
    	sendBtn = (Button) findViewById(R.id.sendButton);
    	opValueUnits = i.getStringExtra("opValue");
    	opValueAkz = intent.getStringExtra("opValueAKZ");
    	
    	new StringBuilder("clientNr : ").append(clientNr).append(" operationValueUnits ").append(opValueUnits).append(" opCode ").append(prodId)
    	.append("value currency ").append(opValueAkz).toString();
    	
    	// The product must exist in the catalog, and prodId must parse as a long.
    	product = MSeller.getInstance().getCatalog().findProduct(Long.valueOf(Long.parseLong(prodId)));
    	// Range-mode products use the entered units; fixed products use their formatted minimum
    	// value. Splitting on a comma gives integer and fraction parts, e.g. "12,5" gives "12" and
    	// "5".
    	String unitsString = product.isRangeMode() ? opValueUnits : NumberFormatter.decimalFormat.format(product.getMinValue());
    	String[] valueUnits = unitsString.split(",");
    	curValueView = ((AutoAdjustTextView)findViewById(R.id.curValue));
    	curValueView.setText(product.getUnit() + " " + product.getName());
    	intValView = (AutoAdjustTextView) findViewById(R.id.intval);
    	
    	floatValView = (TextView) findViewById(R.id.floatval);
    	valCurrencyView = (AutoAdjustTextView) findViewById(R.id.valcurrency);
    	// With credits, "12,5" shows 12 and ".50" when fractional mode is off; a value without a
    	// comma, or fractional mode on, shows ".00". Without credits, the currency amount is shown
    	// with ".00".
    	if(MSeller.getInstance().hasCredits()){
    		intValView.setText(valueUnits[0]);
    		if((valueUnits.length > 1) && !GenericMSellerApp.isFractionalEnabled()){
    			floatValView.setText(new StringBuilder(".").append(valueUnits[1].length() > 1 ? valueUnits[1] : valueUnits[1] + "0").toString());
    		} else {
    			floatValView.setText(".00");
    		}
    	}
    	
    	else{
    		intValView.setText(product.isRangeMode() ? opValueAkz : NumberFormatter.decimalFormat.format(product.getMaxValue()));
    		floatValView.setText(".00");
    		((TextView)findViewById(R.id.uttstr)).setText(getString(R.string.local_currency));
    	}
		insPhoneView = (TextView) findViewById(R.id.insPhone);
		// With currency on, the currency field shows opValueAkz (range mode) or the maximum value;
		// otherwise it shows units rebuilt from the split parts, e.g. "12,5" becomes "12,50".
		if(MSeller.getInstance().isCurrencyEnabled()){
			if(product.isRangeMode()){
				valCurrencyView.setText(opValueAkz);
			} else {
				valCurrencyView.setText(NumberFormatter.decimalFormat.format(product.getMaxValue()));
			}
		}
		else{	
			((TextView)findViewById(R.id.akz)).setText(getString(R.string.local_units));
			
			StringBuilder unitsStrBuilder = new StringBuilder();
			unitsStrBuilder.append(valueUnits[0]);
			if(valueUnits.length > 1 && !GenericMSellerApp.isFractionalEnabled()){
				unitsStrBuilder.append(',').append((valueUnits[1].length() > 1 ? valueUnits[1] : valueUnits[1] + "0"));
			} else {
				// In this branch a value without a fraction part, or with fractional mode on,
				// resets the fraction view to ".00".
				floatValView.setText(".00");
			}
    		valCurrencyView.setText(unitsStrBuilder.toString());
		}
		
		insPhoneView.setText(NumberFormatter.integerFormat.format(clientNr));
		
		// Keeps the soft keyboard hidden; the screen takes no text input.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sale_confirmation, menu);
		String ss = "isFinished? " + finished;
		MenuItem it = menu.findItem(R.id.action_finish);
		// The finish item appears only after a sale result has set finished.
		if(finished){
			it.setVisible(true);
		} else {
			it.setVisible(false);
		}
		return true;
	}

	@Override
	public void onDestroy(){
		if(refillHandler != null){
			refillHandler.setEnabled(false);
		}
		if(voucherHandler != null){
			voucherHandler.setEnabled(false);
		}
		if(saleStatusHandler != null){
			saleStatusHandler.setEnabled(false);
		}
		if(stubHandler != null){
			stubHandler.setEnabled(false);
		}
		if(invoiceHandler != null){
			invoiceHandler.setEnabled(false);
		}
		if(printVoucherHandler != null){
			printVoucherHandler.setEnabled(false);
		}
		if(dialog != null){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
			
		} else if(id == R.id.action_finish){
			returnToLogin();
			return true;
		}

		// Any other menu item acts as back.
		onBackPressed();
		return true;
	}


	public void printButton(View v) {
		
		// busy stays true until the next onItemSelected call clears it, so repeated taps during a
		// print are ignored.
		if (busy) {
			return;
		}

		GenericMSellerApp app = MSeller.getInstance();
				
		busy = true;
		Intent dpIntent = getIntent();
		int operation = dpIntent.getIntExtra("operation", 11);
		if(operation == 11){
			MeterReadingResponse meterReading = (MeterReadingResponse) invoiceResponse.getValue();
			invoiceHandler = new PrintInvoiceHandler();
			// The invoice multiplier is the meter reading's unit value; the voucher path passes
			// the transaction status in that slot.
			invoiceHandler.printInvoice(this,
					this, //Context
					app.getCurrentUser().getSerial(), //Seller Id
					dateFormat.format(invoiceResponse.getOwnerId()), //Dispense Id
					String.valueOf(clientNr), //Client Id
					product.getName() + " " + product.getUnit(), //Product
					NumberFormatter.decimalFormat.format(meterReading.getReading()) + " " + getString(R.string.local_units), //Information 
					meterReading.getPreviousReading().toString() + " " + getResources().getString(R.string.local_currency), //Amount
					meterReading.getMeterId(), //Reference
					meterReading.getUnit().intValue(), //Multiplier
					false           //retry
					);
		}
		else{
			TransactionResponse trXResponse = (TransactionResponse) voucherResponse.getValue();
			printVoucherHandler = new PrintVoucherHandler();
			printVoucherHandler.printVoucher(this,
					this, //Context
					app.getCurrentUser().getSerial(), //Seller Id
					dateFormat.format(voucherResponse.getOwnerId()), //Dispense Id
					product.getName() + " " + product.getUnit(), //Product
					NumberFormatter.decimalFormat.format(trXResponse.getAmount()) + " " + getString(R.string.local_units), //Information 
					trXResponse.getAmount().toString() + " " + getResources().getString(R.string.local_currency), //Amount
					trXResponse.getPin(),
					trXResponse.getPuk(), //Reference
					trXResponse.getStatus().intValue(), //Multiplier
					false           //retry
					);	
		}
		// Hidden while printing; a print error in onItemSelected shows it again.
		sendBtn.setVisibility(View.GONE);
	}

	public void sendButton(View v) {
		// Ignored while a request runs; busy is set below before the handler starts.
		if(busy){
			return;
		}
		sendBtn.setVisibility(View.GONE);
		Intent dpIntent = getIntent();
		prodId = dpIntent.getStringExtra("prodId");

		
		int operation = dpIntent.getIntExtra("operation", 11);
		
		ActionBar actionBar = getSupportActionBar();
		Button btnLeft = (Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack);
		// Back is hidden so the seller cannot leave while the sale is in flight; onBackPressed
		// also checks busy.
		btnLeft.setVisibility(View.INVISIBLE);
		
		busy = true;
		attachFeedbackDefault();
		if(operation == 11){
			refillHandler = new RefillHandler();
			ProductRule prod = MSeller.getInstance().getCatalog().findProduct(Long.valueOf(Long.parseLong(prodId)));
			// The raw phoneNr extra is sent. In range mode the amount is opValueAkz with dots
			// removed, e.g. "1.500" becomes 1500; fixed products send their maximum value.
			refillHandler.startRefill(this, this, dpIntent.getStringExtra("phoneNr"), Integer.valueOf(prod.getId().intValue()), Long.valueOf(prod.isRangeMode() ? Long.parseLong(opValueAkz.replaceAll("\\.", "")) : prod.getMaxValue().longValue()));
		}else{
			voucherHandler = new VoucherHandler();
			ProductRule prod = MSeller.getInstance().getCatalog().findProduct(Long.valueOf(Long.parseLong(prodId)));
			voucherHandler.execute(this, this, dpIntent.getStringExtra("phoneNr"), Integer.valueOf(prod.getId().intValue()), Long.valueOf(prod.isRangeMode() ? Long.parseLong(opValueAkz.replaceAll("\\.", "")) : prod.getMaxValue().longValue()));
		}
	}
	
}
