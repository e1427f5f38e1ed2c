/*
 * Tracks the camera and the zoom step derived from it, and calls onZoomStepChanged when a camera
 * move lands in a different step. The step is filled lazily by its getter on the first read.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.drawer

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.map.ZoomStep

abstract class ZoomStepAwareMapDrawer(map: GoogleMap,
                                      activity: Activity):
        BaseMapDrawer(map, activity) {

    protected var cameraPosition : CameraPosition? = null
        private set
    protected var zoomStep : ZoomStep? = null
        get() {
            if (field==null) {
                // safety fallback
                field = detectZoomStep(cameraPosition, false)
            }
            return field
        }
        private set

    init {
        cameraPosition = map.cameraPosition
        // Reading the property runs its getter, which fills the step from the camera position set
        // just above, so this line must follow that assignment.
        zoomStep
    }

    override fun onCameraMove() {
        cameraPosition = map.cameraPosition
        val cameraZoomStep = detectZoomStep(cameraPosition, Config.getInstance(activity).isShowZoomStep)
        if (cameraZoomStep!=zoomStep) {
            val oldZoomStep = zoomStep
            zoomStep = cameraZoomStep
            onZoomStepChanged(oldZoomStep, zoomStep!!)
        }
    }


    protected fun detectZoomStep(cameraPosition: CameraPosition?, displayZoomStepInMap: Boolean): ZoomStep {
        val zoomStep = ZoomStep.detectByCameraPosition(cameraPosition)
        // When this is true, the step id and the raw zoom are shown in the zoom_step view. The
        // getter's fallback passes false, so it never touches views.
        if (displayZoomStepInMap) {
            val locationTV = activity.findViewById<View>(R.id.zoom_step) as TextView
            locationTV.visibility = View.VISIBLE
            locationTV.text = activity.getString(R.string.fragment_stationmap__zoom_step) + zoomStep.id + " - " + cameraPosition!!.zoom
        }
        return zoomStep
    }


    protected abstract fun onZoomStepChanged(previousZoomStep: ZoomStep?, newZoomStep: ZoomStep)

}
