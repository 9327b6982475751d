/*
 * Screen for entering a variable refill amount, in a currency box, a units box or one shared box,
 * and passing it on to ClientMsisdnActivity. onCreate picks two-field or single-field mode from
 * MSeller's credits and currency flags, and caps each box's length from the product's max value
 * and the reference threshold. The action bar Continue button calls validateAndContinue, which
 * rejects values outside the product's limits with a message dialog. The start, pause and stop
 * callbacks show or hide the soft keyboard as the screen comes and goes.
 */
package wit.sire.mSeller.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import wit.sire.mSeller.R;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.MSeller;
import wit.sire.mSeller.ui.custom.ExTextView;
import wit.sire.mSeller.ui.custom.MessageDialog;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NumberFormatter;
import wit.sire.mSeller.utils.ViewUtils;

public final class VariableRefillActivity extends BaseActivity {
	/**
	 * In single-field mode 0 makes the one visible box, currencyEdit, take units (label, hint and
	 * suffix switched) and 1 keeps it for currency; ignored in two-field mode.
	 */
	private int primaryField = 0;
	/**
	 * True when credits or currency is disabled; only currencyEdit is shown then and its text
	 * becomes opValue.
	 */
	private boolean singleField;
	ExTextView currencyEdit, unitsEdit;
	static boolean ready;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppProperties.getInstance();
		// Both flags on gives two fields; otherwise one, e.g. credits on and currency off gives
		// primaryField 0 (units), while credits off gives 1 whatever the currency flag.
		if (!MSeller.getInstance().hasCredits() || !MSeller.getInstance().isCurrencyEnabled()) {
			this.singleField = true;
			if (MSeller.getInstance().hasCredits()) {
				primaryField = 0;
			} else {
				primaryField = 1;
			}
		} else {
			singleField = false;
		}

		setContentView(R.layout.activity_variable_refill);

