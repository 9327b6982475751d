/*
 * Provides a white, fixed-size drawing surface that the print handlers fill from top to bottom,
 * using a vertical cursor that every drawing call moves down. Text uses a monospace face with one
 * shared Paint, whose size and alignment persist between calls. Images are scaled to fit the width
 * and thresholded to black and white. The height is rounded up to a multiple of 24, so the bitmap
 * splits evenly into the 24-row bands EscPosPrinter prints. Nothing drawn past that height appears
 * in the bitmap.
 */
package wit.sire.mSeller.core.operations.printing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public final class ReceiptCanvas {
    public final Typeface typeface;

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private int canvasWidth, canvasHeight;
    /**
     * Pixel y at which the next item starts; only addSpacing changes it, and it never decreases.
     */
    private float currentLine;

    public ReceiptCanvas(int _w, int _h){
        Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
        Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);

        // Example: 850 leaves a remainder of 10 and becomes 850 - 10 + 24 = 864; 500 becomes 504;
        // 864 stays as it is.
        if((_h % 24) != 0)
            _h = _h - (_h % 24) + 24; // The height must be a multiple of 24

        this.canvasWidth = _w; this.canvasHeight = _h;

        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        paint = new Paint();
        // Antialiasing gives glyph edges grey pixels; toMonochrome turns such pixels black or
        // white using its luminance cut-off of 200.
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTypeface(typeface);

        currentLine = 0;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public void addSpacing(float spacing){
        currentLine += spacing;
        Log.d("GraphicMode", "current line after spacing " + currentLine);
    }

    public void drawImage(Bitmap bmp){
        Log.d("GraphicMode", "current line "+ currentLine);

        // Scale down images wider than the canvas
        if(bmp.getWidth() > canvasWidth){
            // Example: a 576x200 image gives a ratio of 0.667 and is scaled to 384x133, which
            // keeps its aspect ratio.
            float ratio = ((float)(this.canvasWidth))/((float)bmp.getWidth());
            bmp = Bitmap.createScaledBitmap(bmp, this.canvasWidth, (int) (ratio * bmp.getHeight()), false);
        }

        // Convert to monochrome and print out on the canvas
        canvas.drawBitmap(EscPosPrinter.toMonochrome(bmp), (this.canvasWidth - bmp.getWidth()) / 2, currentLine, paint);

        // Increment the current line
        addSpacing(bmp.getHeight());
    }

    public void drawText(String t, Paint.Align align){
        // Split off the part that does not fit on the current line
        String left = "";

        // breakText counts how many leading characters fit in canvasWidth at the current size; the
        // remainder is drawn on the following lines by the recursive call below, with the same
        // alignment.
        int multi = paint.breakText(t, true, canvasWidth, null);

        if(multi < t.length()){
            left = t.substring(multi, t.length());
            t = t.substring(0, multi);
        }

        Log.d("GraphicMode", "current line "+ currentLine);
        float originX = 0;
        // get the height of that specific character
        float paintSize = paint.descent() - paint.ascent();
        Log.d("GraphicMode", "paintSize: "+paintSize);

        float halfPaintSize = paintSize/2;

        // The baseline sits half a text height below the cursor, and the cursor then moves down by
        // 1.1 times that height: a 20-pixel height puts the baseline 10 pixels below and advances
        // 22.
        float originY = currentLine + halfPaintSize;

        // The origin x follows the alignment: 0 for LEFT, the middle for CENTER and the right edge
        // for RIGHT.
        if (align == Paint.Align.CENTER)
            originX = canvasWidth / 2;
        else if (align == Paint.Align.RIGHT)
            originX = canvasWidth;

        // This alignment stays set on the shared Paint after the call returns.
        paint.setTextAlign(align);
        canvas.drawText(t, originX, originY, paint);

        // Increase the currentLine by its height
        addSpacing(paintSize*1.1f);

        // matches("") is true only for the empty string, so the recursion stops once the remainder
        // is used up; an empty t draws nothing but still advances one line.
        if(!left.matches(""))
            drawText(left, align);
    }

    public void drawTextLeftRight(String left, String right){
        Log.d("GraphicMode", "current line "+ currentLine);

        // The previous alignment is saved here and restored at the end, so later drawText calls
        // are unaffected.
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);

        // get the height of that specific character
        float paintSize = paint.descent() - paint.ascent();
        Log.d("GraphicMode", "paintSize: "+ paintSize);
        float halfPaintSize = paintSize/2;

        float originY = currentLine + halfPaintSize;
        float originX = 0;

        // The left text starts at x 0 and the right text ends at the right edge, on the same
        // baseline; neither is wrapped, so the pair must fit the width together.
        canvas.drawText(left, originX, originY, paint);

        originX = this.canvasWidth;
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(right, originX, originY, paint);

        // Increase the currentLine by its height
        addSpacing(paintSize*1.1f);

        paint.setTextAlign(align);
    }

    /**
     * Applies to all later text and changes the line height, and so the spacing, of every later
     * row.
     */
    public void setTextSize(float size){
        paint.setTextSize(size);
    }
}
