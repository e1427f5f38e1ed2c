/*
 * Turns a single tap on a zoomable station map image into the nearest transport device of the
 * station, if one lies close enough. The tap is converted from view pixels into image pixels using
 * the view's zoom and visible rectangle. Each device is then tested against a square tolerance
 * box, and the closest hit goes to the listener, which must be set for anything to happen.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import android.content.res.Configuration
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent

import de.elnovel.mvgfahrinfo.muenchen.common.general.views.TouchImageView
import de.elnovel.rolltreppen.rest.dto.Station
import de.elnovel.rolltreppen.rest.dto.TransportDevice

class WhichTransportDeviceWasTappedDetector(private val station: Station, private val touchImageView: TouchImageView) : GestureDetector.SimpleOnGestureListener() {

    var onTransportDeviceWasTappedListener: OnTransportDeviceWasTappedListener? = null

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (onTransportDeviceWasTappedListener == null) {
            return false
        }

        val scrollPositionConvertedInImagePixel = convertScrollPositionInImagePixel(e.x, e.y)

        var minDistance = java.lang.Double.MAX_VALUE
        var nearestTransportDevice: TransportDevice? = null

        for (transportDevice in station.transportDevices) {
            val distance = isInTappedArea(transportDevice, scrollPositionConvertedInImagePixel)
            // Double.MAX_VALUE is the no-hit marker from isInTappedArea, so it is excluded. On
            // equal distances the earlier device in the list wins because of the strict
            // comparison.
            if (distance != java.lang.Double.MAX_VALUE && distance < minDistance) {
                minDistance = distance
                nearestTransportDevice = transportDevice
            }
        }

        if (nearestTransportDevice != null) {
            onTransportDeviceWasTappedListener!!.onTransportDeviceWasTapped(nearestTransportDevice)
        }
        // Always false, so the tap is never reported as consumed, even when a device was found.
        return false
    }

    private fun isInTappedArea(transportDevice: TransportDevice, position: PointF): Double {
        // At zoom 2 the box half-width is 100 / 2 = 50 image pixels, so the hit area shrinks in
        // image terms as the user zooms in.
        val tolerance = TOLERANCE * (1 / touchImageView.currentZoom) //Freibereich um den Icon in dem getappt werden darf.
        return if (position.x > transportDevice.xcoordinate - tolerance &&
                position.x < transportDevice.xcoordinate + tolerance &&
                position.y > transportDevice.ycoordinate - tolerance &&
                position.y < transportDevice.ycoordinate + tolerance) {
            // Inside the box the Euclidean distance decides between several candidates.
            Math.sqrt(Math.pow((position.x - transportDevice.xcoordinate).toDouble(), 2.0) + Math.pow((position.y - transportDevice.ycoordinate).toDouble(), 2.0))
        } else java.lang.Double.MAX_VALUE
    }


    private fun convertScrollPositionInImagePixel(x: Float, y: Float): PointF {
        val viewWidth: Float
        val viewHeight: Float

        //
        // Gets the image view dimensions
        //
        viewWidth = touchImageView.width.toFloat()
        viewHeight = touchImageView.height.toFloat()

        //
        // Gets image dimensions
        //
        val origW: Float
        val origH: Float
        origW = touchImageView.drawable.intrinsicWidth.toFloat()
        origH = touchImageView.drawable.intrinsicHeight.toFloat()

        //
        // Image pixels per view pixel at the current zoom
        //
        var scale = origH / (viewHeight * touchImageView.currentZoom)
        if (touchImageView.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            scale = origW / (viewWidth * touchImageView.currentZoom)
        }

        //
        // Gets image position
        //
        val left = touchImageView.zoomedRect.left * origW
        val top = touchImageView.zoomedRect.top * origH

        val point = PointF()
        point.x = left + x * scale
        point.y = top + y * scale
        return point
    }

    interface OnTransportDeviceWasTappedListener {
        fun onTransportDeviceWasTapped(transportDevice: TransportDevice)
    }

    companion object {

        private var TOLERANCE = 100f
    }

}
