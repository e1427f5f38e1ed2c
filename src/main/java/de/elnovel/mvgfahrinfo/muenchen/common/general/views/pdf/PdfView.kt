/*
 * Shows the first page of a PDF as a zoomable, tiled image, with a static preview picture and a
 * load button until the file is in the app cache. The cache file is named after the last path
 * segment of the Uri given to setPdf(Uri), and every cache lookup depends on that Uri. The file
 * gets into the cache by a background HTTP download started from the load button, or by
 * setPdf(ByteArray) when the caller fetched it itself. The image-view callbacks are empty hooks
 * for subclasses.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views.pdf

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resourceids.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnImageEventListener
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.OnStateChangedListener
import fileutils.copyToFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import pdf.PdfPageDecoder
import pdf.PdfRegionDecoder
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class PdfView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), OnImageEventListener, OnStateChangedListener {
    private enum class LoadState { NOT_LOADED, LOADED }

    private var state: LoadState = LoadState.NOT_LOADED
    protected lateinit var imageView: SubsamplingScaleImageView
    protected lateinit var previewImageView: ImageView
    private lateinit var loadButton: TextView
    private lateinit var progressBar: ProgressBar
    private var pdfUri: Uri? = null
    private var previewResourceId = 0
    private var downloadJob: Job? = null
    /**
     * Source image size used by subclasses for coordinate mapping; it starts at 0.
     */
    protected var imageWidth = 0
    protected var imageHeight = 0

    init {
        initViews(context)
    }

    fun setPdf(data: ByteArray) {
        // getCacheFile is null until a Uri has been set, so setPdf(Uri) must be called before this
        // overload.
        getCacheFile()!!.writeBytes(data)
        if (isCached) {
            loadButton.visibility = View.GONE
            state = LoadState.LOADED
            setImage(getCacheFile()!!.absolutePath)
        }
    }

    fun setPdf(pdfUri: Uri) {
        this.pdfUri = pdfUri
        if (isCached) {
            state = LoadState.LOADED
            setImage(getCacheFile()!!.absolutePath)
        }
    }

    private fun getCacheFile(): File? {
        // Without a Uri there is no cache file, and isCached then reports false.
        val filename = getFilename() ?: return null
        return File(context.cacheDir, filename)
    }

    private fun getFilename(): String? {
        if (pdfUri != null) {
            val segments = pdfUri!!.pathSegments
            if (segments != null && segments.isNotEmpty()) {
                // For a path /a/b/plan.pdf the file name is plan.pdf, so two Uris ending in the
                // same segment share one cache file.
                return segments[segments.size - 1]
            }
        }
        return null
    }

    // Downloads in the background, then shows the PDF on the main thread
    private fun launchDownload() {
        // A second click while a download is still running is ignored.
        if (downloadJob?.isActive == true) return
        downloadJob = CoroutineScope(
                Dispatchers.IO + Job())
                .launch {
                    downloadToCache()
                    if (isCached) {
                        // State and views are only changed on the main thread after the IO work
                        // has finished.
                        withContext(Dispatchers.Main) {
                            state = LoadState.LOADED
                            loadButton.visibility = View.GONE
                            setImage(getCacheFile()!!.absolutePath)
                        }
                    }
                }
    }

    private fun downloadToCache() {
        var inputStream: InputStream? = null
        try {
            val connection = URL(pdfUri!!.toString()).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            inputStream = connection.inputStream
            inputStream!!.copyToFile(getCacheFile()!!)
        } catch (e: IOException) {
            Timber.e(e, "Cannot get PDF")
            // A failed or partial download is removed so that isCached does not report a broken
            // file as cached.
            getCacheFile()?.delete()
        } finally {
            // Errors on close are ignored because the copy result is already decided.
            try {
                inputStream?.close()
            } catch (ignored: IOException) {
            }
        }
    }

    protected fun initViews(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pdfView = inflater.inflate(R.layout.view_pdf, this) as RelativeLayout
        imageView = pdfView.findViewById(R.id.imageView)
        imageView.setOnImageEventListener(this)
        imageView.setOnStateChangedListener(this)
        // Zoom is capped at scale 1, and a double tap zooms to 0.4.
        imageView.setDoubleTapZoomScale(0.4f)
        imageView.setMaxScale(1f)
        previewImageView = pdfView.findViewById(R.id.previewImageView)
        progressBar = findViewById(R.id.progressBar)
        if (FeaturedLoadingIndicators.getInstance().hasFeaturedLoadingIndicator(context)) {
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, FeaturedLoadingIndicators.getInstance().getFeaturedLoadingIndicatorDrawableResId(context)))
        }
        // The marker's alpha pulses between 0.3 and 1, reversing every second, forever.
        val marker = ObjectAnimator.ofFloat(pdfView.findViewById(R.id.marker), "alpha", 0.3f, 1f)
        marker.repeatMode = ValueAnimator.REVERSE
        marker.repeatCount = ValueAnimator.INFINITE
        marker.duration = 1000
        marker.start()
        loadButton = pdfView.findViewById(R.id.loadButton)
        // This is the default action; setDownloadButtonListener replaces it when the caller
        // handles the download itself.
        loadButton.setOnClickListener { launchDownload() }
    }

    val isCached: Boolean
        get() {
            val file = getCacheFile() ?: return false
            return file.exists()
        }

    val isImageReady: Boolean
        get() = imageView.isReady

    override fun onCenterChanged(newCenter: PointF?, origin: Int) {
    }

    override fun onImageLoaded() {
    }

    override fun onPreviewLoadError(e: java.lang.Exception?) {
    }

    override fun onImageLoadError(e: java.lang.Exception?) {
    }

    override fun onReady() {
    }

    override fun onTileLoadError(e: java.lang.Exception?) {
    }

    override fun onPreviewReleased() {
    }

    override fun onScaleChanged(newScale: Float, origin: Int) {
    }

    fun showPreview(resId: Int, forceSetPreview: Boolean) {
        previewResourceId = resId
        // The resource id is kept so that deleteCachedPdf can restore the same preview.
        previewImageView.setImageResource(resId)
        // When the PDF is already cached and the caller does not force it, only the preview
        // picture changes and the visible views stay as they are.
        if (!isCached || forceSetPreview) {
            loadButton.visibility = View.VISIBLE
            imageView.visibility = View.GONE
            previewImageView.visibility = View.VISIBLE
        }
    }

    fun deleteCachedPdf() {
        getCacheFile()!!.delete()
        showPreview(previewResourceId, true)
    }

    fun setDownloadButtonListener(listener: View.OnClickListener) {
        loadButton.setOnClickListener(listener)
    }

    fun setDownloadRunning(isRunning: Boolean) {
        if (isRunning) {
            loadButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Hides the load button and preview and shows the tiled image view.
     */
    fun setImage(uri: String) {
        loadButton.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        previewImageView.visibility = View.GONE
        val dpi = 8f
        // Both decoders read page 0 of the cache file at this dpi, whatever the uri string says.
        imageView.setBitmapDecoderFactory { PdfPageDecoder(0, getCacheFile()!!, dpi) }
        imageView.setRegionDecoderFactory { PdfRegionDecoder(0, getCacheFile()!!, dpi) }
        imageView.setImage(ImageSource.uri(uri))
    }

    fun setLoadButtonText(text: String) {
        loadButton.text = text
    }

    override fun setOnTouchListener(listener: OnTouchListener?) {
        super.setOnTouchListener(listener)
        // Passed on to the image view as well, so the listener also sees touches on the image.
        imageView.setOnTouchListener(listener)
    }
}
