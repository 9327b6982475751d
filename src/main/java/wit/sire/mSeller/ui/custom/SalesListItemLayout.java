/*
 * Relative layout that passes its pressed state to only some of its children.
 */
package wit.sire.mSeller.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SalesListItemLayout extends RelativeLayout {

	public SalesListItemLayout(Context context) {
		super(context);
	}

	public SalesListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SalesListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the default dispatch: only children that duplicate parent state, or are ImageViews,
	 * get setPressed; for example, an icon highlights while a plain TextView beside it does not.
	 */
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		for (int i=0; i<this.getChildCount(); i++) {
			View child = getChildAt(i);

			// Pass the pressed state on to children which
			// duplicate the parent state, and to image views.
			if (child.isDuplicateParentStateEnabled()
					|| child instanceof ImageView) {
				getChildAt(i).setPressed(pressed);
			}
		}
	}
}
