package app.message

import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

interface MessageRepository {
    fun findAll(): Array<Message>

    fun findByType(messageType: Message.MessageType): Array<Message>

    /**
     * The SQLite version first removes stored messages of each listed type, then inserts the new
     * ones.
     */
    fun store(messages: Collection<Message>, maintainReadMessages: Boolean, vararg messageTypes: Message.MessageType)

    /**
     * Find still valid messages of the given type that the item status store does not hold yet.
     */
    fun findActiveByType(messageType: Message.MessageType): Array<Message>

    fun findByLineLabeling(lineLabeling: String): Array<Message>
}
