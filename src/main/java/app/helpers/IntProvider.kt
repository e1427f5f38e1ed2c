package app.helpers

import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

/**
 * The message count of the navigation: the unread, still valid incidents, counted once per line;
 * an incident without a line counts on its own.
 */
object IntProvider {

    /** The count as [readState] last read it; the header's badge shows it. */
    var state: Int = 0
        private set

    /** Reads the count from the stored messages, keeps it as [state] and returns it. */
    fun readState(): Int {
        val messages = ServiceLocator2.getMessages()
        val lines = HashSet<String>()
        for (message in messages.findActiveByType(Message.MessageType.INCIDENT)) {
            lines.add(if (message.lineLabeling.isEmpty()) message.id else message.lineLabeling)
        }
        state = lines.size
        return state
    }
}
