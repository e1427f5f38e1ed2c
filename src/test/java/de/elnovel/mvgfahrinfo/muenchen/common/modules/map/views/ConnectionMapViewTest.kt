/*
 * Builds a connection by hand, a train ride over three stored stations plus a footway whose points
 * change level, and hands it to a ConnectionMapView inside a live TripActivity. What the view drew
 * is then read through the Robolectric shadows. ShadowMapView gives the map the view received, and
 * ShadowGoogleMap records its polylines and markers. That lets the test check line points, dash
 * patterns, stop markers and the visible area.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.views

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import app.history.ServiceLocator2
import com.google.android.gms.maps.model.LatLng
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import navigation.Screen
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import stubs.maps.ShadowGoogleMap
import stubs.maps.ShadowMapView

@RunWith(RobolectricTestRunner::class)
class ConnectionMapViewTest {

    @Test
    fun connectionDetailsMapDrawsTheRouteThroughItsStopsAndUndergroundWalksDotted() {
        val extras = Bundle().apply { putSerializable(GeneralExtras.ScreenExtras.screenKey, Screen.TRIP_SEARCH) }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            Intent().putExtra(GeneralExtras.extrasKey, extras)).setup().get()
        // The stations come from the locations store, so these ids must exist there. The !! fails
        // the test if one is missing.
        val stops = listOf("de:09162:1", "de:09162:2", "de:09162:3").map { ServiceLocator2.getLocations().getById(it)!! }
        val ride = ConnectionPart().apply {
            from = stops.first(); to = stops.last(); path = stops; product = "SBAHN"; label = "S1"
            connectionPartType = ConnectionPart.ConnectionPartType.TRANSPORTATION
        }
        // the walk to the platform: two steps underground, then up the stairs
        val walk = ConnectionPart().apply {
            from = stops.last(); to = stops.last(); connectionPartType = ConnectionPart.ConnectionPartType.FOOTWAY
            // Four points stepping north at levels -1, -1, 0, 0. The walk is expected to split
            // where the level changes, at point 1.
            path = listOf(-1, -1, 0, 0).mapIndexed { i, level ->
                Location().apply { latitude = 48.1372 + i * 0.0001; longitude = 11.5757; this.level = level }
            }
        }
        val connection = Connection().apply { from = stops.first(); to = stops.last(); connectionPartList = mutableListOf(ride, walk) }

        // the sliding map of the connection details
        val mapView = ConnectionMapView(trip, Robolectric.buildAttributeSet().build())
        trip.addContentView(mapView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.setActivityAndConnection(trip, connection, false)
        // Drawing happens in posted work, so the main looper is run before the map is read.
        shadowOf(Looper.getMainLooper()).idle()

        val googleMap = Shadow.extract<ShadowMapView>(mapView).map
        val map = Shadow.extract<ShadowGoogleMap>(googleMap)
        val route = stops.map { LatLng(it.latitude, it.longitude) }
        val walkPath = walk.path!!.map { LatLng(it.latitude, it.longitude) }
        // Expected line order: the ride over all stops, then the walk's points 0–1 and 1–3. Point
        // 1 is shared between the two walk pieces.
        assertEquals(listOf(route, walkPath.subList(0, 2), walkPath.subList(1, 4)), map.polylines.map { it.points })
        // A non-null pattern means a dotted line. Only the underground walk piece has one.
        assertEquals(listOf(false, true, false), map.polylines.map { it.pattern != null })   // underground: dotted
        val markedPoints = map.markers.map { it.position }
        // Only containment is checked: the first and last stop must be marked, and other markers
        // may exist too.
        assertTrue(markedPoints.contains(route.first()) && markedPoints.contains(route.last()))
        val visible = googleMap.projection.visibleRegion.latLngBounds
        // The camera must have been fitted so that every stop of the ride lies inside the visible
        // area.
        assertTrue(route.all { visible.contains(it) })
    }
}
