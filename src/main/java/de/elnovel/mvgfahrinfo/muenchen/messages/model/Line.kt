package de.elnovel.mvgfahrinfo.muenchen.messages.model

import app.history.ItemStatusStore
import app.lines.adapter.LineSorter
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import timber.log.Timber
import java.io.Serializable
import java.util.Locale

class Line(
    val product: String,
    val lineNotation: String,
    val labeling: String,
    var network: String
) : Serializable {

    var messages: List<Message> = ArrayList(0)
        set(value) {
            // Sorting runs before the snapshot is taken, so firstMessage is the first message in
            // that order; toList keeps later edits to the caller's list out.
            val sorted = value.toMutableList()
            LineSorter.sortMessagesByTime(sorted)
            field = sorted.toList()
        }

    val firstMessage get() = messages.firstOrNull()

    /**
     * Examples: "U6" gives 6, "N40" gives 40, "59A" gives 59, "SEV" gives 0.
     */
    val lineNumber: Int get() {
        // Strip a leading letter prefix:
        var notation = lineNotation
        // A lone letter is kept, so "S" fails parsing below and yields 0 after logging.
        if (notation.length > 1 && notation.first().isLetter()) {
            notation = notation.substring(1)
        }

        // No number if it still starts with a non-digit; a trailing letter suffix is dropped:
        if (notation.length > 1) {
            if (!notation.first().isDigit()) return 0
            if (!notation.last().isDigit()) {
                notation = notation.substring(0, notation.length - 1)
            }
        }

        if (notation.isEmpty()) return 0

        try {
            return notation.toInt()
        } catch (e: NumberFormatException) {
            Timber.d("cannot parse line number %s", lineNotation)
            return 0
        }
    }

    val transportType: TransportType get() {
        var tt = TransportType.findByProduct(product)
        if (labeling.isNotEmpty()) {
            if (labeling.startsWith("N")) {
                tt = when (tt) {
                    TransportType.BUS -> TransportType.NACHTBUS
                    TransportType.TRAM -> TransportType.NACHTTRAM
                    else -> tt
                }
            } else if (tt == TransportType.BUS && labeling.startsWith("X")) {
                tt = TransportType.EXPRESSBUS
            }
        }
        // A null from findByProduct maps to OTHER.
        return tt ?: TransportType.OTHER
    }

    fun hasIncident(): Boolean {
        for (message in messages) {
            if (message.type == Message.MessageType.INCIDENT) {
                return true
            }
        }
        return false
    }

    fun hasUnreadIncidents(readItemsRepository: ItemStatusStore): Boolean {
        for (message in messages) {
            if (message.isIncident) {
                if (!readItemsRepository.hasItem(
                        message.uniqueIdWithLine, ItemStatusStore.FavoriteKind.MESSAGE)) {
                    return true
                }
            }
        }
        return false
    }

    val isEmergencyEventReference: Boolean get() {
        return labeling.startsWith(PREFIX_EMERGENCY_EVENT)
    }

    /**
     * Also true for emergency and fallback labels, since they share this prefix.
     */
    val isEventReference: Boolean get() {
        return labeling.startsWith(PREFIX_EVENT)
    }

    override fun toString(): String {
        return "$product $labeling (${messages.size})"
    }

    companion object {

        const val PREFIX_NO_LINE = "_noline"
        const val PREFIX_EMERGENCY_EVENT = "_eventEMERGENCY" // also starts with _event!
        const val PREFIX_FALLBACK_EVENT = "_eventFALLBACK" // also starts with _event!
        const val PREFIX_EVENT = "_event"

        fun getLabeling(transportType: TransportType, lineNotation: String,
                        maximumLength: Int = 1000): String {
            var labeling = lineNotation
            when (transportType) { TransportType.S_BAHN, TransportType.U_BAHN -> labeling = transportType.product().uppercase(Locale.getDefault()) + labeling; else -> {} }
            // The result is maximumLength - 1 characters: a 12-character label with maximumLength
            // 10 becomes 6 characters plus "...". Values below 4 throw here once truncation is
            // needed.
            if (labeling.length > maximumLength) {
                labeling = labeling.substring(0, maximumLength - 4) + "..."
            }
            return labeling
        }
    }
}
