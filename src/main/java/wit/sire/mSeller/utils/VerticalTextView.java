/*
 * A TextView drawn on its side: it measures and lays out with width and height swapped, then
 * rotates the canvas before the normal drawing. Bottom vertical gravity selects counter-clockwise
 * rotation and is turned into top gravity; any other gravity rotates clockwise.
 */
package wit.sire.mSeller.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    private final boolean rotateClockwise;

    public VerticalTextView(Context context, AttributeSet attributes) {
        super(context, attributes);

        final int gravity = getGravity();
        boolean clockwise = true;

        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            clockwise = false;
        }

        rotateClockwise = clockwise;
    }


    @Override
    public void draw(Canvas canvas) {
        if (rotateClockwise) {
            canvas.translate(getHeight(), 0f);
            canvas.rotate(90f);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90f);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipRect(new Rect(0, 0, getWidth(), getHeight()));
        } else {
            canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        }

        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are swapped so the text is measured as if horizontal; text measuring 200x40 is
        // then reported as 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }


    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // setFrame(0, 0, 100, 30) reaches super as (0, 0, 30, 100).
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }
}
