/*
 * Fetches a plan's PDF bytes through PlansUseCase and renders its first page into a wide bitmap on
 * the IO dispatcher, exposing the result and a failure flag as state flows. initialize starts a
 * load job and replaces any earlier one. pdfToBitmap writes the bytes to a single cache file and
 * renders them while holding a lock shared by every instance. reset returns both flows to their
 * initial values.
 */
package de.elnovel.mobitick.ui.screens.plan

import android.app.Application
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.usecase.PlansUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.io.writeBytes

class PlanDetailViewModel(private val application: Application) : AndroidViewModel(application) {
    companion object {
        //Width of rendered image in pixels.
        private const val IMAGE_WIDTH = 4000.0F
        //lock is shared, so only one pdf rendering operation runs at a time.
        private val lock = ReentrantLock()
    }
    /**
     * Null while loading or after reset; only a job that is still active sets it.
     */
    val bitmap = MutableStateFlow<Bitmap?>(null)
    val error = MutableStateFlow(false)
    val plansUseCase = PlansUseCase(application)
    private var job: Job? = null

    //pdf rendering on device.
    private fun pdfToBitmap(byteArray: ByteArray): Bitmap {
        //pdf renderer needs file instead of bytearray
        val file = File(application.cacheDir, "plan.pdf")
        // The cache file is shared, so writing, opening and rendering all happen under the lock.
        lock.lock()
        try {
            // Every call overwrites the same cache file, so without the lock one call could
            // replace the file while another is rendering it.
            file.writeBytes(byteArray)
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fileDescriptor ->
                val pdfRenderer = PdfRenderer(fileDescriptor)
                try {
                    //always only first page will be displayed
                    val page = pdfRenderer.openPage(0)
                    // The height keeps the page's aspect ratio at a width of 4000 px. For example,
                    // a 600×800 page gives 4000 / 600 × 800 ≈ 5333.3, which is truncated to 5333.
                    // Float division keeps the scale from being cut to an integer.
                    try {
                        //bitmap based on aspect ratio.
                        val bitmap = Bitmap.createBitmap(
                            IMAGE_WIDTH.toInt(),
                            (IMAGE_WIDTH / page.width * page.height).toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        return bitmap
                    } finally {
                        // Cleanup runs from the inside out, even when rendering throws: the page,
                        // then the renderer, then the descriptor through use, and finally the
                        // unlock.
                        page.close()
                    }
                } finally {
                    pdfRenderer.close()
                }
            }
        } finally {
            lock.unlock()
        }
    }


    fun initialize(plan: Plan) {
        // The earlier job is cancelled, and the isActive checks below drop its result. This keeps
        // an older plan from overwriting a newer one, since the rendering itself does not stop on
        // cancellation.
        job?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            try {
                // Clears any earlier failure so the screen shows the spinner again during this
                // load.
                error.value = false
                val byteArray = plansUseCase.getImage(plan)
                val result = pdfToBitmap(byteArray)
                if (isActive) bitmap.value = result
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so it is neither logged nor shown as an error.
                throw e
            } catch (e: Exception) {
                ValviNor.log.e(PlanDetailViewModel::class.java.name, "error rendering pdf", e)
                if (isActive) error.value = true
            }
        }
    }

    /**
     * Clears both flows but leaves any running job alone.
     */
    fun reset() {
        bitmap.value = null
        error.value = false
    }


}
