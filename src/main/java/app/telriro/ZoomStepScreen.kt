package app.telriro

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.CameraPosition
import app.map.ZoomLevel
import com.google.android.gms.maps.GoogleMap
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Implementation of a MapScreen which has already in it's state a current zoom step.
 * For future computation this zoom step is used and create if it's null.
 */
abstract class ZoomStepScreen(map: GoogleMap, activity: Activity) :
    MapScreenBase(map, activity) {

    /**
     * Current zoom state on the map
     */
    protected var zoomStep: ZoomLevel? = null
        get() {
            // Created lazily from the latest camera position if nothing is stored yet.
            if (field == null) {
                field = createZoomStep(cameraPosition, false)
            }
            return field
        }
        private set

    /**
     * Latest camera position of the map
     */
    protected var cameraPosition: CameraPosition? = map.cameraPosition
        private set

    /**
     * Initialize this screen, e.g. map current values
     */
    init {
        // cameraPosition is declared above this block, so it already holds map.cameraPosition when this runs.
        zoomStep = createZoomStep(cameraPosition, false)
    }

    override fun onCameraIdle() = updateZoomStep()

    open fun updateZoomStep() {
        // update the current camera position
        cameraPosition = map.cameraPosition

        val prev = zoomStep
        val curr = createZoomStep(cameraPosition, false)
        // Compared by identity, so only a different ZoomLevel instance counts as a change and
        // triggers onZoomStepChanged.
        if (curr !== prev) {
            zoomStep = curr
            onZoomStepChanged(prev, curr)
        }
    }

    /**
     * Will be called if the zoom step has changed compared to zoomStep
     */
    protected abstract fun onZoomStepChanged(prev: ZoomLevel?, curr: ZoomLevel)

    /**
     * Creates the current zoom step based on the given [cameraPosition]
     */
    protected fun createZoomStep(cameraPosition: CameraPosition?, displayZoomStepInMap: Boolean): ZoomLevel {
        val currentZoomStep = ZoomLevel.fromCameraPosition(cameraPosition)
        // Every call in this class passes false; with true, a null cameraPosition throws.
        if (displayZoomStepInMap) {
            activity.getString(R.string.zoomStepLabel).let { label ->
                val sb = StringBuilder(label).apply {
                    append(currentZoomStep.id)
                    append(" - ")
                    append(cameraPosition!!.zoom)
                }
                // If the view is not found, no label is shown.
                activity.findViewById<TextView>(R.id.zoomStepText)?.apply {
                    visibility = View.VISIBLE
                    text = sb.toString()
                }
            }
        }
        return currentZoomStep
    }
}
