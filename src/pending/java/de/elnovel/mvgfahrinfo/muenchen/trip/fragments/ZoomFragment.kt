/*
 * Shows a station's transport devices both as a list and as status pins painted onto a zoomable
 * map image decoded from raw bytes. Station and map bytes arrive through init or the saved state
 * restored in onCreateView, and both paths end in show, which fills the list, paints the pins into
 * mapWithPins and wires map taps and list clicks to focus. focus stores the chosen device on the
 * App object, highlights its list row, and afterwards draws a marker over a copy of mapWithPins
 * and zooms to it. show does nothing until the view exists and both station and map are set.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.TouchImageView
import de.elnovel.mvgfahrinfo.muenchen.trip.util.WhichTransportDeviceWasTappedDetector
import de.elnovel.mvgfahrinfo.muenchen.trip.util.ZoomArrayAdapter
import de.elnovel.rolltreppen.rest.dto.Station
import de.elnovel.rolltreppen.rest.dto.Status
import de.elnovel.rolltreppen.rest.dto.TransportDevice

import java.io.IOException

class ZoomFragment : Fragment() {

    var station: Station? = null
        private set
    /**
     * Raw encoded image bytes, kept so they can be saved in the bundle and decoded again on each
     * show.
     */
    private var map: ByteArray? = null
    private var currentView: View? = null
    /**
     * Base map with every status pin; focusPin draws its marker on a fresh copy, so markers from
     * earlier selections never pile up.
     */
    private var mapWithPins: Bitmap? = null

    /**
     * If this runs before onCreateView, show returns early because currentView is null, and the
     * stored values are displayed later when onCreateView calls show.
     */
    fun init(station: Station, map: ByteArray) {
        this.station = station
        this.map = map
        show(station, map)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        currentView = inflater.inflate(R.layout.zoom_fragment, container, false)
        if (savedInstanceState != null) {
            // Both keys must be present; if JSON parsing throws, neither station nor map is
            // reassigned.
            if (savedInstanceState.get("station") != null && savedInstanceState.get("map") != null) {
                try {
                    station = ObjectMapper().readValue(
                        savedInstanceState.getString("station"),
                        Station::class.java
                    )
                    map = savedInstanceState.getByteArray("map")
                } catch (ignored: IOException) {
                }
            }
        }
        // Runs whether or not state was restored, so values set earlier by init are shown as well.
        show(station, map)
        return currentView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mapper = ObjectMapper()
        try {
            // If serialization throws, neither key is written, so the check in onCreateView skips
            // restoring both.
            val stationString = mapper.writeValueAsString(station)
            outState.putString("station", stationString)
            outState.putByteArray("map", map)
        } catch (ignored: JsonProcessingException) {
        }
    }

    fun show(station: Station?, map: ByteArray?) {
        // A null currentView means onCreateView has not run yet.
        if (currentView == null || station == null || map == null) return
        showList(station)
        showMap(station, map)

        // remembers the itemSelected when turning the device...
        val lastTransportDevice =
            (activity!!.application as App).zoomLastTransportDevice

        // The selection lives on the application object, so it survives the fragment being
        // recreated, for example on rotation.
        if (lastTransportDevice != null) focus(lastTransportDevice)
    }

    fun refresh() {
        show(station, map)
    }

    private fun showMap(station: Station, map: ByteArray) {
        val bitmap = BitmapFactory.decodeByteArray(map, 0, map.size)
        mapWithPins = paintTransportDeviceListIntoMap(
            bitmap,
            station.getTransportDevices()
        )
        val mapView = currentView!!.findViewById<TouchImageView>(R.id.map)
        mapView.setImageBitmap(mapWithPins!!)
        // Each freshly painted map starts unzoomed.
        mapView.setZoom(1f)

        val wwtdd =
            WhichTransportDeviceWasTappedDetector(station, mapView)
        wwtdd.setOnTransportDeviceWasTappedListener(object :
            WhichTransportDeviceWasTappedDetector.OnTransportDeviceWasTappedListener {
            override fun onTransportDeviceWasTapped(transportDevice: TransportDevice) {
                focus(transportDevice)
            }
        })
        // The detector passes gestures to wwtdd, which resolves a tap position to a device and
        // calls the listener above.
        val touchImageViewWasSingleTappedDetectiveDiveInspector = GestureDetector(
            activity, wwtdd
        )
        // we simply have to tell the Tap-GestureDetector about all TouchEvents...
        mapView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touchImageViewWasSingleTappedDetectiveDiveInspector.onTouchEvent(event)
                // Returning false leaves the event unconsumed, so TouchImageView still receives it
                // for its own pan and zoom handling.
                return false
            }
        })
    }

    private fun showList(station: Station) {
        val lv = currentView!!.findViewById<ListView>(R.id.listview)
        val list = ArrayList(station.getTransportDevices())
        val aa =
            ZoomArrayAdapter(
                activity!!.applicationContext,
                list
            )
        lv.adapter = aa

        lv.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                focus(aa.getItem(position) as TransportDevice)
            }
    }

    fun focus(transportDevice: TransportDevice) {
        (activity!!.application as App).zoomLastTransportDevice = transportDevice

        val lv = currentView!!.findViewById<ListView>(R.id.listview)
        with(lv) {
            val aa = adapter as ZoomArrayAdapter
            // The runnable runs after focusListEntry below, and it reads the adapter's selection
            // at that time, so it pins whatever focusListEntry selected.
            post(object : Runnable {
                override fun run() {
                    val currentTransportDevice = aa.currentlySelectedTransportDevice
                    currentTransportDevice?.let { focusPin(it) }
                }
            })

            // focus list entry
            focusListEntry(transportDevice)
        }
    }

    private fun focusPin(transportDevice: TransportDevice) {
        if (mapWithPins == null) return

        // draw marker
        val markerImg = BitmapFactory.decodeResource(resources, R.drawable.marked)
        // A mutable copy, so the marker is drawn without altering the shared mapWithPins.
        val bmOverlay =
            mapWithPins!!.copy(mapWithPins!!.config, true)
        val canvas = Canvas(bmOverlay)
        canvas.drawBitmap(mapWithPins!!, 0F, 0F, null)
        // The marker is centred on the device and then lifted by PIN_HEIGHT. Example: for a 40×40
        // marker and a device at (200, 300), the left edge is 200-20=180 and the top is
        // 300-20-37=243.
        canvas.drawBitmap(
            markerImg,
            (transportDevice.xcoordinate - markerImg.width / 2).toFloat(),
            (transportDevice.ycoordinate - markerImg.height / 2 - PIN_HEIGHT).toFloat(),
            null
        )

        // display this overlay
        val mapView = currentView!!.findViewById<TouchImageView>(R.id.map)
        mapView.setImageBitmap(bmOverlay)

        // zoom and centre
        val width = mapView.drawable.intrinsicWidth.toFloat()
        val height =
            mapView.drawable.intrinsicHeight.toFloat()
        // The focus point is a fraction of the drawable size. Example: x 300 on a 1200-pixel-wide
        // image gives 0.25.
        val focusX = transportDevice.xcoordinate / width
        val focusY = transportDevice.ycoordinate / height
        // The 2× zoom is applied 100 ms after the new bitmap is set.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                mapView.setZoom(2f, focusX, focusY)
            }
        }, 100)
    }

    private fun focusListEntry(transportDevice: TransportDevice) {
        val lv = currentView!!.findViewById<ListView>(R.id.listview)
        val aa = lv.adapter as ZoomArrayAdapter
        val index =
            aa.getIndexOfTransportDevice(transportDevice)
        // -1 means the device is not in this adapter, so nothing is highlighted or scrolled.
        if (index != -1) {
            aa.setSelected(index)
            // Redraws the rows so the new selection highlight appears.
            aa.notifyDataSetChanged()
            with(lv) {
                smoothScrollToPosition(index)
                setSelection(index)
            }
        }
    }

    private fun paintTransportDeviceListIntoMap(
        map: Bitmap,
        transportDevices: Collection<TransportDevice>
    ): Bitmap {
        // Drawing into a new bitmap of the same size and config leaves the decoded map itself
        // unchanged.
        val bmp = Bitmap.createBitmap(
            map.getWidth(), map.getHeight(),
            map.getConfig()
        )
        val mapWithPins = Canvas(bmp)
        mapWithPins.drawBitmap(map, Matrix(), null)
        for (transportDevice in transportDevices) {
            paintTransportDeviceIntoMap(mapWithPins, transportDevice)
        }
        return bmp
    }

    private fun paintTransportDeviceIntoMap(
        mapCanvas: Canvas,
        transportDevice: TransportDevice
    ) {
        // zeichne Pin mit Spitze in mitte unten
        val resId =
            getDrawableForStatus(transportDevice)
        val pin = BitmapFactory.decodeResource(resources, resId)

        // The pin's tip sits at the bottom centre on the coordinate. Example: for a 30×50 pin and
        // a device at (200, 300), the left edge is 185 and the top is 250.
        mapCanvas.drawBitmap(
            pin,
            (transportDevice.xcoordinate - pin.width / 2).toFloat(),
            (transportDevice.ycoordinate - pin.height).toFloat(),
            null
        )
    }

    /**
     * A device in operation that has a planned entry with a non-null status gets the half-green
     * pin. If the planned status is null, the method falls through to the plain status mapping.
     */
    private fun getDrawableForStatus(transportDevice: TransportDevice): Int {
        // planned Station has status in_betrieb, but is planned!
        if (transportDevice.planned != null) {
            val plannedDefect = transportDevice.planned
            val plannedStatus = plannedDefect!!.status
            if (plannedStatus != null && transportDevice.status === Status.IN_BETRIEB) return R.drawable.pin_map_halbgruen
        }

        // else
        return if (transportDevice.status === Status.AUSSER_BETRIEB) R.drawable.pin_map_rot else if (transportDevice.status === Status.WARTUNG) R.drawable.pin_map_gelb else if (transportDevice.status === Status.UNBEKANNT) R.drawable.pin_map_grau else R.drawable.pin_map_gruen
    }

    companion object {
        /**
         * Vertical offset in pixels that lifts the selection marker above the device coordinate.
         */
        private var PIN_HEIGHT = 37
    }
}
