package de.elnovel.mvgfahrinfo.muenchen.trip.util

import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart

import java.util.Calendar

import org.apache.commons.lang3.time.DateUtils

class ConnectionPartNotifications {
    companion object {

        /**
         * 24 hours in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        private var NOTIFICATIONS_VALIDITY_TIME: Long = 24 * 60 * 60 * 1000

        /**
         * The notifications (messages) of a connection part must be at same day of the departure date of part and if parts departure time is after 4 o'clock in the morning.
         */
        fun hasValidNotifications(part: ConnectionPart): Boolean {
            // Only the first notification is checked, and it must start within 24 hours either
            // side of the scheduled departure, which must be set here.
            if (part.notifications == null || part.notifications.isNullOrEmpty() || Math.abs(part.notifications!![0].validFrom.time - part.departure!!.time) > NOTIFICATIONS_VALIDITY_TIME) {
                return false
            } else {
                val notificationsAreObsolete = DateUtils.isSameDay(part.notifications!![0].validFrom, part.realtimeDeparture).not()
                val calendar = Calendar.getInstance()
                calendar.time = part.realtimeDeparture
                val contraintMatched = calendar[Calendar.HOUR_OF_DAY] >= 4
                // Rejected only when the first notification starts on another day and the realtime
                // departure is at 4:00 or later, so before 4:00 a previous-day notification still
                // counts.
                return !(notificationsAreObsolete && contraintMatched)
            }
        }
    }
}
