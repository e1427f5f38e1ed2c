/*
 * Opens the station map from the trip search, waits for the station and bike markers that load in
 * the background, and checks that picking a station hands its id back to the trip search. Both
 * tests build TripActivity with extras naming the TRIP_SEARCH screen and open the map for a
 * location from ServiceLocator2. They reach the map through ShadowMapView and ShadowGoogleMap.
 */
package app.stationmap

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.api.TransitServerRule
import app.helpers.SelectorType
import app.history.ServiceLocator2
import app.locationsearch.TripSearchFragment
import app.map.MarkerHelper
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.Screen
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import stubs.maps.ShadowGoogleMap
import stubs.maps.ShadowMapView

@RunWith(RobolectricTestRunner::class)
class StationMapFragmentTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun stationMapFromTripSearchShowsStationsAndBikesAndHandsAPickedStationBack() {
        // The screen key sits in a nested bundle stored under extrasKey, which is how TripActivity
        // is told to open the trip search.
        val extras = Bundle().apply { putSerializable(GeneralExtras.ScreenExtras.screenKey, Screen.TRIP_SEARCH) }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            Intent().putExtra(GeneralExtras.extrasKey, extras)).setup().get()
        val marienplatz = ServiceLocator2.getLocations().getById("de:09162:3")!!

        // the map button of the destination field
        ScreenNavigator.openStationMap(null, null, marienplatz, SelectorType.TO.resultRequestCode, trip)
        shadowOf(Looper.getMainLooper()).idle()
        val mapView = trip.findViewById<MapView>(R.id.map_view)
        // The MapView's shadow holds the map, and that map's own shadow lists its markers and
        // takes clicks.
        val map = Shadow.extract<ShadowGoogleMap>(Shadow.extract<ShadowMapView>(mapView).map)
        // Info markers are the stations, with the location id in the snippet. Top-anchored markers
        // are the bikes, with their name as title.
        val stations = waitFor(map) { it.filter(MarkerHelper::isInfoMarker) }
        val bikes = waitFor(map) { it.filter(MarkerHelper::isTopAnchored) }

        assertTrue(stations.any { it.snippet == "de:09162:3" } && stations.any { it.snippet == "de:09162:4" })
        assertTrue(stations.none { it.snippet == "de:09184:8" })   // Garching lies outside the visible area
        assertEquals(setOf("bike-1", "bike-2"), bikes.map { it.title }.toSet())

        // Clicking the station's info window picks it. The map was opened with the TO request
        // code, so the id arrives under locationIdToKey in the last TripSearchFragment.
        map.clickInfoWindow(stations.first { it.snippet == "de:09162:3" })
        shadowOf(Looper.getMainLooper()).idle()
        val search = trip.supportFragmentManager.fragments.filterIsInstance<TripSearchFragment>().last()
        assertEquals("de:09162:3", search.requireArguments().getString(GeneralExtras.TripExtras.locationIdToKey))
    }

    @Test
    fun aMarkerAddedWithTheCentredAnchorIsCentreAnchored() {
        val extras = Bundle().apply { putSerializable(GeneralExtras.ScreenExtras.screenKey, Screen.TRIP_SEARCH) }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            Intent().putExtra(GeneralExtras.extrasKey, extras)).setup().get()
        ScreenNavigator.openStationMap(null, null, ServiceLocator2.getLocations().getById("de:09162:3")!!, SelectorType.TO.resultRequestCode, trip)
        shadowOf(Looper.getMainLooper()).idle()
        val map = Shadow.extract<ShadowMapView>(trip.findViewById<MapView>(R.id.map_view)).map

        // The third argument true asks for the centred anchor, which isCenterAnchored then
        // reports.
        val marker = MarkerHelper.addMarker(MarkerOptions().position(LatLng(48.1374, 11.5755)), map, true)
        assertTrue(MarkerHelper.isCenterAnchored(marker))
    }

    /** The layers load on a background thread and draw on the main thread. */
    private fun waitFor(map: ShadowGoogleMap, pick: (List<Marker>) -> List<Marker>): List<Marker> {
        // Polls up to 100 times, idling the main looper and sleeping 50 ms between tries, about
        // five seconds in all. It returns an empty list instead of failing, so the caller's
        // assertions report what is missing.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val found = pick(map.markers)
            if (found.isNotEmpty()) return found
            Thread.sleep(50)
        }
        return emptyList()
    }
}
