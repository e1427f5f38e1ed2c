/*
 * A cursor-backed list adapter for location suggestions. Each row's "location" column holds a
 * Location as JSON, which bindView decodes with Gson to fill in the name, the place, the distance
 * from gpsPosition, and up to four transport icons. Each icon comes from one character of
 * LocationCodes.transportCodes, which TransportType.findByProduct maps to a drawable. newView
 * inflates the row and tags it with a ViewHolder, but bindView looks the views up again itself.
 * gpsPosition is a public var, so a new value shows up in rows when they are next bound.
 */
package transit.location.list

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.location.LocationCodes
import de.elnovel.mvgfahrinfo.muenchen.R

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView

import com.google.gson.Gson

import androidx.cursoradapter.widget.CursorAdapter

/**
 * Passing false turns off CursorAdapter's automatic requery, so new data has to arrive through a
 * new cursor.
 */
class LocationAdapter(
    private var context: Context,
    private val app: App,
    cursor: Cursor,
    var gpsPosition: GpsPosition
) : CursorAdapter(context, cursor, false) {

    /**
     * Either coordinate may be null; bindView treats null as 0.0, which hides the distance.
     */
    class GpsPosition(val latitude: Double?, val longitude: Double?)

    private var inflater: LayoutInflater = LayoutInflater.from(context)

    private fun servingLineCodes(location: Location): String {
        return LocationCodes.transportCodes(location)
    }

    /**
     * Throws IllegalArgumentException for a character findByProduct does not know; a known type
     * without a drawable here clears the icon.
     */
    private fun setTransportIcon(transportIconView: ImageView, productCharacter: Char) {
        val drawable: Drawable?
        val type = TransportType.findByProduct(productCharacter.toString())
            ?: throw IllegalArgumentException("Failed to retrieve transport type for product string '$productCharacter'.")
        when (type) {
            TransportType.BUS -> drawable = ContextCompat.getDrawable(this.context, R.drawable.bus)
            TransportType.U_BAHN -> drawable = ContextCompat.getDrawable(this.context, R.drawable.uBahn)
            TransportType.S_BAHN -> drawable = ContextCompat.getDrawable(this.context, R.drawable.sBahn)
            TransportType.TRAM -> drawable = ContextCompat.getDrawable(this.context, R.drawable.tram)
            TransportType.BOOT_FAEHRE -> drawable = ContextCompat.getDrawable(this.context, R.drawable.bootFaehre)
            TransportType.ZUG -> drawable = ContextCompat.getDrawable(this.context, R.drawable.zug)
            TransportType.TAXI -> drawable = ContextCompat.getDrawable(this.context, R.drawable.taxi)
            TransportType.RUFTAXI -> drawable = ContextCompat.getDrawable(this.context, R.drawable.ruftaxi)
            TransportType.RAD -> drawable = ContextCompat.getDrawable(this.context, R.drawable.rad)
            TransportType.STANDORT -> drawable = ContextCompat.getDrawable(this.context, R.drawable.standort)
            else -> drawable = null
        }
        // A null drawable clears whatever icon a recycled row still shows.
        transportIconView.setImageDrawable(drawable)

    }

    /** The location of a suggestion row (its "location" column holds the location as JSON). */
    fun getLocation(position: Int): Location? {
        // CursorAdapter.getItem returns the cursor moved to that row, or null when no valid cursor
        // is set.
        val row = getItem(position) as Cursor? ?: return null
        return Gson().fromJson(row.getString(row.getColumnIndex("location")), Location::class.java)
    }

    private fun setLineIcon(label: ImageView, servingLine: Char) {
        setTransportIcon(label, servingLine)
    }

    /**
     * Holds the row's views; newView stores one as the view tag, but bindView never reads it.
     */
    internal class ViewHolder {
        private lateinit var lineIcon1: ImageView
        private lateinit var lineIcon2: ImageView
        private lateinit var lineIcon3: ImageView
        private lateinit var lineIcon4: ImageView
        private lateinit var lineIcon5: ImageView
        private lateinit var nameText: VialogTextView
        private lateinit var placeText: VialogTextView
        private lateinit var distanceText: VialogTextView

        /**
         * Looks up all eight row views once; each cast throws if the layout lacks that id or the
         * view has another type.
         */
        constructor(view: View) : this() {
            lineIcon1 = view.findViewById(R.id.lineIcon1) as ImageView
            lineIcon2 = view.findViewById(R.id.lineIcon2) as ImageView
            lineIcon3 = view.findViewById(R.id.lineIcon3) as ImageView
            lineIcon4 = view.findViewById(R.id.lineIcon4) as ImageView
            lineIcon5 = view.findViewById(R.id.lineIcon5) as ImageView
            nameText = view.findViewById(R.id.nameText) as VialogTextView
            placeText = view.findViewById(R.id.placeText) as VialogTextView
            distanceText = view.findViewById(R.id.distanceText) as VialogTextView
        }

        /**
         * The no-argument constructor that the view constructor delegates to; on its own it leaves
         * every lateinit field unset.
         */
        constructor() {}

    }

    override fun bindView(view: View, context: Context?, cursor: Cursor) {
        // CursorAdapter has already moved the cursor to this row, and the JSON is decoded again on
        // every bind.
        val location = Gson().fromJson(cursor.getString(cursor.getColumnIndex("location")), Location::class.java)

        val nameText = view.findViewById(R.id.nameText) as TextView
        val placeText = view.findViewById(R.id.placeText) as TextView
        val distanceText = view.findViewById(R.id.distanceText) as TextView

        // For example, name "Main Street" with houseNumber "5" shows "Main Street 5", while a null
        // house number adds nothing.
        val houseNumber = if (location.houseNumber != null) " " + location.houseNumber else ""
        nameText.text = location.name + houseNumber
        placeText.text = location.place

        val lineIcon5 = view.findViewById(R.id.lineIcon5) as ImageView
        val lineIcon1 = view.findViewById(R.id.lineIcon1) as ImageView
        val lineIcon2 = view.findViewById(R.id.lineIcon2) as ImageView
        val lineIcon3 = view.findViewById(R.id.lineIcon3) as ImageView
        val lineIcon4 = view.findViewById(R.id.lineIcon4) as ImageView

        // All five icons are cleared first because rows are recycled and the branches below fill
        // only some of them.
        lineIcon5.setImageDrawable(null)
        lineIcon1.setImageDrawable(null)
        lineIcon2.setImageDrawable(null)
        lineIcon3.setImageDrawable(null)
        lineIcon4.setImageDrawable(null)

        // The distance is shown only for positive GPS coordinates
        if ((gpsPosition.latitude ?: 0.0) > 0.0 && (gpsPosition.longitude ?: 0.0) > 0.0) {
            val locationA = android.location.Location("Location A")
            // Both coordinates are non-null here, because a null value fell back to 0.0 and failed
            // the test above; when that test fails, distanceText is left unchanged.
            locationA.latitude = gpsPosition.latitude!!
            locationA.longitude = gpsPosition.longitude!!

            val locationB = android.location.Location("Location B")
            locationB.latitude = location.latitude
            locationB.longitude = location.longitude

            // distanceTo returns meters as a Float, which is widened to Double for the formatter.
            val distance = locationA.distanceTo(locationB)
            distanceText.text = app.formatters.formatDistance(distance.toDouble())
        }

        val servingLinesCount = location.servingLinesCount

        // Zero lines use the 'p' character in icon 5, and one line also goes to icon 5. Two or
        // three lines fill icons 1 to 3 from the left, and any other count, negative ones
        // included, shows the first four codes. For example, a count of 2 fills icons 1 and 2 from
        // code positions 0 and 1.
        when (servingLinesCount) {
            // 'p' has to be a product character that findByProduct knows, otherwise
            // setTransportIcon throws.
            0 -> setLineIcon(lineIcon5, 'p')
            // Each branch assumes transportCodes has at least as many characters as it indexes; a
            // shorter string throws on indexing.
            1 -> setLineIcon(lineIcon5, servingLineCodes(location)[0])
            2 -> {
                setLineIcon(lineIcon1, servingLineCodes(location)[0])
                setLineIcon(lineIcon2, servingLineCodes(location)[1])
            }
            3 -> {
                setLineIcon(lineIcon1, servingLineCodes(location)[0])
                setLineIcon(lineIcon2, servingLineCodes(location)[1])
                setLineIcon(lineIcon3, servingLineCodes(location)[2])
            }
            else -> {
                // Fallback: Take the first four transport modes.
                setLineIcon(lineIcon1, servingLineCodes(location)[0])
                setLineIcon(lineIcon2, servingLineCodes(location)[1])
                setLineIcon(lineIcon3, servingLineCodes(location)[2])
                setLineIcon(lineIcon4, servingLineCodes(location)[3])
            }
        }
    }

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        // attachToRoot is false because the list view adds the row to the parent itself.
        val view = inflater.inflate(R.layout.locationItem, parent, false)
        view.tag = ViewHolder(view)

        return view
    }
}
