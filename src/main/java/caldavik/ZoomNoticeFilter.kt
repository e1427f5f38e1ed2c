/*
 * Decides whether an accessibility notice shows at one end of a part. An elevator or escalator
 * flag for that side counts only if the matching user option is enabled. ARRIVAL uses the arrival
 * flags, and any other side uses the departure flags.
 */
package caldavik

import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart

object ZoomNoticeFilter {

    fun isZoomNoticeVisible(part: ConnectionPart, accessibilityOptions: AccessibilityOptions, zoomSide: ZoomSide): Boolean {
        return if (zoomSide == ZoomSide.ARRIVAL)
            part.isZoomNoticeArrivalElevator && accessibilityOptions.showElevatorsInfo
                    ||
                    part.isZoomNoticeArrivalEscalator && accessibilityOptions.showEscalatorsInfo
        else
            part.isZoomNoticeDepartureElevator && accessibilityOptions.showElevatorsInfo
                    ||
                    part.isZoomNoticeDepartureEscalator && accessibilityOptions.showEscalatorsInfo
    }

    enum class ZoomSide {
        ARRIVAL,
        DEPARTURE
    }
}
