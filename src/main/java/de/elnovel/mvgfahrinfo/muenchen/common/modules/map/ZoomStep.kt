/*
 * Sorts a map zoom level into one of four bands by checking it against each step's lower boundary,
 * from the highest band down.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import com.google.android.gms.maps.model.CameraPosition

enum class ZoomStep(private val zoomLowBoundary: Float, val id: String) {

    SMALL(15f, "EINS"),
    MIDDLE(13.5f, "ZWEI"),
    INTERMEDIATE(10f, "DREI"),
    OUTER(1f, "VIER");

    companion object {

        /**
         * A null zoom counts as SMALL. Only SMALL, MIDDLE or OUTER can come out here, so a zoom of
         * 12 gives OUTER.
         */
        fun detectByZoom(zoom: Float?): ZoomStep {
            return when {
                zoom == null -> SMALL
                zoom >= SMALL.zoomLowBoundary -> SMALL
                zoom >= MIDDLE.zoomLowBoundary -> MIDDLE
                zoom < MIDDLE.zoomLowBoundary -> OUTER
                else -> SMALL
            }
        }

        /**
         * Unlike detectByZoom, this also reports INTERMEDIATE: a zoom of 12 gives INTERMEDIATE, 5
         * gives OUTER, and a null position gives SMALL.
         */
        fun detectByCameraPosition(camPos: CameraPosition?): ZoomStep {
            return when {
                camPos == null -> SMALL
                camPos.zoom >= SMALL.zoomLowBoundary -> SMALL
                camPos.zoom >= MIDDLE.zoomLowBoundary -> MIDDLE
                camPos.zoom >= INTERMEDIATE.zoomLowBoundary -> INTERMEDIATE
                camPos.zoom < MIDDLE.zoomLowBoundary -> OUTER
                else -> SMALL
            }
        }

    }

}
