/*
 * Edit text that draws a suffix string in the hint color just after the typed text. A HintDrawable
 * is set as the start compound drawable. It shares the paint and the first-line baseline with the
 * view, and it draws its own text, which starts empty. onDraw records the baseline, lets TextView
 * draw, and then places the suffix after the measured text. In onKeyPreIme the back key release is
 * consumed.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ExTextView extends EditText {
	private Rect lineBounds = new Rect();
	private TextPaint hintPaint = new TextPaint();
	private String hint = "";
	private HintDrawable hintDrawable = new HintDrawable();
	private int baselineY;
	private Rect clipRect = new Rect();
	/**
	 * Field initializers run after super(), so this captures the text size resolved from the
	 * attributes; it sizes the suffix paint and the drawable's height.
	 */
	private float initialTextSize = getTextSize();

	public ExTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		hintPaint.setColor(getCurrentHintTextColor());
		hintPaint.setTextSize(initialTextSize);
		hintPaint.setTextAlign(Paint.Align.LEFT);
		// The relative setter puts the drawable on the start side, which honours right-to-left
		// layouts, and it exists from this API level; older versions only have the left side.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setCompoundDrawablesRelative(hintDrawable, null, null, null);
		} else {
			setCompoundDrawables(hintDrawable, null, null, null);
		}
	}

	public ExTextView(Context context) {
		super(context);
		hintPaint.setColor(getCurrentHintTextColor());
		hintPaint.setTextSize(initialTextSize);
		hintPaint.setTextAlign(Paint.Align.LEFT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setCompoundDrawablesRelative(hintDrawable, null, null, null);
		} else {
			setCompoundDrawables(hintDrawable, null, null, null);
		}
	}

	/**
	 * Stores the suffix and sets the same start drawable again; TextView then lays out and redraws
	 * with the new suffix.
	 */
	public void setSuffix(String h) {
		this.hint = h;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setCompoundDrawablesRelative(hintDrawable, null, null, null);
		} else {
			setCompoundDrawables(hintDrawable, null, null, null);
		}
	}

	@Override
	public void onDraw(Canvas c) {
		// Recorded before super.onDraw, because the start drawable is drawn inside it and reads
		// this value.
		baselineY = getLineBounds(0, lineBounds);
		c.getClipBounds(clipRect);
		super.onDraw(c);
		// Suffix x is the width of the drawable text plus the entered text in the suffix paint,
		// plus the left padding; for example, text measuring 20 px with 10 px padding puts the
		// suffix at x 30.
		int w = (int) hintPaint.measureText(hintDrawable.text + getText().toString());
		w += getPaddingLeft();
		// The suffix appears only once something has been typed.
		if(!"".equals(getText().toString())){
			c.drawText(hint, w, baselineY + clipRect.top, hintPaint);
		}
	}

	/**
	 * Consumes the back key release; other events are dispatched directly.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
		final String tag = "keyCode "+keyCode+" event "+ keyEvent.getAction();
		// Swallow the back key release
		if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}else {
			final String s = "keyCode Pressed: "+ keyCode +" keyEvent "+keyEvent.getAction();
		}
		return super.onKeyPreIme(keyCode, keyEvent);
	}

	@Override 
	public void setTypeface(Typeface t) {
		super.setTypeface(t);
		// TextView's constructor can call setTypeface before this class's fields are initialized,
		// so the paint may still be null here.
		if (hintPaint != null) {
			this.hintPaint.setTypeface(t);
		}
		this.postInvalidate();
	}

	/**
	 * Start compound drawable that draws its text on the view's recorded baseline with the shared
	 * suffix paint.
	 */
	public class HintDrawable extends Drawable {
		private String text = "";

		@Override
		public void draw(Canvas canvas) {
			canvas.drawText(text, 0, baselineY + canvas.getClipBounds().top,
					hintPaint);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int arg0) {
		}

		@Override
		public void setColorFilter(ColorFilter arg0) {
		}

		@Override
		public int getIntrinsicWidth() {
			// Width of its text in the suffix paint, 0 while the text is empty.
			return (int) hintPaint.measureText(text);
		}

		@Override
		public int getIntrinsicHeight() {
			// Height is the initial text size truncated, so 42.5 px gives 42.
			return (int) initialTextSize;
		}
	}
}
