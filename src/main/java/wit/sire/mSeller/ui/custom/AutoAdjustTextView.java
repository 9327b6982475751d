/*
 * Single-line, end-ellipsized text view that tries to make its text fit by lowering the font size
 * after each measure pass. Changing the text requests a new layout, so measuring, and with it the
 * shrink check, runs again for the new text.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoAdjustTextView extends TextView {
	public AutoAdjustTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public AutoAdjustTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public AutoAdjustTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Lowers the size by 1 px while the last layout line is cut off and the size is above 8 px,
	 * then checks again by calling itself. With no layout yet, or no lines, nothing changes.
	 */
	private void shrinkTextToFit() {
		final Layout layout = getLayout();
		if (layout != null) {
			final int lineCount = layout.getLineCount();
			if (lineCount > 0) {
				// A non-zero ellipsis count on the last line means the text did not fit in the
				// width.
				final int ellipsisCount = layout.getEllipsisCount(lineCount-1);
				if (ellipsisCount > 0) {
					// The floor is checked before shrinking, so 9 px goes to 8 px and stops, but
					// 8.5 px still goes to 7.5 px.
					if (getTextSize() > 8.0f) {
						setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getTextSize() - 1.0f);
						shrinkTextToFit();
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		shrinkTextToFit();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);

		// A new layout pass is what reruns onMeasure and the shrink for the new text.
		requestLayout();
	}
}
