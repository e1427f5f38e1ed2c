/*
 * Tells whether any notification on a part is valid at the part's realtime departure, or at the
 * current time when that is missing. Both window bounds are exclusive, so a departure exactly at
 * validFrom or validTo does not count.
 */
package caldavik

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import java.util.Date

object NotificationChecker {

    fun hasActiveNotification(part: ConnectionPart): Boolean {
        if (part.notifications.isNullOrEmpty()) {
            return false
        }
        val partDeparture = part.realtimeDeparture ?: Date()
        return part.notifications!!.any { isValidAt(partDeparture, it) }
    }

    private fun isValidAt(partDeparture: Date, message: Message): Boolean {
        val dateFrom = message.validFrom
        val dateTo = message.validTo
        return partDeparture.after(dateFrom) && partDeparture.before(dateTo)
    }
}
