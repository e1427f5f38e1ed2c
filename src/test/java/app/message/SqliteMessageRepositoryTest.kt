/*
 * Round-trips incident messages through the message repository and checks how read marks from the
 * item-status store filter them and follow them. Both stores come from ServiceLocator2 with the
 * test application context. Marking an item read hides its message from the active list. Storing a
 * list without that message removes both the message and its mark.
 */
package app.message

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.history.ItemStatusStore
import app.history.ServiceLocator2
import app.messages.MessageCategory
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SqliteMessageRepositoryTest {

    /**
     * Builds an incident for a line label such as "U6", where line.drop(1) gives "6". The id goes
     * into the link URL, so each message's link differs.
     */
    private fun incident(id: String, line: String) = Message(
        "Störung $line", "Beschreibung", Message.MessageType.INCIDENT, Date(), null, null,
        listOf(Link("Mehr", "https://example.org/$id")), listOf("de:09162:3"), id,
        "u", line.drop(1), line, MessageCategory.UBAHN, "swm"
    )

    @Test
    fun readMessagesStayReadUntilTheMessageIsGone() {
        ServiceLocator2.setApplicationContext(ApplicationProvider.getApplicationContext<Context>())
        val messages = ServiceLocator2.getMessages()
        val readItems = ServiceLocator2.getItemStatus()
        val first = incident("m1", "U6")
        val second = incident("m2", "U3")
        // Both incidents are stored with the flag true. The later call with the same flag shows
        // that it replaces what was stored before.
        messages.store(listOf(first, second), true, Message.MessageType.INCIDENT)

        val stored = messages.findByLineLabeling("U6").single()
        assertEquals(first, stored)
        assertEquals(listOf(Link("Mehr", "https://example.org/m1")), stored.links)
        assertEquals(listOf("de:09162:3"), stored.stationIds)
        // Both messages count as active while neither is marked read.
        assertEquals(2, messages.findActiveByType(Message.MessageType.INCIDENT).size)

        // The read mark is keyed by uniqueIdWithLine and the MESSAGE kind, so only the first
        // incident leaves the active list.
        readItems.markItem(first.uniqueIdWithLine, ItemStatusStore.FavoriteKind.MESSAGE)
        assertEquals(listOf(second), messages.findActiveByType(Message.MessageType.INCIDENT).toList())

        // Storing again without the read message drops its read mark.
        messages.store(listOf(second), true, Message.MessageType.INCIDENT)
        assertFalse(readItems.hasItem(first.uniqueIdWithLine, ItemStatusStore.FavoriteKind.MESSAGE))
        assertTrue(messages.findAll().none { it.id == "m1" })
    }
}
