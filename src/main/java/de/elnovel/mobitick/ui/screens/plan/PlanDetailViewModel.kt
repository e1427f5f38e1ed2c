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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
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
    val bitmap = MutableStateFlow<Bitmap?>(null)
    val error = MutableStateFlow(false)
    val plansUseCase = PlansUseCase(application)

    //pdf rendering on device.
    private fun pdfToBitmap(byteArray: ByteArray): Bitmap {
        //pdf renderer needs file instead of bytearray
        val file = File(application.cacheDir, "plan.pdf")
        file.writeBytes(byteArray)
        val fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val pdfRenderer = PdfRenderer(fileDescriptor)
        //always only first page will be displayed
        val page = pdfRenderer.openPage(0)
        //bitmap based on aspect ratio.
        val bitmap = Bitmap.createBitmap(
            IMAGE_WIDTH.toInt(),
            (IMAGE_WIDTH / page.width * page.height).toInt(),
            Bitmap.Config.ARGB_8888
        )
        // Only the render call is serialised. Writing the file and opening the page happen outside
        // the lock.
        lock.lock()
        try {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        } finally {
            lock.unlock()
        }
        page.close()
        pdfRenderer.close()
        fileDescriptor.close()
        return bitmap
    }


    fun initialize(plan: Plan) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Cleared first so a repeated call drops an earlier failure flag.
                error.value = false
                val byteArray = plansUseCase.getImage(plan)
                bitmap.value = pdfToBitmap(byteArray)
            } catch (e: Exception) {
                ValviNor.log.e(PlanDetailViewModel::class.java.name, "error rendering pdf", e)
                error.value = true
            }
        }
    }

    fun reset() {
        bitmap.value = null
        error.value = false
    }


}
