/*
 * Turns a bitmap into ESC/POS 24-dot bit-image commands and streams them through the subclass's
 * writeData. printBitmap first thresholds the image with toMonochrome. It then cuts the image into
 * 24-pixel bands, packs each column of a band into three bytes and wraps each band with
 * wrapRaster. The bands are joined in one buffer and written in chunks of at most 1200 bytes, with
 * a pause after each chunk. writeBytes passes raw bytes straight to the same sink.
 */
package wit.sire.mSeller.core.operations.printing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 Defines the core printer format. It's using ESC/POS command set
 */
public abstract class EscPosPrinter {

    /**
     * Receives every byte this class emits; an IOException here stops printBitmap part way
     * through.
     */
    protected abstract void writeData(byte[] data) throws IOException;

    public void printBitmap(Bitmap green) throws IOException {
        writeData(new byte[]{});
        writeData(new byte[]{});
        writeData(new byte[]{});

        // Just to avoid any further problem, let's set the color ESCPosPrinter
        green = EscPosPrinter.toMonochrome(green);

        Log.d("ESCPosPrinter", "Going To do MultipleLines EscP");

        final int width = green.getWidth(), height = green.getHeight();
        // One slot per 24-row band, rounded up: a height of 864 gives 36 bands, and 850 also gives
        // 36 (35 full bands plus a 10-row rest).
        byte[][] lines = new byte[(height % 24 > 0) ? ((height / 24) + 1) : height / 24][];
        Log.d("ESCPosPrinter", String.format("Height: %d, Widtth: %d\n", height, width));

        // top is the first pixel row of band j; the inner reads go as far as top + 23, so the
        // bitmap height is expected to be a multiple of 24, which ReceiptCanvas guarantees.
        for(int top=0,j=0; top < height; top += 24, j++) {
            // Three bytes per column: 384 columns give 1152 data bytes per band.
            ByteBuffer bitRow = ByteBuffer.allocate(width * 3);

            for(int x = 0; x < width; x++) {
                byte cur = 0;

                for(int y = top; y < top + 24 && y < height; y += 8)  {

                    for (int i = 0; i < 8; ++i) {
                        // Any non-white pixel sets a dot; pixel y+i goes to bit 7-i, so the top
                        // row of each 8-row group is the most significant bit.
                        cur |= (byte) ((green.getPixel(x, y + i) == Color.WHITE ? 0 : 1 )<< (7 - i));
                    }

                    bitRow.put(cur);
                    cur = 0;
                }
            }
            lines[j] = wrapRaster((byte)'!', width, bitRow.array());
        }

        // Every band has the same length because the width is fixed, so lines[0] can size the
        // buffer; the extra row of capacity is never read, because flip later limits reading to
        // what was put.
        ByteBuffer buff = ByteBuffer.allocate((lines.length + 1) * lines[0].length);
        int sent = 0;

        for(int i = 0; i < lines.length; i++) {
            buff.put(lines[i]);
            sent += lines[i].length * 8;

            Log.d("ESCPosPrinter", "consumed: "+ (lines[i].length * 8));

            if(sent > 115200) {
                Log.d("ESCPosPrinter", "It's over 9000!!!");
                sent = 0; // Restart back-off
            }
        }

        byte[] bData = new byte[1200];
        // Grab the data to be written into the output stream

        buff.flip();
        // For a 384x864 bitmap each band is 5 + 1152 + 1 = 1158 bytes, so 36 bands make 41688
        // bytes, sent as 34 chunks of 1200 bytes and one of 888.
        while(buff.remaining() > 0) {
            int bufferResidual = buff.remaining() < 1200 ? buff.remaining() : 1200;

            Log.d("ESCPosPrinter", "capacity " + buff.capacity() + "remaining: " + buff.remaining() + " byteCount " + bufferResidual);
            buff.get(bData, 0, bufferResidual);  // data copied

            // Write only the bytes copied in this round to the output
            writeData(bufferResidual == bData.length ? bData : Arrays.copyOf(bData, bufferResidual));
            // Sleeps 100 ms after every chunk and blocks the calling thread, so printBitmap
            // belongs on a background thread.
            SystemClock.sleep(100);
        }

        Log.d("EscPosPrinter", " "+ buff.remaining() +" "+ buff.capacity());
    }

    /**
     * Returns a mutable copy in which every pixel is pure black or pure white, and leaves the
     * input bitmap unchanged.
     */
    public static Bitmap toMonochrome(Bitmap obj) {
        final Bitmap mutable = obj.copy(obj.getConfig(), true);
        final int width = mutable.getWidth(), height = mutable.getHeight();
        int red, green, blue;

        for(int y = 0; y < height; ++y)
            for(int x = 0; x < width; ++x) {
                int pixel = mutable.getPixel(x, y);

                // Grab the color values
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);

                // Weighted luminance from 0 to 255; alpha is not read. Example: (128,128,128)
                // gives 128 and turns black, while (220,220,220) gives 220 and stays white, since
                // the cut-off is 200.
                pixel = (int) (red * 0.299 + green * 0.587 + blue * 0.114);

                mutable.setPixel(x, y, ( pixel < 200 ? Color.BLACK : Color.WHITE) );
            }
        return mutable;
    }

    public void writeBytes(byte[] b) throws IOException {
        writeData(b);
    }

    // wraps a raster row into an ESC * bit-image command followed by a line feed
    protected byte[] wrapRaster(byte m, int width, byte[] data) {
        // ESC * takes the dot width as a low and a high byte: width 384 gives pl = 128 and ph = 1,
        // because 1 * 256 + 128 = 384. The mode byte '!' (33) selects 24-dot double density.
        int k = width / 256;

        byte pl = (byte)(width % 256), ph = (byte)k;
        byte[] prefix = new byte[] { 0x1B, (byte)'*', m, pl, ph };
        byte[] suffix = new byte[] {'\n'};

        ByteBuffer buff = ByteBuffer.allocate(prefix.length+data.length+suffix.length);
        buff.put(prefix); buff.put(data); buff.put(suffix);

        return buff.array();
    }
}
