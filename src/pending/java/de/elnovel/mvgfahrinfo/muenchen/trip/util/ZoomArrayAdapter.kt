/*
 * Binds a list of TransportDevice items to rows of zoom_listview_item, each showing a type label
 * with the name, an HTML detail text and a status pin icon. The selected field holds the index of
 * the one row whose details are shown. getView reads selected on every bind, and
 * getCurrentlySelectedTransportDevice maps it back to an item. getView builds the detail string
 * through getDetailText, which uses getStatus for the current and planned status and dateFormat
 * for the planned period. getIndexOfTransportDevice finds a device's position by identifier and
 * type, which a caller can then assign to selected.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.rolltreppen.rest.dto.Status
import de.elnovel.rolltreppen.rest.dto.TransportDevice
import de.elnovel.rolltreppen.rest.dto.Type

import java.text.SimpleDateFormat

import org.apache.commons.lang3.StringUtils

class ZoomArrayAdapter constructor(
    private val currentContext: Context,
    private val list: List<TransportDevice>) : ArrayAdapter<TransportDevice>(currentContext, R.layout.zoom_listview_item, list) {
    /**
     * Index into list of the row whose details are expanded, or -1 for none. A change only shows
     * once rows are bound again through getView.
     */
    var selected = -1
    private val fullDateTimeFormat: String = currentContext.getString(R.string.datetime_format)
    /**
     * Built once from the localized datetime_format string and reused for the since and until
     * times in getDetailText.
     */
    private val dateFormat = SimpleDateFormat(fullDateTimeFormat)

    fun getCurrentlySelectedTransportDevice(): TransportDevice? {
        // Returns null when nothing is selected or when selected points past the end, e.g.
        // selected = 5 with a list of 3 items.
        return if (selected != -1 && list.size > selected) {
            this.list[selected]
        } else {
            null
        }
    }

    fun getIndexOfTransportDevice(transportDevice: TransportDevice): Int {
        // Linear scan over the adapter's items, where the first match wins. A match needs
        // identifier and type to be non-null and equal on both sides, so a device with a null
        // identifier or type is never found and -1 is returned.
        for (i in 0 until this.count) {
            val transportDeviceOfList: TransportDevice? = getItem(i)
            if (transportDeviceOfList != null &&
                    transportDeviceOfList.identifier != null &&
                    transportDeviceOfList.type != null &&
                    transportDevice.identifier != null &&
                    transportDevice.identifier == transportDeviceOfList.identifier &&
                    transportDevice.type != null &&
                    transportDevice.type == transportDeviceOfList.type) {
                return i
            }
        }
        return -1
    }

    /**
     * Keeps a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    inner class ViewHolder {
        var deviceTextView: TextView? = null
        var detailTextView: TextView? = null
        var icon: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Only a new row is inflated, given a ViewHolder and assigned its typefaces; a recycled
        // row keeps all of these from its first bind.
        if (convertView == null) {
            val inflater = currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.zoom_listview_item, parent, false)

            val deviceTextView = convertView!!.findViewById<View>(R.id.device) as TextView
            val detailTextView = convertView.findViewById<View>(R.id.details) as TextView
            val icon = convertView.findViewById<View>(R.id.pin) as ImageView

            val holder = ViewHolder()
            holder.deviceTextView = deviceTextView
            holder.detailTextView = detailTextView
            holder.icon = icon
            convertView.tag = holder

            holder.deviceTextView!!.typeface = Typefaces.getVialogLTBold(context)
            holder.detailTextView!!.typeface = Typefaces.getVialogLTRegular(context)
        }

        // Every row that reaches this point carries a ViewHolder tag, set either just above or
        // when the row was first inflated.
        val holder = convertView!!.tag as ViewHolder
        // The title is the elevator label for Type.FAHRSTUHL and the escalator label for any other
        // type, including null. A name that is not blank is appended after a space.
        var progress: String = if (this.list[position].type == Type.FAHRSTUHL) {
            currentContext.getString(R.string.activity_zoom_elevator)
        } else {
            currentContext.getString(R.string.activity_zoom_escalator)
        }

        val transportDevice = this.list[position]
        if (StringUtils.isNotBlank(transportDevice.name)) {
            progress += " " + transportDevice.name
        }
        holder.deviceTextView!!.text = progress
        val description = getDetailText(transportDevice)
        // The detail string is parsed as HTML, so markup in the string resources or in the device
        // fields is rendered.
        holder.detailTextView!!.text = HtmlCompat.fromHtml(description, 0)
        // Only the selected row shows its details. Every other row sets GONE so the text takes no
        // space, which also resets recycled rows that were selected before.
        if (position == selected) {
            holder.detailTextView!!.visibility = View.VISIBLE
        } else {
            holder.detailTextView!!.visibility = View.GONE
        }

        // The pin colour follows the status first. Only a device with none of the three listed
        // statuses reaches the planned check, showing pin_halbgruen when a planned entry exists
        // and pin_gruen otherwise.
        if (transportDevice.status === Status.AUSSER_BETRIEB) {
            holder.icon!!.setImageDrawable(context.resources.getDrawable(R.drawable.pin_rot))
        } else if (transportDevice.status === Status.WARTUNG) {
            holder.icon!!.setImageDrawable(context.resources.getDrawable(R.drawable.pin_gelb))
        } else if (transportDevice.status === Status.UNBEKANNT) {
            holder.icon!!.setImageDrawable(context.resources.getDrawable(R.drawable.pin_grau))
        } else if (transportDevice.planned != null) {
            holder.icon!!.setImageDrawable(context.resources.getDrawable(R.drawable.pin_halbgruen))
        } else {
            holder.icon!!.setImageDrawable(context.resources.getDrawable(R.drawable.pin_gruen))
        }

        return convertView
    }

    /**
     * Appends the position label and description, then the current status. Only when planned is
     * present does it add the planned status if that differs, the reason if present, and the since
     * and until times, each followed by a non-breaking space and the o'clock suffix. Apart from a
     * space after each label, nothing is appended between the parts.
     */
    private fun getDetailText(transportDevice: TransportDevice): String {

        val sb = StringBuilder()
        sb.append(currentContext.getString(R.string.activity_zoom_position))
        sb.append(SPACE_CHARACTER)
        sb.append(transportDevice.description)
        val currentStatus = transportDevice.status
        val currentStatusString = getStatus(currentStatus)
        sb.append(currentContext.getString(R.string.activity_zoom_status))
        sb.append(SPACE_CHARACTER)
        sb.append(currentStatusString)
        if (transportDevice.planned != null) {
            if (transportDevice.planned!!.status != null) {
                // Compares enum constants by identity. For example, a planned WARTUNG on a device
                // that is currently AUSSER_BETRIEB is shown, while a planned status equal to the
                // current one is skipped.
                if (transportDevice.planned!!.status !== transportDevice.status) {
                    val plannedStatus = transportDevice.planned!!.status
                    val plannedStatusString = getStatus(plannedStatus)
                    sb.append(currentContext.getString(R.string.activity_zoom_planned_status))
                    sb.append(SPACE_CHARACTER)
                    sb.append(plannedStatusString)
                }
            }
            if (transportDevice.planned!!.description != null) {
                sb.append(currentContext.getString(R.string.activity_zoom_out_of_service_reason))
                sb.append(SPACE_CHARACTER)
                sb.append(transportDevice.planned!!.description)
            }
            val sdf = SimpleDateFormat(fullDateTimeFormat)
            sb.append(currentContext.getString(R.string.activity_zoom_since))
            sb.append(SPACE_CHARACTER)
            sb.append(dateFormat.format(transportDevice.planned!!.since))
            sb.append(currentContext.getString(R.string.nbsp))
            sb.append(currentContext.getString(R.string.oclock_suffix))
            sb.append(currentContext.getString(R.string.activity_zoom_until))
            sb.append(SPACE_CHARACTER)
            sb.append(dateFormat.format(transportDevice.planned!!.until))
            sb.append(currentContext.getString(R.string.nbsp))
            sb.append(currentContext.getString(R.string.oclock_suffix))
        }
        return sb.toString()
    }

    /**
     * Maps a Status to its localized label. Any value other than the three checked ones, including
     * null, gets the IN_BETRIEB string.
     */
    private fun getStatus(state: Status): String {
        var status = this.context.getString(R.string.IN_BETRIEB)
        if (state === Status.AUSSER_BETRIEB) {
            status = this.context.getString(R.string.AUSSER_BETRIEB)
        } else if (state === Status.WARTUNG) {
            status = this.context.getString(R.string.WARTUNG)
        } else if (state === Status.UNBEKANNT) {
            status = this.context.getString(R.string.UNBEKANNT)
        }
        return status
    }

    companion object {
        /**
         * Placed between each label and its value in getDetailText.
         */
        private val SPACE_CHARACTER = ' '
    }
}
