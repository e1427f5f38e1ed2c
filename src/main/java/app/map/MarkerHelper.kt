/*
 * Adds markers to a GoogleMap and later tells their kinds apart by z-index alone: each add method
 * stamps its own value between 0.994 and 0.999, and each is* method compares against it exactly.
 * The anchor set after adding decides which point of the icon sits on the position. Every add
 * method applies !! to the result of addMarker, so a null return throws. addWiesnMarkers starts a
 * main-thread loop that spins one marker and returns the Runnable that ends it.
 */
package app.map

import android.os.Handler
import android.os.Looper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PointOfInterest
import de.elnovel.mvgfahrinfo.muenchen.R

object MarkerHelper {
    /**
     * Same anchor as the bottom-anchored marker, with the icon's bottom-left corner on the
     * position; only the 0.997 z-index sets the two apart.
     */
    fun addTopAnchoredMarker(markerOptions: MarkerOptions, map: GoogleMap): Marker {
        return map.addMarker(markerOptions.zIndex(0.997f))?.apply {
            setAnchor(0.0f, 1.0f)
        }!!
    }

    fun addBottomAnchoredMarker(markerOptions: MarkerOptions, map: GoogleMap): Marker {
        return map.addMarker(markerOptions.zIndex(0.998f))?.apply {
            setAnchor(0.0f, 1.0f)
        }!!
    }


    /**
     * The anchor's y of 1.5 lifts the icon half its height above the point, and the info window
     * opens at once.
     */
    fun addPointOfInterestMarker(map: GoogleMap, pointOfInterest: PointOfInterest) {
        map.addMarker(
            MarkerOptions().position(pointOfInterest.latLng)
                .title(pointOfInterest.name)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.POI_MARKER))
                .zIndex(0.994f)
        )!!.apply {
            showInfoWindow()
            setAnchor(0.5f, 1.5f)
        }
    }

    @JvmOverloads
    fun addMarker(
        markerOptions: MarkerOptions,
        map: GoogleMap,
        setDefaultAnchor: Boolean = false
    ): Marker {
        val marker = map.addMarker(markerOptions)!!
        if (setDefaultAnchor) {
            // Centres the icon on the position and marks it by the 0.996 z-index that
            // isCenterAnchored checks; otherwise the anchor and z-index in the options are kept.
            marker.setAnchor(0.5f, 0.5f)
            marker.zIndex = 0.996f
        }
        return marker
    }

    fun addInfoMarker(
        markerOptions: MarkerOptions,
        map: GoogleMap,
        showInfoWindow: Boolean
    ): Marker {
        return map.addMarker(markerOptions.zIndex(0.999f))?.apply {
            if (showInfoWindow) {
                showInfoWindow()
            }
            // Puts the icon's bottom-right corner on the position.
            setAnchor(1.0f, 1.0f)
        }!!
    }


    /** Returns what stops the rotation; the map's screen runs it when it is destroyed. */
    fun addWiesnMarkers(map: GoogleMap): Runnable {
        val wiesnMarkerOptions = MarkerOptions().apply {
            icon(BitmapDescriptorFactory.fromResource(R.drawable.WIESN_MARKER))
            zIndex(0.995f)
            position(LatLng(48.129269, 11.548418))
            title("wiesn")
        }

        val wiesnMarker = map.addMarker(
            wiesnMarkerOptions
        )!!.apply {
            setAnchor(0.5f, 0.5f)
        }

        // apply hands back the same options object, so this only swaps the icon; the second marker
        // shares the position, title and 0.995 z-index.
        val altWiesnMarkerOptions = wiesnMarkerOptions.apply {
            icon(BitmapDescriptorFactory.fromResource(R.drawable.WIESN_MARKER_ALT))
        }

        val altWiesnMarker = map.addMarker(
            altWiesnMarkerOptions
        )!!.apply {
            setAnchor(0.5f, 0.5f)
        }

        val handler = Handler(Looper.getMainLooper())

        // Only the alternative marker spins; the first one stays still at the same position.
        val rotateMarkersRunnable = MarkerAnimator(altWiesnMarker, handler)
        handler.post(rotateMarkersRunnable)
        return Runnable { handler.removeCallbacks(rotateMarkersRunnable) }
    }

    // Marker kinds are recognised by the z-index they were added with.
    fun isTopAnchored(marker: Marker): Boolean = marker.zIndex == 0.997f

    fun isBottomAnchored(marker: Marker): Boolean = marker.zIndex == 0.998f

    fun isCenterAnchored(marker: Marker): Boolean = marker.zIndex == 0.996f

    fun isPointOfInterest(marker: Marker): Boolean = marker.zIndex == 0.994f

    fun isInfoMarker(marker: Marker): Boolean = marker.zIndex == 0.999f

    fun isWiesnMarker(marker: Marker): Boolean = marker.zIndex == 0.995f

    private class MarkerAnimator(
        private val marker: Marker,
        private val handler: Handler
    ) : Runnable {

        private var rotation: Float = 0.0f

        /**
         * Adds one degree per run and reposts itself every 16 ms, about 62.5 degrees a second, so
         * a full turn takes about 5.8 s; it repeats until removeCallbacks stops it.
         */
        override fun run() {
            rotation += 1f
            marker.rotation = rotation
            handler.postDelayed(this, 16)
        }
    }
}
