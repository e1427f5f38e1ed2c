/*
 * Provides helpers for the ticket widgets. They format a ticket's validity end as two lines of
 * text in the device language, resolve the drawable for an icon reference with a fixed fallback,
 * and choose a presenter from the widget size and the ticket count.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import de.elnovel.mobitick.common.getIconClientRefNormalized
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.widgets.R
import de.elnovel.mobitick.widgets.WidgetOptions
import de.elnovel.mobitick.widgets.isMediumSize
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Returns an empty string when the ticket has no payload.
 */
internal fun Ticket.getDateString(): String =
    payload?.let {
        // German uses a 24-hour clock with "Uhr" and other languages use a 12-hour clock with
        // AM/PM. The quoted parts are literal text, and the embedded newline puts the date and the
        // time on separate lines.
        val pattern = if (Locale.getDefault().language == "de") {
            "'bis' dd.MM.yyyy',\n'HH:mm 'Uhr'"
        } else {
            "'until' dd.MM.yyyy',\n'hh:mm a"
        }
        SimpleDateFormat(pattern).format(it.validityEnd)
    } ?: ""

/**
 * Builds the drawable name from the normalized reference. getIdentifier returns 0 when no drawable
 * of that name exists in the package.
 */
private fun String.getIconIdentifier(context: Context): Int =
    context.resources.getIdentifier(
        "@drawable/mt_widget_product_${getIconClientRefNormalized()}",
        null,
        context.packageName
    )

/**
 * The lookup runs twice when the drawable exists. When it does not, the single-ticket drawable is
 * used.
 */
internal fun String.getIconResource(context: Context): Int =
    if (hasIconIdentifier(context)) {
        getIconIdentifier(context)
    } else {
        R.drawable.mt_widget_product_einzelfahrkarte
    }

private fun String.hasIconIdentifier(context: Context): Boolean =
    getIconIdentifier(context) != 0

fun WidgetOptions.matchingTicketPresenter(context: Context, tickets: List<Ticket>): Presenter {
    // A medium widget with two or more tickets gets the two-ticket presenter, and a medium widget
    // with zero or one ticket gets the single presenter. Any other size gets the small presenter,
    // whatever the ticket count.
    return if (isMediumSize) {
        if (tickets.size > 1) {
            MediumTwoTicketsPresenter(context)
        } else {
            MediumSingleTicketPresenter(context)
        }
    } else {
        SmallTicketPresenter(context)
    }
}
