/*
 * Runs the message and line fetchers against the TransitServerRule backend. Each request must
 * return only what was asked for, in the backend's order.
 */
package app.messagefetch

import app.api.TransitServerRule
import app.lines2.LineFetcher
import de.elnovel.mvgfahrinfo.muenchen.client.message.dto.MessageTypeDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageFetcherTest {

    @get:Rule
    val backend = TransitServerRule()

    @Test
    fun fetchesTheMessagesOfTheTypesAsked() {
        // Each fetch uses its own MessageFetcher and a single type, so incidents and schedule
        // changes come back as separate lists.
        val incidents = MessageFetcher().fetch(listOf(MessageTypeDto.INCIDENT))
        val changes = MessageFetcher().fetch(listOf(MessageTypeDto.SCHEDULE_CHANGE))

        assertTrue(incidents.isNotEmpty() && incidents.all { it.type == MessageTypeDto.INCIDENT })
        assertEquals(listOf("S1: Bauarbeiten"), changes.map { it.title })
        assertEquals("U6", incidents.first().lines.single().label)
    }

    @Test
    fun fetchesTheLines() {
        assertEquals(listOf("U6", "S1", "19", "100"), LineFetcher().fetchLines().map { it.label })
    }
}
