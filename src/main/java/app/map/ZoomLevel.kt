/*
 * Maps a camera zoom to one of four bands by descending lower bounds: 16 and up is SMALL, 14.5 is
 * MIDDLE, 12 is INTERMEDIATE, and the rest is OUTER.
 */
package app.map

import com.google.android.gms.maps.model.CameraPosition

enum class ZoomLevel (val zoomLowBoundary: Float, val id: String) {

    SMALL(16f, "EINS"),
    MIDDLE(14.5f, "ZWEI"),
    INTERMEDIATE(12f, "DREI"),
    OUTER(1f, "VIER");

    companion object {

        fun fromCameraPosition(camPos: CameraPosition?): ZoomLevel {
            return camPos?.let {
                when {
                    camPos.zoom >= SMALL.zoomLowBoundary -> SMALL
                    camPos.zoom >= MIDDLE.zoomLowBoundary -> MIDDLE
                    camPos.zoom >= INTERMEDIATE.zoomLowBoundary -> INTERMEDIATE
                    // Any zoom below 12 lands here, so 10 gives OUTER; a NaN zoom fails every test
                    // and falls to SMALL, as does a null position.
                    camPos.zoom < MIDDLE.zoomLowBoundary -> OUTER
                    else -> SMALL
                }
            } ?: SMALL
        }
    }
}