		// action bar settings
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.layoutcontinue);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// A missing operation extra defaults to 11; 11 picks the direct-charge title and any other
		// value the vouchers title.
		int operation = getIntent()
				.getIntExtra("operation", 11);

		// title
		String titleText = this
				.getString(operation == 11 ? R.string.directcharge
						: R.string.vouchers);
		((TextView) actionBar.getCustomView().findViewById(R.id.screenTitle))
				.setText(titleText);

		// back and continue buttons
		((Button) actionBar.getCustomView().findViewById(R.id.actionButtonBack))
				.setOnClickListener(new VariableRefillBackListener(this));
		((Button) actionBar.getCustomView().findViewById(R.id.actionButtonCont))
				.setOnClickListener(new VariableRefillContinueListener(this));

		currencyEdit = (ExTextView) findViewById(R.id.valueCurrencyEdit);
		unitsEdit = (ExTextView) findViewById(R.id.valueUnitsEdit);
		
		unitsEdit.setSuffix(ViewUtils.stringBuilderOf(" ").append(this.getString(R.string.local_units)).toString());
		currencyEdit.setSuffix(ViewUtils.stringBuilderOf(" ").append(this.getString(R.string.local_currency)).toString());
		
		// Each copy is one slot longer than the box's current filters, so existing filters are
		// kept and the last slot takes the length limit set below.
		InputFilter[] unitsFilters = Arrays.copyOf(unitsEdit.getFilters(), unitsEdit.getFilters().length + 1);
		InputFilter[] currencyFilters = Arrays.copyOf(currencyEdit.getFilters(), currencyEdit.getFilters().length + 1);
		
		// The prodId extra must hold a numeric string, or parseLong throws and onCreate fails.
		long prodId = Long.parseLong(getIntent().getStringExtra(
				"prodId"));
		double prodPrice = MSeller.getInstance().getCatalog()
				.findProduct(Long.valueOf(prodId)).getMaxValue();
		// Units limit is the length of the max value as formatted by integerFormat, plus 3; e.g. a
		// max value that formats to 4 characters gives 7.
		int unitsAmountMultiplier = NumberFormatter.integerFormat
				.format(prodPrice).length()
				+ 3;
		// Currency limit is the formatted length of threshold times max value, plus 3; e.g. a
		// product that formats to 6 characters gives 9.
		int currentUnitsLimit = NumberFormatter.integerFormat.format(GenericMSellerApp.getInstance().getRefData().getThreshold().doubleValue()
				* prodPrice)
				.length() + 3;
		// The max-value limit goes on unitsEdit and the threshold-scaled one on currencyEdit.
		unitsFilters[unitsEdit.getFilters().length] = new InputFilter.LengthFilter(
				unitsAmountMultiplier);
		
		unitsEdit.setFilters(unitsFilters);
		currencyFilters[currencyEdit.getFilters().length] = new InputFilter.LengthFilter(
				currentUnitsLimit);
		currencyEdit.setFilters(currencyFilters);
		
		TextView akzLabel = (TextView) this.findViewById(R.id.valakzlabel);
		TextView unitsLabel = (TextView) this.findViewById(R.id.valuttlabel);

		currencyEdit.setHint(this.getString(R.string.valorakz, this.getString(R.string.local_currency)));
		akzLabel.setText(this.getString(R.string.valorakz, this.getString(R.string.local_currency)));
		unitsEdit.setHint(this.getString(R.string.valorutt , this.getString(R.string.local_units)));
		unitsLabel.setText(this.getString(R.string.valorutt , this.getString(R.string.local_units)));

		// Hides the units label and box, pushes the remaining label down with a 100-pixel top
		// margin, and relabels currencyEdit for the value primaryField picks.
		if (singleField) {
			TextView lbl = (TextView) findViewById(R.id.valakzlabel);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lbl.getLayoutParams();
			params.setMargins(0, 100, 0, 0);
			((TextView) findViewById(R.id.valuttlabel))
					.setVisibility(View.GONE);
			unitsEdit.setVisibility(View.GONE);
			if (primaryField == 0) {
				lbl.setText(this.getString(R.string.valorutt , this.getString(R.string.local_units)));
				currencyEdit.setHint(this.getString(R.string.valorutt , this.getString(R.string.local_units)));
			} else {
				lbl.setText(this.getString(R.string.valorakz, this.getString(R.string.local_currency)));
				currencyEdit.setHint(this.getString(R.string.valorakz, this.getString(R.string.local_currency)));
			}
			// In units mode the currency suffix set earlier is replaced by the units suffix as
			// well.
			if (primaryField == 0)
				currencyEdit.setSuffix(ViewUtils.stringBuilderOf(" ").append(this.getString(R.string.local_units)).toString());
			
		}
		
		// currencyEdit gets the Enter-key listener and unitsEdit the Done-key listener; each box
		// also gets its own text watcher.
		currencyEdit.setOnEditorActionListener(new VariableRefillEnterKeyListener(this));
		unitsEdit.setOnEditorActionListener(new VariableRefillDoneKeyListener(this));
		currencyEdit.addTextChangedListener(new VariableRefillValueTextWatcher(this));
		unitsEdit.addTextChangedListener(new VariableRefillAmountTextWatcher(this));

		// The currency box is focused and the keyboard forced up, since it is the one box present
		// in both modes.
		currencyEdit.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	/**
	 * Checks the currency field, in units, against the product, then opens ClientMsisdnActivity;
	 * any parse or lookup failure shows the message dialog and stays here.
	 */
	public void validateAndContinue() {
		// validation of the entered value against the product
		final Intent launchIntent = getIntent();
		// The dialog is built before parsing so every failure branch below only has to show it
		// with the out-of-limits message.
		dialog = new MessageDialog(this, this);
		dialog.setCloseListener(new VariableRefillHapticDismissListener(this));
		dialog.setMessageText(getString(R.string.value_out_of_product_limits));
		try {
			// Dots are removed before parsing, e.g. "1.500" becomes "1500"; text Long.valueOf
			// cannot parse throws NumberFormatException, caught below.
			String val = currencyEdit.getText().toString().replace(String.valueOf('.'), "");
			val.replace(',', '.');
			float flt = Float.valueOf(val);
			long value = Long.valueOf(val);

			long prodId = Long.parseLong(launchIntent
					.getStringExtra("prodId"));
			// The value is divided by the reference threshold and cast to long before the
			// product's isValid check; e.g. with threshold 10, an entry of 1500 is checked as 150.
			if (!MSeller.getInstance().getCatalog()
					.findProduct(Long.valueOf(prodId)).isValid((long) (value / MSeller.getInstance().getRefData().getThreshold()))) {
				dialog.show();
				return;
			}

		} catch (NumberFormatException e) {
			dialog.show();
			return;
		} catch (NullPointerException e1) {
			dialog.show();
			return;
		}

		final Intent intent = new Intent(this.getApplicationContext(),
				ClientMsisdnActivity.class);
		
		// opValue takes the units box in two-field mode and the one visible box in single-field
		// mode; opValueAKZ carries the currency box text as typed, dots included.
		intent.putExtra("opValue", !singleField ? unitsEdit.getText().toString() : currencyEdit.getText()
				.toString());
		intent.putExtra("opValueAKZ", currencyEdit.getText()
				.toString());
		intent.putExtra("prodId",
				launchIntent.getStringExtra("prodId"));
		// operation is forwarded with the same default of 11 used in onCreate.
		intent.putExtra("operation",
				launchIntent.getIntExtra("operation", 11));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.charge_value, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Dismissing an open dialog here keeps it from outliving the activity's window.
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		default:
			break;
		// Home in the action bar acts as back; every item, handled or not, returns true.
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}
	
	@Override
	public void onPause(){
		// The keyboard is hidden only when a window exists and a view in it has focus.
		if(this.getWindow()!=null && this.getWindow().getCurrentFocus() != null && ViewUtils.focusedView(this) != null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ViewUtils.hideSoftInput(this, imm, 0);
		}
		super.onPause();
	}
	
	@Override
	public void onStart() {
		// Each start forces the soft keyboard up again, so it returns when the screen comes back
		// to the foreground.
		super.onStart();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 3);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Hiding by the decor view's window token closes the keyboard even when no view has focus.
		InputMethodManager imm1 = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm1.hideSoftInputFromWindow(
	    		this.getWindow().getDecorView().getWindowToken(), 0);
	}
}
