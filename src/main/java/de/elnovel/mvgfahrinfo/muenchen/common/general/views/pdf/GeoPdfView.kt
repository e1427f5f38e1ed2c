/*
 * Places a pulsing marker over the PDF image at a latitude/longitude point, treating the image as
 * a linear map of a rectangular lat/long box. setBounds and setCoordinates store the geometry.
 * updateMarkerPosition turns the point into source-image pixels and then into view pixels, and it
 * runs again from setCoordinates and from the image view's load, ready, pan and zoom callbacks.
 * setBounds does not move the marker itself, so new bounds take effect on the next coordinate or
 * view event.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views.pdf

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import app.resourceids.R

class GeoPdfView(context: Context, attrs: AttributeSet) :  PdfView(context, attrs) {

    /**
     * Slack of 100 image pixels allowed around the image before the marker is parked, and also the
     * off-screen parking offset.
     */
    private val margin = 50+50
    private var minLatitude : Double? = null
    private var maxLatitude : Double? = null
    private var minLongitude : Double? = null
    private var maxLongitude : Double? = null
    private var pointLatitude : Double = 0.0
    private var pointLongitude : Double = 0.0

    /**
     * Runs after PdfView's init has inflated the layout, so the marker view can be found here.
     */
    init {
        moveMarkerOffscreen()
    }

    private fun moveMarkerOffscreen() {
        setMarkerPosition(-margin.toFloat(), -margin.toFloat())
    }

    /**
     * x and y are the marker's centre, so half its width and height are subtracted.
     */
    private fun setMarkerPosition(x : Float, y : Float) {
        val markerView = rootView!!.findViewById<View>(R.id.marker)
        markerView.x = x - markerView.width / 2
        markerView.y = y - markerView.height / 2
    }

    private fun updateMarkerPosition() {
        // Until all four bounds are set and the image size is nonzero, nothing happens and the
        // marker keeps its last position.
        if( minLatitude != null && maxLatitude != null && minLongitude != null && maxLongitude != null && imageWidth != 0 && imageHeight != 0 ) {
            // Linear mapping of the bounds onto the image; latitude grows towards the top
            val deltaLatitude = maxLatitude!! - minLatitude!!
            val deltaLongitude = maxLongitude!! - minLongitude!!
            // Example: bounds lat 48..49 and long 11..12, point 48.25/11.5, image 1000x800, gives
            // imageX 0.5*1000 = 500 and imageY 800 - 0.25*800 = 600.
            val imageX = (pointLongitude - minLongitude!!) / deltaLongitude * imageWidth
            val imageY = imageHeight - (pointLatitude - minLatitude!!) / deltaLatitude * imageHeight
            // A point more than margin pixels outside the image on any side is parked off-screen
            // instead of drawn at the edge.
            if( imageX < -margin || imageX > imageWidth + margin || imageY < -margin || imageY > imageHeight + margin ) {
                setMarkerPosition(-margin.toFloat(), -margin.toFloat())
            }
            else
            {
                // Converts source-image pixels to view pixels for the current pan and zoom; a null
                // result leaves the marker where it was.
                val point = imageView.sourceToViewCoord(imageX.toFloat(), imageY.toFloat())
                if( point != null) {
                    setMarkerPosition(point.x, point.y)
                }
            }
        }
    }

    override fun onCenterChanged(newCenter: PointF?, origin: Int) {
        updateMarkerPosition()
    }

    override fun onImageLoaded() {
        updateMarkerPosition();
    }

    override fun onReady() {
        updateMarkerPosition()
    }

    override fun onScaleChanged(newScale: Float, origin: Int) {
        updateMarkerPosition()
    }

    fun setMarkerVisible( visible : Boolean) {
        val markerView = rootView!!.findViewById<View>(R.id.marker)
        markerView.visibility = if( visible) View.VISIBLE else View.GONE
        // The marker is parked off-screen whether it is shown or hidden; the next update puts it
        // back in place.
        setMarkerPosition(-margin.toFloat(), -margin.toFloat())
    }

    fun setBounds( minLatitude : Double, maxLatitude : Double, minLongitude : Double, maxLongitude : Double )
    {
        this.maxLatitude = maxLatitude
        this.maxLongitude = maxLongitude
        this.minLatitude = minLatitude
        this.minLongitude = minLongitude
    }

    fun setCoordinates( latitude : Double, longitude: Double) {
        this.pointLatitude = latitude
        this.pointLongitude = longitude
        updateMarkerPosition()
    }
}
