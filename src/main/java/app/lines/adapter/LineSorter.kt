package app.lines.adapter

import app.messages.MessageCategory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.BUS
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.EXPRESSBUS
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.NACHTBUS
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.NACHTTRAM
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.OTHER
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.S_BAHN
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.TAXI
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.TRAM
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.U_BAHN
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

/**
 * Generic utilities for sorting lines and messages of a line.
 */
object LineSorter {
    /**
     * Higher rank sorts earlier, so S_BAHN (10) comes before TAXI (6). Null and OTHER rank 0,
     * below any type not listed here, which ranks 1.
     */
    private fun getTransportRank(transportType: TransportType?): Int {
        if (transportType == null || transportType == OTHER) {
            return 0
        }

        return when (transportType) {
            S_BAHN -> 10
            U_BAHN -> 9
            TRAM, NACHTTRAM -> 8
            BUS, NACHTBUS, EXPRESSBUS -> 7
            TAXI -> 6
            else -> 1
        }
    }

    /**
     * Criteria are checked in the listed order, and the first one that differs decides. Later
     * criteria only break ties.
     */
    private fun compareLines(
        lineFavorites: LineFavorites,
        line1: Line,
        line2: Line
    ): Int {
        /*
            Order:
            * Emergency event reference lines first
            * Favorites first
            * Lines with incidents first
            * Event references first
            * Event type sort number, lower first
            * Transport type order: S > U > Tram > Bus > Taxi > others
            * S999 first within the S
            * Line number
         */

        // Always put emergency event reference lines first
        if (line1.isEmergencyEventReference && !line2.isEmergencyEventReference) {
            return -1
        }
        if (!line1.isEmergencyEventReference && line2.isEmergencyEventReference) {
            return 1
        }

        // Order by favorite first and then by non favorite
        val line1IsFavorite = lineFavorites.isFavorite(line1.labeling)
        // Favorites are looked up by the line's labeling.
        val line2IsFavorite = lineFavorites.isFavorite(line2.labeling)
        if (line1IsFavorite && !line2IsFavorite) {
            return -1
        } else if (!line1IsFavorite && line2IsFavorite) {
            return 1
        }

        // Order by incidents
        if (line1.hasIncident() && !line2.hasIncident()) {
            return -1
        } else if (!line1.hasIncident() && line2.hasIncident()) {
            return 1
        }

        // Order event references first
        if (line1.isEventReference && !line2.isEventReference) {
            return -1
        } else if (!line1.isEventReference && line2.isEventReference) {
            return 1
        }

        // Order by event type, lower is first
        val line1FirstMessage = line1.firstMessage
        val line2FirstMessage = line2.firstMessage
        // A line without a first message ranks as event type NONE, which sorts last. On a tie the
        // comparison falls through to transport type.
        if (line1FirstMessage != null && line2FirstMessage != null) {
            if (line1FirstMessage.eventType.sortNumber < line2FirstMessage.eventType.sortNumber) {
                return -1
            } else if (line1FirstMessage.eventType.sortNumber > line2FirstMessage.eventType.sortNumber) {
                return 1
            }
        } else if (line1FirstMessage != null && line1FirstMessage.eventType != MessageCategory.NONE) {
            return -1
        } else if (line2FirstMessage != null && line2FirstMessage.eventType != MessageCategory.NONE) {
            return 1
        }

        // Order by transport type
        val transportRank1 = getTransportRank(line1.transportType)
        val transportRank2 = getTransportRank(line2.transportType)
        // Ranks are compared descending, unlike line numbers further down.
        if (transportRank1 > transportRank2) {
            return -1
        } else if (transportRank1 < transportRank2) {
            return 1
        }

        // Within s put s999 first
        if (line1.transportType == S_BAHN && line2.transportType == S_BAHN) {
            // Reached only when both are S_BAHN with equal rank. The labeling must be exactly
            // "S999".
            if ("S999" == line1.labeling) {
                return -1
            } else if ("S999" == line2.labeling) {
                return 1
            }
        }

        // Order by line number
        if (line1.lineNumber > line2.lineNumber) {
            return 1
        } else if (line1.lineNumber < line2.lineNumber) {
            return -1
        }
        return 0
    }

