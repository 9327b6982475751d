/*
 * Edit text that adds the app-wide name filter after any existing input filters when it is built.
 * When it is built with an Activity context, it also consumes the back key release in onKeyPreIme,
 * so the input method does not receive it.
 */
package wit.sire.mSeller.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Arrays;

import wit.sire.mSeller.core.GenericMSellerApp;

public class StickyKeyboard extends EditText {

  /**
   * Set only when the constructing context is an Activity; while null, back key releases get the
   * default handling.
   */
  private Activity activity;

  public StickyKeyboard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    installFilter(context);
  }

  public StickyKeyboard(Context context, AttributeSet attrs) {
    super(context, attrs);
    installFilter(context);
  }

  public StickyKeyboard(Context context) {
    super(context);
    installFilter(context);
  }

  private void installFilter(Context context) {
    // In edit mode, used for layout preview, neither the activity nor the filter is set.
    if(!this.isInEditMode()) {
      if(context instanceof Activity) {
        activity = (Activity)context;
      }
      // Copies the filters into an array one slot longer and puts the name filter last; for
      // example, [length limit] becomes [length limit, name filter], so the existing filters still
      // apply first.
      final int filtersLength = this.getFilters().length;
      InputFilter[] newFilters = Arrays.copyOf(this.getFilters(), this
         .getFilters().length + 1);
      newFilters[filtersLength] = GenericMSellerApp.getInstance()
         .getNameFilter();
      this.setFilters(newFilters);
    }
  }

  /**
   * With an activity set, consumes the back key release; other events are
   * passed to the default pre-IME handling.
   */
  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
    final String tag = "keyCode "+keyCode+" event "+ keyEvent.getAction();
    if(activity != null) {
      // Swallow the back key release
      if (keyCode == KeyEvent.KEYCODE_BACK
         && keyEvent.getAction() == KeyEvent.ACTION_UP) {
        return true;
      } else {
        final String s = "keyCode Pressed: " + keyCode + " keyEvent " + keyEvent
           .getAction();
      }
    }
    return super.onKeyPreIme(keyCode, keyEvent);
  }

  @Override
  public boolean onKeyShortcut(int keyCode, KeyEvent event) {
    final String shortCut = "onKeyShortCut: "+event.getKeyCode();
    return super.onKeyShortcut(keyCode, event);
  }
}
