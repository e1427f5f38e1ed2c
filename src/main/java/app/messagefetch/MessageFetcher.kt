/*
 * Requests the messages of the given types from v2/messages. The types' string forms are joined by
 * commas into the single types parameter, and the decoded array is returned as a list.
 */
package app.messagefetch

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.MessageDto
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.MessageTypeDto
import de.elnovel.mvgfahrplan.webservices.client.model.Parameters

/**
 * Incidents and schedule changes: GET v2/messages.
 */
class MessageFetcher : ApiClient() {

    fun fetch(types: List<MessageTypeDto>): List<MessageDto> =
        get("v2/messages", Parameters("types", types.joinToString(",")), Array<MessageDto>::class.java).toList()
}
