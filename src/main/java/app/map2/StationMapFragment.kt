/*
 * Shows one station's plan in a zoomable image, and setStationMap has to supply the station and
 * plan bytes before the view is created. onCreateView decodes the plan, draws a status pin for
 * each device onto a copy, and turns a single tap into plan coordinates to open the popup of the
 * nearest device. showTourGuide adds the plan view as a tour step.
 */
package app.map2

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.helpers.TourController
import app.transport.popup.TransportDevicePopup
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.MvgZoomStation
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.Status
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.TransportDevice
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views.ZoomTouchImageView
import tourguide.tourguide.Overlay

/**
 * One page of the zoom screen: a station's plan with a pin for each elevator and escalator,
 * coloured by its status. Tapping a pin shows the device in a [TransportDevicePopup].
 */
class StationMapFragment : Fragment() {

    private var station: MvgZoomStation? = null
    private var map: ByteArray? = null

    fun setStationMap(station: MvgZoomStation, map: ByteArray) {
        this.station = station
        this.map = map
    }

    fun getStation(): MvgZoomStation? = station

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_zoom_plan, container, false)
        // Without a station, or with plan bytes that do not decode, the bare inflated layout is
        // returned with no image and no tap handling.
        val station = station ?: return view
        val plan = BitmapFactory.decodeByteArray(map, 0, map!!.size) ?: return view
        val imageView = view.findViewById<ZoomTouchImageView>(R.id.zoomImageView)
        imageView.setImageBitmap(drawPins(plan, station.transportDevices))
        val taps = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // An example with the tolerance of 40: a tap at plan point (100, 100) reaches a
                // device at (130, 120), about 36 away, but not one at (100, 150), 50 away. If
                // several devices are in range, the closest one wins.
                val point = imageView.touchToBitmapPoint(e.x, e.y)
                // The nearest device within the tap tolerance (in plan pixels) is shown.
                station.transportDevices
                    .filter { Math.hypot((it.xcoordinate - point.x).toDouble(), (it.ycoordinate - point.y).toDouble()) < TAP_TOLERANCE }
                    .minByOrNull { Math.hypot((it.xcoordinate - point.x).toDouble(), (it.ycoordinate - point.y).toDouble()) }
                    ?.let { TransportDevicePopup(requireContext()).show(it, layoutInflater, view) {} }
                return false
            }
        })
        // The touch listener returns false, so the image view's own touch handling still receives
        // every event alongside the tap detector.
        imageView.setOnTouchListener { _, event -> taps.onTouchEvent(event); false }
        return view
    }

    /** The pins go onto a copy of the plan, each with its tip on the device's position. */
    private fun drawPins(plan: Bitmap, devices: Collection<TransportDevice>): Bitmap {
        // The decoded plan is not mutable, so the pins are drawn on a mutable ARGB_8888 copy of
        // it.
        val result = plan.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        for (device in devices) {
            val pin = BitmapFactory.decodeResource(resources, pinFor(device)) ?: continue
            // Each pin is anchored at its bottom centre: a 40×60 pin for a device at (200, 300) is
            // drawn from (180, 240).
            canvas.drawBitmap(pin, (device.xcoordinate - pin.width / 2).toFloat(), (device.ycoordinate - pin.height).toFloat(), null)
        }
        return result
    }

    /** A device in operation with planned work gets its own pin. */
    private fun pinFor(device: TransportDevice): Int = when {
        // The order of the cases matters. The planned pin applies only while the status is
        // IN_BETRIEB, and any status not listed falls back to the in-operation pin.
        device.planned?.status != null && device.status == Status.IN_BETRIEB -> R.drawable.pin_map_planned
        device.status == Status.AUSSER_BETRIEB -> R.drawable.pin_map_out_of_order
        device.status == Status.WARTUNG -> R.drawable.pin_map_maintenance
        device.status == Status.UNBEKANNT -> R.drawable.pin_map_unknown
        else -> R.drawable.pin_map_in_operation
    }

    fun showTourGuide(tourController: TourController) {
        val imageView = view?.findViewById<View>(R.id.zoomImageView) ?: return
        tourController.addStep(imageView, getString(R.string.tour_zoom_plan), Overlay.Style.ROUNDED_RECTANGLE)
    }

    companion object {
        private const val TAP_TOLERANCE = 40.0
    }
}
