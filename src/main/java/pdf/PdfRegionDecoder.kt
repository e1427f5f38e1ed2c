package pdf

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import timber.log.Timber
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import java.io.File
import java.io.IOException
import kotlin.concurrent.withLock

/**
 * Renders regions of a PDF page on demand.
 *
 * The size reported by [init] is the page size multiplied by [scale]; each region is
 * rendered from the page scaled by a matrix instead of rendering the full page first.
 */
@SuppressLint("NewApi")
class PdfRegionDecoder(
  private val position: Int,
  private val file: File,
  private val scale: Float,
) : ImageRegionDecoder {
    /**
     * Opened in init and held until recycle; decodeRegion reads page with !!, so init must run
     * first.
     */
    private var page: PdfRenderer.Page? = null
    private var renderer: PdfRenderer? = null
    private var descriptor: ParcelFileDescriptor? = null

    /**
     * Always true; it does not check whether init has opened the page.
     */
    override fun isReady(): Boolean = true

    /**
     * Below P this waits for any render holding the shared lock, so the page is not closed during
     * a render.
     */
    override fun recycle() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
          PdfRenderLock.lock.withLock {
            releaseResources()
          }
        } else {
          releaseResources()
        }
    }

    /**
     * Only the descriptor close is caught; its IOException is logged, not rethrown.
     */
    private fun releaseResources() {
      page?.close()
      renderer?.close()
      Timber.i("recycling PdfRenderer")
      try {
        descriptor?.close()
      } catch (e: IOException) {
        Timber.e(e)
      }
    }

  /**
   * [rect] is given in coordinates of the scaled page. The page is scaled by [scale] and
   * translated by the region's top-left corner, both divided by [sampleSize], so that the
   * region lands at the origin of the returned bitmap.
   */
    override fun decodeRegion(rect: Rect, sampleSize: Int): Bitmap {
        // Integer division, e.g. a 1000x600 rect at sampleSize 4 gives a 250x150 bitmap.
        val width = rect.width() / sampleSize
        val height = rect.height() / sampleSize

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val matrix = Matrix()
        // With scale 2 and sampleSize 4 the factor is 0.5, and rect.left 800 becomes a shift of
        // -200.
        matrix.setScale(scale / sampleSize.toFloat(), scale / sampleSize.toFloat())

        // Applied after scaling, so the offset is in output pixels rather than page units.
        matrix.postTranslate(
            -rect.left / sampleSize.toFloat(),
            -rect.top / sampleSize.toFloat()
        )

        // Same lock rule as recycle, so a region render never overlaps a close below P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
          PdfRenderLock.lock.withLock {
            Timber.i("rendering region $rect")
            page!!.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            Timber.i("finished rendering $rect")
          }
        } else {
          Timber.i("rendering region $rect")
          page!!.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
          Timber.i("finished rendering $rect")
        }
        return bitmap
    }

    @Throws(IOException::class)
    override fun init(context: Context, uri: Uri): Point {
        // Kept open after init; the page stays bound to this renderer until recycle.
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        renderer = PdfRenderer(descriptor!!)

        page = renderer!!.openPage(position)
        // Same rounding as the full-page decoder, so both report the same size for a page.
        val width = (page!!.width * scale + 0.5f).toInt()
        val height = (page!!.height * scale + 0.5F).toInt()

        return Point(width, height)
    }
}
