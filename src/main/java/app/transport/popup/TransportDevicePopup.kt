/*
 * Builds and shows a popup describing one transport device over a zoom image. show inflates the
 * layout, sets a title from the device type and name, and sets the message to HTML text that
 * buildDescription assembles from resource labels and the device's status and planned data. The
 * popup is placed at the device's coordinates as mapped by the zoom view, shifted down. Touching
 * it dismisses it, and every dismissal runs the caller's close action.
 */
package app.transport.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.helpers.DensityUtil
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.Status
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.TransportDevice
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.Type
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views.ZoomTouchImageView
import java.text.SimpleDateFormat

/**
 * Helper class to create a popup to display information of a [TransportDevice].
 */
internal class TransportDevicePopup(
    private val context: Context
) {
    /**
     * Joins each label to its value with a single space and adds no other separators, so breaks or
     * markup between entries come only from the label strings; show parses the result as HTML. The
     * order is fixed: description, status, then planned status, planned description, since and
     * until. Each part appears only when its value is non-null, and the planned description must
     * also be non-empty.
     */
    private fun buildDescription(transportDevice: TransportDevice): String {
        val builder = StringBuilder()
        // The pattern is read from resources; one formatter in the default locale serves both the
        // since and until dates.
        val simpleDateFormat = SimpleDateFormat(context.getString(R.string.dateFormatPattern))
        builder.append(context.getString(R.string.descriptionLabel))
        builder.append(' ')
        builder.append(transportDevice.description)
        if (transportDevice.status != null) {
            val statusText = statusText(transportDevice.status)
            builder.append(context.getString(R.string.statusLabel))
            builder.append(' ')
            builder.append(statusText)
        }
        // When planned is null, all four planned parts are skipped; otherwise each of its fields
        // is checked on its own.
        if (transportDevice.planned != null) {
            if (transportDevice.planned.status != null) {
                val statusText = statusText(transportDevice.planned.status)
                builder.append(context.getString(R.string.plannedStatusLabel))
                builder.append(' ')
                builder.append(statusText)
            }
            if (!transportDevice.planned.description.isNullOrEmpty()) {
                builder.append(context.getString(R.string.plannedDescriptionLabel))
                builder.append(' ')
                builder.append(transportDevice.planned.description)
            }
            if (transportDevice.planned.since != null) {
                builder.append(context.getString(R.string.sinceLabel))
                builder.append(' ')
                builder.append(simpleDateFormat.format(transportDevice.planned.since))
                builder.append(context.getString(R.string.dateSuffix))
                builder.append(context.getString(R.string.dateEntryEnd))
            }
            if (transportDevice.planned.until != null) {
                builder.append(context.getString(R.string.untilLabel))
                builder.append(' ')
                builder.append(simpleDateFormat.format(transportDevice.planned.until))
                builder.append(context.getString(R.string.dateSuffix))
                builder.append(context.getString(R.string.dateEntryEnd))
            }
        }
        return builder.toString()
    }

    /**
     * WARTUNG, for example, yields statusMaintenance. Any value other than the three listed keeps
     * the preset statusDefault text.
     */
    private fun statusText(state: Status): String {
        var statusText = context.getString(R.string.statusDefault)
        when (state) {
            Status.AUSSER_BETRIEB -> statusText = context.getString(R.string.statusOutOfOrder)
            Status.WARTUNG -> statusText = context.getString(R.string.statusMaintenance)
            Status.UNBEKANNT -> statusText = context.getString(R.string.statusUnknown)
            else -> {}
        }
        return statusText
    }

    /**
     * Creates a [PopupWindow] placed at the position of the given [TransportDevice] on the zoom
     * image and displays information of the given [TransportDevice]. The given closeAction is
     * executed when the created PopupWindow is dismissed.
     *
     * @param transportDevice
     * the [TransportDevice] which should be displayed
     * @param layoutInflater
     * activity's [LayoutInflater]
     * @param parentView
     * the current parent view to be displayed
     * @param closeAction
     * will be executed when the PopupWindow is dismissed
     */
    fun show(
        transportDevice: TransportDevice,
        layoutInflater: LayoutInflater,
        parentView: View,
        closeAction: () -> Unit) {
        // The parent's parent, which may be null, only supplies layout params; with attachToRoot
        // false the view is not added to it.
        val view = layoutInflater.inflate(
            R.layout.transportDevicePopup,
            parentView.parent as ViewGroup?,
            false)
        val animation = AnimationUtils.loadAnimation(
            context,
            R.anim.popupAnimation)
        view.animation = animation
        val title = view.findViewById<TextView?>(R.id.title)
        val message = view.findViewById<TextView?>(R.id.message)
        // For a FAHRSTUHL device named "A", the title is elevatorTitle, a space, then "A". A null
        // or empty name leaves just the type title.
        val titleValue = buildString {
            append(
                if (transportDevice.type === Type.FAHRSTUHL) {
                    context.getString(R.string.elevatorTitle)
                } else {
                    context.getString(R.string.transportDeviceTitle)
                })
            if (!transportDevice.name.isNullOrEmpty()) {
                append((" "))
                append(transportDevice.name)
            }
        }
        title?.text = titleValue
        val messageValue = buildDescription(
            transportDevice
        )
        // Flag 0 is the legacy HTML mode, so markup in the labels renders as styled text.
        message?.text = HtmlCompat.fromHtml(messageValue, 0)
        val popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true)
        // Runs for every dismissal, including the one from the touch listener below.
        popupWindow.setOnDismissListener {
            closeAction()
        }
        popupWindow.animationStyle = R.anim.popupAnimation
        // The parent must contain a zoomImageView of type ZoomTouchImageView, or the cast throws.
        val mapView = parentView.findViewById<View>(R.id.zoomImageView) as ZoomTouchImageView
        // The resulting x and y are truncated to whole pixels below, so 120.7 becomes 120.
        val position = mapView.bitmapToTouchPoint(
            transportDevice.xcoordinate.toFloat(), transportDevice.ycoordinate.toFloat())
        // Place the popup 100dp below the device's position on the zoom image
        popupWindow.showAtLocation(
            parentView,
            Gravity.START or Gravity.TOP,
            position.x.toInt(),
            position.y.toInt() + DensityUtil.dpToPx(context, 100f).toInt())

        // Any touch on the popup dismisses it and calls performClick for accessibility; returning
        // true consumes the event.
        view.setOnTouchListener { v, _ ->
            popupWindow.dismiss()
            v.performClick()
            true
        }
    }

    companion object
}
