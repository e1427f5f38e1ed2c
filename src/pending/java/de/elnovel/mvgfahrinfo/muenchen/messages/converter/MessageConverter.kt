/*
 * Turns one web-service message into one or more app messages, one per event type or one per
 * resolved line, so that each can be listed under its own entry. Links are copied into a single
 * list that every produced message shares, and line numbers are resolved through the lines
 * repository, dropping any that are null or unknown. The caller's nolineIndex seeds the labeling
 * of a message that ends up with neither a line nor an event type.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.converter

import de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository.ILinesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrplan.webservices.dto.MessageType
import timber.log.Timber
import java.util.ArrayList
import java.util.Locale
import de.elnovel.mvgfahrplan.webservices.dto.Message as ServiceMessage

object MessageConverter {
    private val TAG = MessageConverter::class.java.name
    /**
     * Never returns null in the code here. A link with a null url, or a service type whose name
     * has no match in Message.MessageType, throws instead of being skipped.
     */
    fun convert(m: ServiceMessage, linesRepository: ILinesRepository, nolineIndex: Int): List<Message>? {
        val messages = ArrayList<Message>()
        val links = ArrayList<Link>()
        if (m.links != null) {
            for (dto in m.links) {
                val text = dto.text
                val url = dto.url
                links.add(Link(text, url!!))
            }
        }
        val linesToAdd = ArrayList<Line>()
        if (m.lines != null) {
            for (dto in m.lines) {
                val s = dto.lineNumber
                if (s == null) {
                    Timber.d("Null line number given in message")
                    continue
                }
                // Numbers are upper-cased before lookup, so "s8" is looked up as "S8".
                val number = s.uppercase(Locale.getDefault())
                val lineToAdd = linesRepository.getLine(number)
                if (lineToAdd != null) {
                    linesToAdd.add(lineToAdd)
                } else {
                    Timber.d(
                        "Cannot find line referenced in messages list: " + dto.lineNumber
                    )
                }
            }
        }
        val type = Message.MessageType.valueOf(m.type.name)
        // incidents with event types are split into packet for each event type
        if (m.type == MessageType.INCIDENT && m.eventTypes != null && !m.eventTypes.isEmpty()) {
            for (eventType in m.eventTypes) {
                var eventTypeEnum: EventType
                try {
                    // Matching ignores case, so "fussball" maps to FUSSBALL, while a name with no
                    // matching constant falls back to DEFAULT instead of failing the conversion.
                    eventTypeEnum = EventType.valueOf(eventType.eventType.uppercase(Locale.getDefault()))
                } catch (e: IllegalArgumentException) {
                    eventTypeEnum = EventType.DEFAULT
                }
                messages.add(
                    Message(
                        m.title,
                        m.description,
                        type,
                        m.publication,
                        m.validFrom,
                        m.validTo,
                        links,
                        m.stationIds,
                        m.id,
                        "",
                        "",
                        Line.Companion.PREFIX_EVENT + eventTypeEnum.name + m.id,
                        eventTypeEnum
                    )
                )
            }
        } else if (linesToAdd.isEmpty()) {
            // messages is still empty here, so the label is PREFIX_NO_LINE plus nolineIndex
            // itself: nolineIndex 3 gives the suffix "3", and two calls with the same index
            // produce the same label.
            messages.add(
                Message(
                    m.title,
                    m.description,
                    type,
                    m.publication,
                    m.validFrom,
                    m.validTo,
                    links,
                    m.stationIds,
                    m.id,
                    "",
                    "",
                    Line.Companion.PREFIX_NO_LINE + (nolineIndex + messages.size).toString(),
                    EventType.NONE
                )
            )
        } else {
            // One entry per resolved line, so two lines give two messages that differ only in
            // product, notation and labeling.
            for (minimalLine in linesToAdd) {
                messages.add(
                    Message(
                        m.title,
                        m.description,
                        type,
                        m.publication,
                        m.validFrom,
                        m.validTo,
                        links,
                        m.stationIds,
                        m.id,
                        minimalLine.product,
                        minimalLine.lineNotation,
                        minimalLine.labeling,
                        EventType.NONE
                    )
                )
            }
        }
        return messages
    }
}
