/*
 * Text view that, after each measure, moves text containing a space onto two lines and then
 * shrinks the font 1 px per step while the last line is ellipsized. Constructors given attributes
 * start single-line with an end ellipsis, but the context-only constructor keeps the TextView
 * defaults. Text changes request layout so the whole check runs again.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoAdjustTextViewBreakable extends TextView {
	public AutoAdjustTextViewBreakable(Context context) {
		super(context);
	}

	public AutoAdjustTextViewBreakable(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public AutoAdjustTextViewBreakable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Only text with a space is split, and only while it lays out as one line; for example,
		// two words become two lines, while a single long word stays on one line and can only
		// shrink.
		if (getText() != null && getText().toString().contains(" ")
				&& getLineCount() == 1) {
			setSingleLine(false);
			setLines(2);
		}
		final Layout layout = getLayout();
		if (layout != null) {
			final int lineCount = layout.getLineCount();
			if (lineCount > 0) {
				final int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
				// Above the 8 px floor, each step removes 1 px, so 8.5 px still drops to 7.5 px.
				if (ellipsisCount > 0 && getTextSize() > 8.0f) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getTextSize() - 1.0f);
					// Measures again with the same specs so the smaller size is checked, and the
					// line split above is tried again.
					onMeasure(widthMeasureSpec,heightMeasureSpec);
				}
			}
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		requestLayout();
	}
}
