/*
 * Declares storage of read message IDs, plus pruning against a set of currently known IDs.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.repository

interface IReadMessagesRepository {

  fun isReadMessage(messageID: String): Boolean

  fun addReadMessage(messageID: String)

  fun removeOldUnreadMessages(knownMessages: Set<String>)
}