    /**
     * Same rule as the adapter's comparator without the S-Bahn step: incidents first, incidents
     * newest validFrom first, all other messages oldest first.
     */
    private fun compareMessagesByTime(
        message1: Message,
        message2: Message
    ): Int {
        /*
            Order:
            * Order by Incidents
            * Order by start time
         */

        if (message1.isIncident && !message2.isIncident) {
            return -1
        }

        if (!message1.isIncident && message2.isIncident) {
            return 1
        }

        // Start times are compared as epoch milliseconds, and equal values return 0.
        val millis1 = message1.validFrom.time
        val millis2 = message2.validFrom.time

        if (message1.isIncident && message2.isIncident) {
            if (millis1 < millis2) {
                return 1
            }
            return if (millis1 > millis2) {
                -1
            } else 0
        }
        if (millis1 < millis2) {
            return -1
        }
        return if (millis1 > millis2) {
            1
        } else 0
    }

    /**
     * There is no incident criterion here, so an incident and a normal message on the same line
     * are ordered only by title. Titles compare message2 against message1 for descending order, so
     * "Z" comes before "A". String.compareTo is case-sensitive, so lowercase titles come before
     * uppercase ones.
     */
    private fun compareMessagesByLine(
        message1: Message,
        message2: Message
    ): Int {
        /*
            Order:
            * S > U-Bahn > Tram > Bus > Taxi > Others
            * S999 is first within the s bahns
            * Line number
            * Name of message (descending)
         */

        // Order by transport type
        val line1 = message1.line
        val line2 = message2.line

        val transportRank1 = getTransportRank(line1.transportType)
        val transportRank2 = getTransportRank(line2.transportType)
        if (transportRank1 > transportRank2) {
            return -1
        } else if (transportRank1 < transportRank2) {
            return 1
        }

        // Within s put s999 first
        if ((line1.transportType == S_BAHN) && (line2.transportType == S_BAHN)) {
            if ("S999" == line1.labeling && "S999" != line2.labeling) {
                return -1
            } else if ("S999" == line2.labeling && "S999" != line1.labeling) {
                return 1
            }
        }

        // Order by line number
        if (line1.lineNumber > line2.lineNumber) {
            return 1
        } else if (line1.lineNumber < line2.lineNumber) {
            return -1
        }

        // Order by message title backwards
        return message2.title
            .compareTo(message1.title)
    }

    /**
     * Sorts lines. See compareLines for details
     *
     * @param lines         the lines to sort
     * @param lineFavorites the user's favorites
     * @return the sorted list of lines
     */
    fun sortLines(
        lines: MutableList<Line>,
        lineFavorites: LineFavorites
    ): List<Line> {
        // Sorts the passed list in place and returns that same instance. The sort is stable, so
        // lines comparing equal keep their input order.
        lines.sortWith { line1, line2 -> compareLines(lineFavorites, line1, line2) }
        return lines
    }

    /**
     * Sort messages by time
     *
     * @param messages the messages to sort
     */
    fun sortMessagesByTime(messages: MutableList<Message>) {
        // Reorders the passed list in place.
        messages.sortWith { message1: Message, message2: Message ->
            compareMessagesByTime(
                message1,
                message2
            )
        }
    }

    /**
     * Sort messages by lines
     *
     * @param messages the messages to sort
     */
    fun sortMessagesByLine(messages: MutableList<Message>) {
        // Reorders the passed list in place.
        messages.sortWith { message1: Message, message2: Message ->
            compareMessagesByLine(
                message1,
                message2
            )
        }
    }
}
