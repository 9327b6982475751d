package wit.sire.mSeller.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * {@link EditText} that, once an activity is set, uses
 * {@link #onKeyPreIme(int, KeyEvent)} to intercept the back button.
 */
public class CustomEditText extends EditText {

	/**
	 * Null until setActivity is called; back handling is off while it is null.
	 */
	private Activity activity;

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context) {
		super(context);
	}

	/**
	 * Sets the activity used to hide the keyboard and receive the back press.
	 * 
	 * @param activity to be used
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * On a back key release with an activity set, hides the soft keyboard and
	 * forwards the back press to the activity. Other events get the default handling.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
		// Only the release of back is handled, so the press and the release don't both trigger
		// onBackPressed.
		if(activity != null && keyCode == KeyEvent.KEYCODE_BACK &&
				keyEvent.getAction() == KeyEvent.ACTION_UP) {
			// Hides the soft keyboard
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);

			// The keyboard is hidden before the back press is forwarded to the activity.
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

			activity.onBackPressed();
			// Returns true after handling, so the event is reported as consumed.
			return true;
		}
		return super.onKeyPreIme(keyCode, keyEvent);
	}
}
