/*
 * Builds an announcement dialog for a pending subscription ticket. All of its text comes from
 * string resources whose names are put together at runtime from fixed prefixes, the announcement's
 * product type and whether the validity start has already passed. The init block fills the title,
 * header and message, then up to three link rows, and each link opens its URL when tapped.
 */
package de.elnovel.mobitick.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.databinding.AboAnnouncementDialogBinding
import de.elnovel.mobitick.model.MyTicketsItem

import java.text.DateFormat
import java.util.Date
import java.util.Locale

class AboAnnouncementDialog(context: Context, announcement: MyTicketsItem.TicketAnnouncementItem) : Dialog(context) {

    // Resources are looked up by name, built from a prefix and the product type
    private fun getStringResId(stringName: String, prodType: String = ""): Int =
        context.resources.getIdentifier(stringName + prodType, "string", context.packageName)

    /**
     * Finds layout views by name, such as "link2_title", so the link loop can address its rows by
     * index instead of through fixed R.id constants.
     */
    private fun getViewResId(viewName: String): Int =
        context.resources.getIdentifier(viewName, "id", context.packageName)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(AboAnnouncementDialogBinding.inflate(LayoutInflater.from(context)).root)
        findViewById<Button>(R.id.close).setOnClickListener { dismiss() }
        val prodType = announcement.ticketAnnouncement.productType.toString()
        // True only when validityBegin is set and earlier than the current time. A null begin
        // counts as false, so the non-"_soon" strings are used.
        val isSoon = announcement.ticketAnnouncement.validityBegin?.let{
            it < Date()
        } ?: false

        val titleResId = getStringResId("mt_abo_announcement_title_", prodType)
        findViewById<TextView>(R.id.title).setText(titleResId)

        // The header name has no product-type suffix and only gains "_soon" when isSoon is true,
        // giving "mt_my_mobiabo_pendinginfo_header_soon".
        val headerText = getStringResId("mt_my_mobiabo_pendinginfo_header" + if(isSoon) "_soon" else "")
        findViewById<TextView>(R.id.header).setText(headerText)

        // Example: isSoon true and prodType "ABC" give "mt_abo_announcement_description_soon_ABC".
        // Note the underscore before prodType is added here, while the title prefix already ends
        // in one.
        val description = getStringResId("mt_abo_announcement_description" + (if(isSoon) "_soon" else "") + "_" + prodType)
        findViewById<TextView>(R.id.message).setText(description)

        val start = findViewById<TextView>(R.id.start)
        start.visibility = View.GONE
        // The begin date is formatted in the device locale's long date style, and a null begin
        // becomes an empty string after the "start" label.
        val date = announcement.ticketAnnouncement.validityBegin?.let {
            DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(it)
        } ?: ""
        val starts = context.resources.getString(R.string.mt_my_mobiabo_pendinginfo_start)
        start.text = "$starts $date"

        (1..3).forEach {
            // For link rows 1 to 3, each row needs a title, a text and a URL string named by index
            // and product type, for example "mt_abo_announcement_link2_url_ABC".
            val stringId = getStringResId("mt_abo_announcement_link${it}_title_", prodType)
            val titleText = context.resources.getString(stringId)
            findViewById<LinearLayout>(getViewResId("link$it"))
                .apply {
                    // A blank title hides the whole row, but its title and text are still filled
                    // in below.
                    visibility = if (titleText.isBlank()) View.GONE else View.VISIBLE
                }
            val linkText = getStringResId("mt_abo_announcement_link${it}_text_", prodType)
            val linkUrl = getStringResId("mt_abo_announcement_link${it}_url_", prodType)
            findViewById<TextView>(getViewResId("link${it}_title")).setText(stringId)
            findViewById<TextView>(getViewResId("link${it}_text")).also {
                it.setText(linkText)
                // The URL string is read only when the link is tapped, not while the dialog is
                // being built.
                it.setOnClickListener {
                    context.resources.getString(linkUrl).openUrl(context)
                }
            }
        }
    }
}
