/*
 * Scans a barcode with the back camera and, on the first detection, opens AbocardTicketsActivity
 * with the scanned text as the "appInstanzId" extra. onCreate checks the camera permission. If it
 * is already granted, init runs straight away. If not, the request is sent and init runs later
 * from onRequestPermissionsResult. init finds the preview and overlay views, then builds and
 * starts the camera source. The source is started again on each resume, its preview is stopped on
 * pause, and it is released on destroy. BarcodeRecognitionProcessor receives this activity as its
 * IBarcodeDetected, so detected values come back through barcodeDetected.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.UriOpener
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.barcodeDetection.BarcodeRecognitionProcessor
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.barcodeDetection.IBarcodeDetected
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.camera.CameraSource
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.camera.CameraSourcePreview
import de.elnovel.mvgfahrinfo.muenchen.common.modules.abocard.graphics.GraphicOverlay
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.io.IOException

class AbocardActivity : AppCompatActivity(), IBarcodeDetected {
    /**
     * Created only by createCameraSource and reset to null when starting fails, so later resumes
     * skip starting until init builds it again.
     */
    private var cameraSource: CameraSource? = null
    private var preview: CameraSourcePreview? = null
    private var graphicOverlay: GraphicOverlay? = null
    /**
     * Latches on the first barcode so that later frames with the same code do not open further
     * ticket screens. Nothing in this class resets it.
     */
    private var foundAppInstanzId = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.abocard_activity)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.abocard_scanner_title)

        // When the permission is missing, init is deferred to onRequestPermissionsResult.
        if (checkAndRequestPermissions(this)) {
            init()
        }

        val enterManuallyLink = findViewById<VialogTextView>(R.id.enter_manually_link)
        enterManuallyLink.onClick {
            val uri = Uri.parse("http://ticketportal.example/")
            UriOpener.openUri(this@AbocardActivity, uri)
        }

        EventTracker.trackScreen("chipcard_scanner")
    }

    /**
     * graphicOverlay must be looked up before createCameraSource, which passes it with !! to the
     * CameraSource constructor.
     */
    internal fun init() {
        preview = findViewById<View>(R.id.camera_source_preview) as CameraSourcePreview
        if (preview == null) {
            Log.d(TAG, "Preview is null")
        }
        graphicOverlay = findViewById<View>(R.id.graphics_overlay) as GraphicOverlay
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null")
        }

        createCameraSource()
        startCameraSource()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // While the permission request is still pending, cameraSource is null, so this call does
        // nothing.
        startCameraSource()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; that is enough because requests with this code ask for
        // the camera permission alone.
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the preview stops here; cameraSource is kept so onResume can restart it, and it is
        // released only in onDestroy.
        preview?.stop()

    }

    override fun onDestroy() {
        super.onDestroy()

        if (cameraSource != null) {
            cameraSource!!.release()
        }
    }


    private fun createCameraSource() {
        // An existing source is reused, but a fresh BarcodeRecognitionProcessor is attached on
        // every call.
        if (cameraSource == null) {
            cameraSource = CameraSource(this, graphicOverlay!!)
            cameraSource!!.setFacing(CameraSource.CAMERA_FACING_BACK)
        }
        cameraSource!!.setMachineLearningFrameProcessor(BarcodeRecognitionProcessor(this))
    }

    override fun barcodeDetected(barcode: String) {
        if (!foundAppInstanzId) {
            foundAppInstanzId = true
            val intent = Intent(this, AbocardTicketsActivity::class.java)
            intent.putExtra("appInstanzId", barcode)
            startActivity(intent)
        }
    }

    private fun startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null")
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null")
                }
                // Only IOException is handled: the source is released and cleared so that a broken
                // camera is not restarted on the next resume.
                preview!!.start(cameraSource!!, graphicOverlay!!)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to start camera source.", e)
                cameraSource!!.release()
                cameraSource = null
            }

        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                EventTracker.trackEvent("chipcard_scanner_action", "action", "leave")
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise the answer to this activity's camera
         * request.
         */
        var REQUEST_CAMERA_PERMISSION_CODE = 100
        /**
         * trim with it <= ' ' strips leading and trailing spaces and control characters.
         */
        private val TAG = AbocardActivity::class.java.simpleName.toString().trim { it <= ' ' }

        /**
         * Returns true only when the camera permission is already held. Otherwise it asks for it
         * and returns false, and the answer arrives in the activity's onRequestPermissionsResult.
         */
        fun checkAndRequestPermissions(activity: Activity): Boolean {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION_CODE)
                } else {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION_CODE)
                }
                return false
            }
            return true
        }
    }
}
