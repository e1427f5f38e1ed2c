package de.rendavia.ui.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import javax.inject.Inject;

public class BarcodeGenerator {

    private final Context mContext;

    @Inject
    public BarcodeGenerator(final Context context) {
        mContext = context;
    }

    public BitmapDrawable generateAztecBarcode(final byte[] content) {
        // The encoder chooses the symbol size from the content length. Content too large for any
        // Aztec size makes it throw.
        final AztecCode aztec = Encoder.encode(content);
        return createBarcodeDrawable(aztec.getMatrix());
    }

    /**
     * Creates an unfiltered drawable showing the given barcode bit matrix in black and white.
     *
     * @param matrix The bit matrix containing all bits
     * @return A bitmap drawable for the given bit matrix
     */
    private BitmapDrawable createBarcodeDrawable(final BitMatrix matrix) {
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        // Pixels are stored row by row, so (x, y) lands at y * width + x. For example, in a
        // 15-wide matrix the module at (3, 2) is index 33. This matches the stride createBitmap
        // assumes.
        final int[] pixels = new int[width * height];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        final Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

        final BitmapDrawable barcodeDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        // Filtering would blur the module edges when the drawable is scaled up. Unfiltered, they
        // stay hard black and white.
        barcodeDrawable.setFilterBitmap(false);

        return barcodeDrawable;
    }
}
