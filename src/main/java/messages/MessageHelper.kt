/*
 * Helper functions for transit service messages: matching messages to a line and sorting them
 * newest first, counting the distinct lines with incidents, drawing a favourite marker, comparing
 * calendar days and announcing message updates. Message data comes from the stores reached through
 * ServiceLocator2; no state is kept in this object.
 */
package messages

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.history.ItemStatusStore
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import java.util.Calendar
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlin.comparisons.compareValues

object MessageHelper {

    /** Orders messages by their start of validity, newest first. */
    class MessageValidFromComparator : Comparator<Message> {
        override fun compare(o1: Message, o2: Message): Int {
            // The arguments are swapped to give newest first; compareValues ranks null lowest, so
            // messages without validFrom end up last.
            return compareValues(o2.validFrom, o1.validFrom)
        }
    }

    fun setFavoriteIcon(favoriteView: View, isFavorite: Boolean) {
        if (favoriteView is TextView) {
            // A TextView gets a different icon glyph for each state; any other view must be an
            // ImageView, or the cast throws.
            favoriteView.text = if (isFavorite) "\uF114" else "\uF113"
        } else {
            (favoriteView as ImageView).setImageResource(
                if (isFavorite) R.drawable.favoriteOn else R.drawable.favoriteOff
            )
        }
    }

    fun countIncidentLines(): Int {
        val messages = ServiceLocator2.getMessages().findByType(Message.MessageType.INCIDENT)
        val uniqueLines = HashSet<String>()
        for (message in messages) {
            // Unlabelled messages count by their own id, so labels "U3", "U3" and one blank label
            // give 2.
            val uniqueId =
                if (message.lineLabeling.isEmpty()) message.id else message.lineLabeling
            uniqueLines.add(uniqueId)
        }
        return uniqueLines.size
    }

    fun filterMessages(
        messages: List<Message>,
        lineProduct: String,
        lineNotation: String
    ): List<Message> {
        val locale = Locale.getDefault()
        val product = lineProduct.lowercase(locale)
        val notation = lineNotation.lowercase(locale)
        val productNotation = (lineProduct + lineNotation).lowercase(locale)
        val result: MutableList<Message> = LinkedList()
        for (message in messages) {
            val compareNotation = message.lineLabeling.lowercase(locale)
            // The label must equal the bare notation or product plus notation, ignoring case:
            // product "U" and notation "3" accept "3" or "u3".
            if (notation != compareNotation && productNotation != compareNotation) {
                continue
            }
            val compareProduct = message.lineProduct.lowercase(locale)
            if (product == compareProduct) {
                result.add(message)
            }
        }
        // The result is sorted newest first by validFrom.
        return result.sortedWith(MessageValidFromComparator())
    }

    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        // A missing date never matches, even when both are null.
        if (date1 == null || date2 == null) {
            return false
        }
        val date1Helper = Calendar.getInstance()
        val date2Helper = Calendar.getInstance()
        date1Helper.time = date1
        date2Helper.time = date2
        // Year and day of year are compared in the default time zone, so the time of day is
        // ignored.
        return date1Helper[Calendar.YEAR] == date2Helper[Calendar.YEAR]
                && date1Helper[Calendar.DAY_OF_YEAR] == date2Helper[Calendar.DAY_OF_YEAR]
    }

    fun broadcastMessagesUpdate(line: Line, context: Context) {
        val lineMessages = line.messages
        for (message in lineMessages) {
            // Only incident messages are marked, and all marks are made before the broadcast goes
            // out.
            if (message.isIncident) {
                ServiceLocator2.getItemStatus().markItem(
                    message.uniqueIdWithLine,
                    ItemStatusStore.FavoriteKind.MESSAGE
                )
            }
        }
        context.sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate"))
    }
}
