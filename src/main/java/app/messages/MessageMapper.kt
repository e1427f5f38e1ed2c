/*
 * Converts one message from the API into the app's Message objects and may produce several from
 * one input. It first builds the links and resolves the referenced lines through the
 * LineRepository, then picks one of three shapes: one Message per event type, one Message per
 * resolved line, or a single line-less Message. All copies share the title, text, validity, links,
 * station ids and id of the input.
 */
package app.messages

import app.lines.LineRepository
import timber.log.Timber
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.EventTypeDto
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.LineDto
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.LinkDto
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.MessageDto
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import java.util.Locale

object MessageMapper {

    /**
     * The nolineIndex keeps "_noline" labelings apart across separate calls, so callers should
     * pass a different value for each message.
     */
    fun toMessages(
        messageDto: MessageDto,
        linesRepository: LineRepository,
        nolineIndex: Int,
    ): List<Message> {
        val result = mutableListOf<Message>()

        val links = mutableListOf<Link>()
        messageDto.links.forEach { linkDto: LinkDto ->
            links.add(Link(linkDto.text, linkDto.url))
        }

        // Lines are resolved before the branch is chosen, but they are only used when the message
        // has no event types.
        val lines = mutableListOf<Line>()
        messageDto.lines.forEach { lineDto: LineDto ->
            // only lines known to the repository are kept, unknown ones are logged
            val line = linesRepository.findByLabeling(lineDto.label.uppercase(Locale.getDefault()))
            if (line != null) {
                // The network from the message is written onto the found Line, and the per-line
                // branch below reads it back from there.
                line.network = lineDto.network
                lines.add(line)
            } else {
                Timber.d("Cannot find line referenced in messages list: %s", lineDto.label)
            }
        }

        // Enum valueOf throws IllegalArgumentException for an unknown type name, and nothing here
        // catches it.
        val messageType = Message.MessageType.valueOf(messageDto.type.name)

        // if the message contains different line filters (eventTypes) we "split" it into multiple Messages.
        if (messageDto.eventTypes.isNotEmpty()) {
            // Event types take precedence, so any resolved lines are ignored for these messages.
            messageDto.eventTypes.forEach { event: EventTypeDto ->

                val category = try {
                    // Unknown event names fall back to DEFAULT. For example, event "XYZ" with id
                    // 42 gives the labeling "_eventDEFAULT42", while "FUSSBALL" gives
                    // "_eventFUSSBALL42".
                    MessageCategory.valueOf(event.name)
                } catch (e: IllegalArgumentException) {
                    MessageCategory.DEFAULT
                }
                // The same links list instance is passed to every Message built in this call.
                result.add(
                    Message(
                        title = messageDto.title,
                        message = messageDto.description,
                        type = messageType,
                        publication = messageDto.publication,
                        from = messageDto.validFrom,
                        to = messageDto.validTo,
                        links = links,
                        stationGlobalIds = messageDto.stationGlobalIds,
                        id = messageDto.id,
                        lineType = "",
                        lineNotation = "",
                        lineLabeling = "_event" + category.name + messageDto.id,
                        lineCategory = category,
                        network = ""
                    )
                )
            }
        } else {
            // No lines and no event types given: the message gets its own line labeling
            if (lines.isEmpty()) {
                // The result is still empty here, so result.size adds 0. A nolineIndex of 3 gives
                // "_noline3".
                result.add(
                    Message(
                        title = messageDto.title,
                        message = messageDto.description,
                        type = messageType,
                        publication = messageDto.publication,
                        from = messageDto.validFrom,
                        to = messageDto.validTo,
                        links = links,
                        stationGlobalIds = messageDto.stationGlobalIds,
                        id = messageDto.id,
                        lineType = "",
                        lineNotation = "",
                        lineLabeling = "_noline" + (nolineIndex + result.size),
                        lineCategory = MessageCategory.NONE,
                        network = ""
                    )
                )
            } else {
                // Create an entry for each affected line
                lines.forEach { line: Line ->
                    result.add(
                        Message(
                            title = messageDto.title,
                            message = messageDto.description,
                            type = messageType,
                            publication = messageDto.publication,
                            from = messageDto.validFrom,
                            to = messageDto.validTo,
                            links = links,
                            stationGlobalIds = messageDto.stationGlobalIds,
                            id = messageDto.id,
                            lineType = line.product,
                            lineNotation = line.lineNotation,
                            lineLabeling = line.labeling,
                            lineCategory = MessageCategory.NONE,
                            network = line.network
                        )
                    )
                }
            }
        }

        // The list is empty only when there are event types or lines to iterate but none of them
        // produce an entry, which cannot happen because each one adds a Message.
        return result
    }
}
