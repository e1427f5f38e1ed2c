/*
 * Places markers on a GoogleMap and later tells their kinds apart: each typed add method stamps
 * the options with a kind-specific alpha just below 1, and the matching is-check compares a
 * marker's alpha with that exact value. The typed methods require options that are still at alpha
 * 1, so a caller's own alpha cannot be mistaken for a kind; otherwise Validate throws
 * IllegalArgumentException. The Ferris wheel method adds two markers at one spot and starts a
 * handler loop that turns the second one, returning a Runnable that ends the loop.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import android.os.Handler

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature

import org.apache.commons.lang3.Validate

/**
 * Adds markers to the map; the kind of a marker is encoded in its alpha value.
 */
object Markers {

    /**
     * Distinguish Id
     */
    val WIESN_FERRIS_WHEEL_DISTINGUISH_ALPHA_VALUE = 0.995f
    /**
     * These values must stay distinct from each other and from 1.0, the alpha the typed add
     * methods demand as input.
     */
    private val MY_LOCATION_DISTINGUISH_ALPHA_VALUE = 0.996f
    private val BIKE_DISTINGUISH_ALPHA_VALUE = 0.997f
    private val BIKE_STATION_DISTINGUISH_ALPHA_VALUE = 0.998f
    private val STATION_DISTINGUISH_ALPHA_VALUE = 0.999f

    @JvmOverloads
    fun addSimplerMarkerToMap(markerOptions: MarkerOptions,
                              map: GoogleMap, setDefaultAnchor: Boolean = true): Marker {
        val marker = map.addMarker(markerOptions)
        if (setDefaultAnchor) {
            // Centres the icon on the position.
            marker.setAnchor(0.5f, 0.5f)
        }
        return marker
    }

    fun addBikeMarkerToMap(markerOptions: MarkerOptions,
                           map: GoogleMap): Marker {
        // Float.compare is exact, so any alpha other than 1.0 is rejected.
        Validate.isTrue(java.lang.Float.compare(markerOptions.alpha, 1.0f) == 0,
                "MarkerOptions with configured alpha is not allowed here.")
        // alpha() changes the caller's MarkerOptions in place and returns it, so passing the same
        // options to another typed add fails this check.
        val marker = map.addMarker(markerOptions.alpha(BIKE_DISTINGUISH_ALPHA_VALUE))
        // Anchor (0, 1) puts the icon's bottom-left corner on the position.
        marker.setAnchor(0.0f, 1f)
        return marker
    }

    fun addBikeStationMarkerToMap(markerOptions: MarkerOptions,
                                  map: GoogleMap): Marker {
        Validate.isTrue(java.lang.Float.compare(markerOptions.alpha, 1.0f) == 0,
                "MarkerOptions with configured alpha is not allowed here.")
        val marker = map.addMarker(markerOptions.alpha(BIKE_STATION_DISTINGUISH_ALPHA_VALUE))
        marker.setAnchor(0.0f, 1f)
        return marker
    }

    fun addStationMarkerToMap(markerOptions: MarkerOptions,
                              map: GoogleMap, showInfoWindow: Boolean): Marker {
        Validate.isTrue(java.lang.Float.compare(markerOptions.alpha, 1.0f) == 0,
                "MarkerOptions with configured alpha is not allowed here.")
        val marker = map.addMarker(markerOptions.alpha(STATION_DISTINGUISH_ALPHA_VALUE))
        if (showInfoWindow) {
            marker.showInfoWindow()
        }
        // Anchor (1, 1) puts the bottom-right corner on the position.
        marker.setAnchor(1.0f, 1f)
        return marker
    }

    fun addMyLocationMarkerToMap(markerOptions: MarkerOptions,
                                 map: GoogleMap): Marker {
        Validate.isTrue(java.lang.Float.compare(markerOptions.alpha, 1.0f) == 0,
                "MarkerOptions with configured alpha is not allowed here.")
        val marker = map.addMarker(markerOptions.alpha(MY_LOCATION_DISTINGUISH_ALPHA_VALUE))
        marker.setAnchor(0.5f, 0.5f)
        return marker
    }

    /** Returns what stops the rotation; the map's screen runs it when it is destroyed. */
    fun addWiesnFerrisWheelMarkerToMap(map: GoogleMap): Runnable {
        val markerOptions = MarkerOptions()
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_ferris_wheel_bgz))
        // This is set before either marker is added, so both Ferris wheel markers carry it and
        // isWiesnFerrisWheel matches each of them.
        markerOptions.alpha(WIESN_FERRIS_WHEEL_DISTINGUISH_ALPHA_VALUE)

        markerOptions.position(LatLng(WiesnFeature.WIESN_FERRIS_WHEEL_LATITUDE,
                WiesnFeature.WIESN_FERRIS_WHEEL_LONGITUDE))
        markerOptions.title(WiesnFeature.WIESN_FEATURE_NAME)

        val ferrisWheelBgzMarker: Marker = map.addMarker(markerOptions)
        ferrisWheelBgzMarker.setAnchor(0.5f, 0.5f)

        // Reuses the options with only the icon changed, so the second marker shares the position,
        // title and alpha of the first.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_ferris_wheel_fbz))
        val ferrisWheelFbzMarker: Marker = map.addMarker(markerOptions)
        ferrisWheelFbzMarker.setAnchor(0.5f, 0.5f)

        // start rotate fbz
        val handler = Handler()
        // Handler() binds to the calling thread's Looper, so this method must run on a Looper
        // thread.
        val rotateAnimation = RotateAnimation(ferrisWheelFbzMarker, handler)
        handler.post(rotateAnimation)
        // Removing the callback stops further frames; the markers stay on the map at their last
        // angle.
        return Runnable { handler.removeCallbacks(rotateAnimation) }
    }

    fun isBike(marker: Marker): Boolean {
        return java.lang.Float.compare(marker.alpha, BIKE_DISTINGUISH_ALPHA_VALUE) == 0
    }

    fun isBikeStation(marker: Marker): Boolean {
        return java.lang.Float.compare(marker.alpha, BIKE_STATION_DISTINGUISH_ALPHA_VALUE) == 0
    }

    fun isStation(marker: Marker): Boolean {
        return java.lang.Float.compare(marker.alpha, STATION_DISTINGUISH_ALPHA_VALUE) == 0
    }

    fun isMyLocation(marker: Marker): Boolean {
        return java.lang.Float.compare(marker.alpha, MY_LOCATION_DISTINGUISH_ALPHA_VALUE) == 0
    }

    fun isWiesnFerrisWheel(marker: Marker): Boolean {
        return java.lang.Float.compare(marker.alpha, WIESN_FERRIS_WHEEL_DISTINGUISH_ALPHA_VALUE) == 0
    }

    /**
     * Rotate animator for the Ferris wheel
     */
    private class RotateAnimation(private val mMarker: Marker, private val mHandler: Handler) : Runnable {
        private var angle: Float = 0.0f

        override fun run() {
            angle += 1.0f
            mMarker.rotation = angle
            // Reposts every 16 ms, about 60 frames a second; at one degree per frame, a full turn
            // takes about 5.8 seconds.
            mHandler.postDelayed(this, 16)
        }
    }
}
