/*
 * Shows one trip connection on a Google map, together with station and bike layers. A caller first
 * calls setActivityAndConnection, which builds the MapArguments and requests the map. onMapReady
 * then configures the map and registers each layer in the shared layers map, keyed by class. When
 * the map reports it has loaded, mapReady becomes true and every layer receives the init state;
 * later setConnection calls push the config and state to the same layers. A delayed main-thread
 * check shows an exit dialog if loading has not finished in time, and slideOffset drives the map's
 * bottom padding.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import app.helpers.MapDefaults
import dialogs.AlertBuilder
import dialogs.DialogButton
import java.util.Date
import java.util.HashMap
import location.tracking.LocationTracker
import app.telriro.TelriRoLayer
import app.telriro.ConnectionMapPresenter
import app.telriro.MapScreen
import app.telriro.StationMarkerManager
import app.map.MapArguments
import app.map.MapBoundsDistance
import app.map.MapConfig
import app.map.MarkerHelper
import navigation.ScreenNavigator
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Map view that shows a connection together with station and bike layers.
 */
class ConnectionMapView(
    context: Context,
    attrs: AttributeSet
) : MapView(context, attrs),
    OnMapReadyCallback {

    private var locationTracker: LocationTracker? = null
    /**
     * Set true only in the map-loaded callback and never reset; gates whether setConnection pushes
     * init state and whether the stale check fires.
     */
    private var mapReady = false

    private var map: GoogleMap? = null
    private var connectionModel: MapArguments? = null

    private var connectionLayer: ConnectionMapPresenter? = null
    private var filter: MapConfig? = null
    /**
     * Keyed by layer class, so each layer type has at most one instance, and putting the same key
     * again replaces the old one.
     */
    private var layers: MutableMap<Class<out MapScreen>, MapScreen>? = null

    /**
     * Fraction of the view height used as bottom map padding, e.g. height 1000 px and offset 0.4
     * gives 400 px.
     */
    private var slideOffset = 0.0f

    private var handler: Handler? = null
    /**
     * Epoch milliseconds recorded in onMapReady, just before the stale check is posted.
     */
    private var lastUpdateTime: Long = 0

    private var activity: Activity? = null

    /**
     * Runs from the init block, so layers, filter and handler are non-null before any other
     * method; the filter starts from the stored bike-feature preference.
     */
    private fun init(context: Context) {
        layers = HashMap()
        filter = MapConfig.create(AppPreferences.isBikeFeatureActive(context))
        handler = Handler(Looper.getMainLooper())
    }

    init {
        init(context)
    }

    // shows the exit dialog if the map has not finished loading in time
    private fun refreshIfStale() {
        if (!mapReady) {
            // The elapsed time is measured from lastUpdateTime, so this only fires while the map
            // is still loading.
            if (Date().time - lastUpdateTime > 90000) { // 90 seconds ago
                showExitDialog()
            }
        }
    }

    // the stale check posted in onMapReady must not show its dialog after the screen is gone
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun setupMarkers() {
        // Only called from onMapReady after map is assigned; calling it earlier would throw.
        val googleMap = map!!

        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {

            override fun getInfoContents(marker: Marker): View? {
                return null
            }

            // Returning null here makes the map fall back to getInfoContents, which also returns
            // null, so blank-titled markers get the default window.
            override fun getInfoWindow(marker: Marker): View? {
                val title = marker.title
                if (title.isNullOrBlank()) return null
                // Needs activity, which setActivityAndConnection sets before the map is requested.
                val v = activity!!.layoutInflater.inflate(R.layout.mapInfoWindow, null)
                val textViewTitle = v.findViewById<TextView>(R.id.infoWindowTitle)
                val textViewSubtitle = v.findViewById<TextView>(R.id.infoWindowSubtitle)
                val iconFontTextView = v.findViewById<IconFontTextView>(R.id.infoWindowIcon)

                // The first matching check wins; a marker matching none still gets the inflated
                // layout with its default visibilities and no title set.
                if (MarkerHelper.isTopAnchored(marker)) {
                    textViewTitle.text = this@ConnectionMapView.resources.getString(R.string.topMarkerPrefix) +
                        marker.title
                    iconFontTextView.visibility = View.VISIBLE
                } else if (MarkerHelper.isBottomAnchored(marker)) {
                    textViewTitle.text = this@ConnectionMapView.resources.getString(R.string.bottomMarkerPrefix) +
                        marker.title
                    iconFontTextView.visibility = View.VISIBLE
                } else if (MarkerHelper.isInfoMarker(marker)) {
                    textViewTitle.text = marker.title
                    textViewSubtitle.text =
                        this@ConnectionMapView.resources.getString(R.string.infoMarkerLink)
                    // The subtitle takes the title's paint flags plus underline, so it renders as
                    // a link.
                    textViewSubtitle.paintFlags =
                        textViewTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    textViewSubtitle.visibility = View.VISIBLE
                    iconFontTextView.visibility = View.GONE
                } else if (MarkerHelper.isPointOfInterest(marker)) {
                    textViewTitle.text = marker.title
                    iconFontTextView.visibility = View.GONE
                }
                return v
            }
        })
        // Info markers need a Location tag to open departure results; top- or bottom-anchored
        // markers open the companion map at the marker's position; any other click does nothing.
        googleMap.setOnInfoWindowClickListener { marker ->
            if (MarkerHelper.isInfoMarker(marker) && marker.tag != null && marker.tag is Location) {
                ScreenNavigator.openDepartureResults(
                    marker.tag as Location,
                    0,
                    activity!!
                )
            } else if (MarkerHelper.isTopAnchored(marker) || MarkerHelper.isBottomAnchored(
                    marker
                )
            ) {
                ScreenNavigator.openCompanionAppMap(
                    marker.position.latitude, marker.position.longitude,
                    marker.title, activity!!
                )
            }
        }
    }

    private fun updatePadding() {
        // Before onMapReady there is no map, so the padding is applied later from onMapReady.
        val currentMap = map
        if (currentMap != null) {
            currentMap.setPadding(
                0, 0, 0,
                (height * slideOffset).toInt()
            )
        }
    }

    private fun showExitDialog() {
        AlertBuilder(context, true)
            .showDialog(
                resources.getString(R.string.exitDialogMessage),
                DialogButton
                    .neutral(context.getString(R.string.exitDialogButton))
                { dialog, which -> onExitConfirmed(dialog, which) })
    }

    /**
     * Confirming leaves the screen by sending a back press to the hosting activity.
     */
    private fun onExitConfirmed(dialogInterface: DialogInterface, i: Int) {
        activity!!.onBackPressed()
    }

    /**
     * A null connection is ignored entirely; otherwise every layer gets the updated filter, and
     * init state is pushed only after load, since the map-loaded callback delivers it otherwise.
     */
    fun setConnection(connection: Connection?, zoomToUpperHalfOfView: Boolean) {
        if (connection != null) {
            connectionModel?.connection = connection
            connectionModel?.setFlag(zoomToUpperHalfOfView)
            filter!!.markModified()
            // The bike layer is activated only when the connection actually has bikes.
            filter!!.setBikesActivated(connection.hasBikes())
            for (screen in layers!!.values) {
                screen.applyMapConfig(filter!!)
            }
            if (mapReady) {
                for (screen in layers!!.values) {
                    screen.setMapInitState(connectionModel!!)
                }

            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        // Must be assigned before setupMarkers, which reads this field.
        this.map = map
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isRotateGesturesEnabled = true
        map.isBuildingsEnabled = false
        map.uiSettings.isCompassEnabled = true
        map.isIndoorEnabled = false
        map.isTrafficEnabled = false
        map.isBuildingsEnabled = false
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                context, R.raw.mapStyle))

        setupMarkers()
        // The connection layer is created first so it can zoom to the connection before the other
        // layers exist.
        connectionLayer = ConnectionMapPresenter(map, activity!!)
        layers!![ConnectionMapPresenter::class.java] = connectionLayer!!

        // without a connection the map is centred on the default position
        val connectionModel = connectionModel
        // If no arguments were set, the camera is left where it is.
        if (connectionModel != null) {
            val connection = connectionModel.connection
            if (connection != null) {
                connectionLayer?.zoomToConnection(
                        connection, null, false)
            } else {
                map.moveCamera(
                        CameraUpdateFactory
                                .newLatLngZoom(
                                        MapDefaults.munichCenter,
                                        MapBoundsDistance.getMinZoom()
                                )
                )
            }
        }
        layers!![StationMarkerManager::class.java] = StationMarkerManager(
                map, activity!!)
        layers!![TelriRoLayer::class.java] = TelriRoLayer(map, activity!!, null)
        val bikeLayer = layers!![TelriRoLayer::class.java]
        // Layers added here missed earlier applyMapConfig loops, so the bike layer gets the
        // current filter directly.
        bikeLayer!!.applyMapConfig(filter!!)

        // set update time
        lastUpdateTime = Date().time
        // handle stale data
        handler?.postDelayed({ refreshIfStale() }, 90000)

        map.setOnMapLoadedCallback {
            this@ConnectionMapView.mapReady = true
            // The camera-idle listener is registered only after load, so layers are not refreshed
            // before they have their init state.
            map.setOnCameraIdleListener {
                for (screen in this@ConnectionMapView.layers!!.values) {
                    screen.onCameraIdle()
                }
            }
            for (screen in this@ConnectionMapView.layers!!.values) {
                // Relies on setActivityAndConnection having set connectionModel, which it always
                // does before requesting the map.
                screen.setMapInitState(this@ConnectionMapView.connectionModel!!)
            }
        }

        // map.isMyLocationEnabled = true is called only after this explicit check, which is why the lint warning is
        // suppressed.
        if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Shows the user's own position on the map only when fine location is granted;
            // otherwise it stays off.
            map.isMyLocationEnabled = true
        }

        // Applies any slide offset stored while the map was not yet available.
        updatePadding()
        try {
            // Failures are only printed, so map setup continues.
            MapsInitializer.initialize(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Resumes this MapView's own lifecycle once the map is configured.
        onResume()
    }

    /**
     * Required entry point: it stores the activity, replaces connectionModel with fresh arguments
     * built on an empty Bundle, and starts async map loading, which leads to onMapReady.
     */
    fun setActivityAndConnection(
            activity: Activity,
            connection: Connection?,
            zoomToUpperHalfOfView: Boolean
    ) {
        this.activity = activity
        val app = getApp(activity)
        connectionModel =
                MapArguments(Bundle(), app)
        connectionModel?.connection = connection
        connectionModel?.setFlag(zoomToUpperHalfOfView)
        filter!!.markModified()
        // A null connection turns bikes off.
        filter!!.setBikesActivated(connection?.hasBikes() ?: false)
        locationTracker = app.locationTracker
        getMapAsync(this)
    }

    /**
     * With update false the offset is only stored and takes effect at the next updatePadding call.
     */
    fun setSlideOffset(slideOffset: Float, update: Boolean) {
        this.slideOffset = slideOffset
        if (update) {
            updatePadding()
        }
    }

    /**
     * Does nothing before onMapReady, because connectionLayer is still null.
     */
    fun showConnectionPart(connection: Connection, connectionPartIndex: Int?, zoomToUpperHalfOfView: Boolean = true) {
        connectionLayer?.zoomToConnection(connection, connectionPartIndex, zoomToUpperHalfOfView)
    }

    companion object
}
