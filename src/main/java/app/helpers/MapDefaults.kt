package app.helpers

import com.google.android.gms.maps.model.LatLng

/** Default position for the map. */
object MapDefaults {

    /**
     * Latitude first, then longitude, in degrees.
     */
    val munichCenter: LatLng = LatLng(48.137125, 11.575899)
}
