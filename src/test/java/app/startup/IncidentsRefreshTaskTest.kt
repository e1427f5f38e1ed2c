/*
 * Stores a stale incident, opens the messages screen, and steps the main looper's clock until the
 * stored incident titles match the backend's. The first wait uses short steps, for the refresh
 * that follows opening. A stale incident is then stored again, and the second wait uses steps of
 * over a minute so that a refresh on a one-minute interval comes due on each step.
 */
package app.startup

import android.app.Activity
import android.os.Looper
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.messages.MessageCategory
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** A screen's minute task replaces the stored incidents with the backend's, every minute. */
@RunWith(RobolectricTestRunner::class)
class IncidentsRefreshTaskTest {
    @get:Rule val backend = TransitServerRule()

    private val expected = listOf("Fußballspiel", "U6: Verspätungen")

    private fun storeStaleIncident() = ServiceLocator2.getMessages().store(
        listOf(Message("Alte Störung", "", Message.MessageType.INCIDENT, Date(), null, null, emptyList(), null,
            "old", "u", "3", "U3", MessageCategory.NONE, "")),
        false, Message.MessageType.INCIDENT,
    )

    /**
     * The titles are sorted so the comparison ignores the order in which the repository returns
     * them.
     */
    private fun incidentTitles() = ServiceLocator2.getMessages().findByType(Message.MessageType.INCIDENT).map { it.title }.sorted()

    @Test
    fun minuteTaskUpdatesTheIncidents() {
        storeStaleIncident()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ScreenNavigator.openMessages(caller)
        Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(caller).nextStartedActivity).setup()

        awaitIncidents(Duration.ofMillis(50))

        storeStaleIncident()
        awaitIncidents(Duration.ofSeconds(61))
    }

    /**
     * Runs up to 200 rounds. Each round advances the main looper by step, compares the titles,
     * then sleeps 25 ms so background work can finish. The final assert reports the titles if they
     * never matched.
     */
    private fun awaitIncidents(step: Duration) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (incidentTitles() == expected) return
            Thread.sleep(25)
        }
        assertEquals(expected, incidentTitles())
    }
}
