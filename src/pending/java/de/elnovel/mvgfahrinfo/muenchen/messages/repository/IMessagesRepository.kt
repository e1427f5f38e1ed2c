/*
 * Declares query and update operations over stored messages, looked up by type, line labeling or
 * ID.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.repository

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message.MessageType

interface IMessagesRepository {

  fun getMessagesSortedByLine(): Array<Message>

  fun findMessages(messageType: MessageType): Array<Message>

  /**
   * Finds all messages for the given line labeling (e.g. U6).
   */
  fun findMessages(lineLabeling: String): Array<Message>

  /**
   * MessageUtils.countNrOfUnreadIncidents calls this for INCIDENT and SBAHN_INCIDENT to count
   * unread tickers.
   */
  fun findUnreadValidMessages(messageType: MessageType): Array<Message>

  /**
   * The vararg types come last, so callers pass the collection and flag first, then zero or more
   * types.
   */
  fun setMessages(
    messages: Collection<Message>,
    maintainReadMessages: Boolean,
    vararg messageTypes: MessageType
  )

  fun addMessages(messages: Collection<Message>)

  fun removeMessagesByType(messageType: MessageType)

  fun removeMessagesByID(messageID: String)
}
