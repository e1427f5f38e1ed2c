package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import com.google.android.gms.maps.model.LatLng

/**
 * Commonly used locations maintained at a central place.
 */
interface Locations {

    /**
     * Values are latitude and longitude in degrees, in the order LatLng expects.
     */
    companion object {
        /**
         * Geolocations of the city center.
         */
         val MUNICH_CENTER = LatLng(48.137125, 11.575899)
        /**
         * Geolocations of the Oktoberfest location.
         */
         val OKTOBERFEST = LatLng(48.130551, 11.548062)
    }



}
