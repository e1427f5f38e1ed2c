/*
 * Renders one whole PDF page into a new bitmap enlarged by scale, for a viewer that asks for a
 * full image. Each call opens its own descriptor, renderer and page and closes them in finally,
 * even when rendering throws. Below Android P the render is done while holding the shared
 * PdfRenderLock, which the region decoder uses too.
 */
package pdf

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import timber.log.Timber
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder
import java.io.File
import java.io.IOException
import kotlin.concurrent.withLock

/**
 * Renders an [Bitmap] of the PDF
 */
@SuppressLint("NewApi")
class PdfPageDecoder(
  private val position: Int,
  private val file: File,
  private val scale: Float,
) : ImageDecoder {

  @Throws(IOException::class)
    override fun decode(context: Context, uri: Uri): Bitmap {
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        var pdfRenderer: PdfRenderer? = null
        var currentPage: PdfRenderer.Page? = null
        try {
            pdfRenderer = PdfRenderer(fd)
            val page = pdfRenderer.openPage(position)
            currentPage = page

            // Adding 0.5 before truncation rounds to the nearest pixel: a 595-point-wide page at
            // scale 1.5 gives 892.5 + 0.5, so 893.
            val width = (page.width * scale + 0.5).toInt()
            val height = (page.height * scale + 0.5f).toInt()

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            // On versions below P all PdfRenderer rendering goes through one lock.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                PdfRenderLock.lock.withLock {
                    Timber.i("rendering full image")
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    Timber.i("finished full rendering")
                }
            } else {
                Timber.i("rendering full image")
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                Timber.i("finished full rendering")
            }
            return bitmap
        } finally {
            // The page is closed before its renderer, and the renderer before the descriptor it
            // reads.
            currentPage?.close()
            pdfRenderer?.close()
            fd.close()
        }
    }
}
