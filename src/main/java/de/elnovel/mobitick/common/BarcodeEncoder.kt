/*
 * Turns bytes into an Aztec barcode bitmap of at least size by size pixels. The ZXing encoder
 * builds the module matrix, which is scaled by a whole-number factor and centred on a square
 * canvas. Each set module becomes a filled block, and the result is then written out as black and
 * white ARGB pixels.
 */
package de.elnovel.mobitick.common

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import com.google.zxing.aztec.encoder.Encoder
import com.google.zxing.common.BitMatrix

/**
 * Opaque white in ARGB, 0xFFFFFFFF written as a signed Int.
 */
private const val WHITE = -0x1
/**
 * Opaque black in ARGB, 0xFF000000 written as a signed Int.
 */
private const val BLACK = -0x1000000
/**
 * Layer count given to the encoder when a big code is requested; more layers make a larger matrix
 * that holds more data.
 */
private const val BIG_LAYERS = 22
private const val SMALL_LAYERS = 15

class BarcodeEncoder(
    private val size: Int,
    private val errorCorrection: Int = 23
) {

    /**
     * The scale factor is the largest whole multiple that fits. For a 27-module matrix and size
     * 300: multiple = 300 / 27 = 11, and padding = (300 - 297) / 2 = 1 on the left and top. When
     * size is smaller than the matrix, the output keeps the matrix size with multiple 1 and no
     * padding.
     */
    private fun encodeAsBitMatrix(data: ByteArray, big: Boolean): BitMatrix {
        // The second argument is the minimum error-correction percentage; the third fixes the
        // layer count instead of letting the encoder choose it.
        val qrCode = Encoder.encode(data, errorCorrection, if (big) BIG_LAYERS else SMALL_LAYERS).matrix

        checkNotNull(qrCode)

        val matrixWidth = qrCode.width
        val matrixHeight = qrCode.height

        val outputWidth: Int = max(size, matrixWidth)
        val outputHeight: Int = max(size, matrixHeight)

        val multiple = min(outputWidth / matrixWidth, outputHeight / matrixHeight)
        val leftPadding = (outputWidth - matrixWidth * multiple) / 2
        val topPadding = (outputHeight - matrixHeight * multiple) / 2

        val output = BitMatrix(outputWidth, outputHeight)
        var inputY = 0
        var outputY = topPadding
        while (inputY < matrixHeight) {
            // Write the contents of this row of the barcode
            var inputX = 0
            var outputX = leftPadding
            while (inputX < matrixWidth) {
                if (qrCode.get(inputX, inputY)) {
                    output.setRegion(
                        outputX,
                        outputY,
                        multiple,
                        multiple
                    )
                }
                inputX += 1
                outputX += multiple
            }
            inputY += 1
            outputY += multiple
        }

        return output
    }


    /**
     * If encoding throws, for example because the data doesn't fit the smaller layer count, the
     * call is retried once with the big layer count. An exception from that retry propagates to
     * the caller.
     */
    fun encodeAsBitmap(data: ByteArray, big: Boolean): Bitmap {
        val matrix = try {
            encodeAsBitMatrix(data, big)
        } catch (e: Exception) {
            encodeAsBitMatrix(data, true)
        }
        val width = matrix.width
        val height = matrix.height
        // Pixels are stored row by row, so index y * width + x matches the stride given to
        // setPixels below.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (matrix.get(x, y)) BLACK else WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
