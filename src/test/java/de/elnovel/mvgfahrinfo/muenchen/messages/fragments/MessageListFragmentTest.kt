/*
 * Drives the messages screen in Robolectric against the backend rule. One test follows the
 * drawer's unread count from a More screen into the messages list and then into one line's detail.
 * Two smaller tests check that a message's start day reaches the detail rows and the list rows.
 * Each activity is built from the intent that ScreenNavigator actually started, captured by
 * openedBy, so it gets the same extras as under real navigation. Loads finish asynchronously, so
 * every check waits with awaitUntil, which keeps calling its lambda until it returns something
 * non-null.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.fragments

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.more.MoreActivity
import de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationDrawerFragment
import navigation.MenuItem2
import navigation.Screen
import navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.awaitUntil

/** The messages screen: the refresh fills it from the backend, the drawer counts unread incidents until the list's load marks them seen, a line's detail reads them. */
@RunWith(RobolectricTestRunner::class)
class MessageListFragmentTest {
    /**
     * Every count and title asserted below comes from the data this rule's server answers with,
     * since the tests seed nothing else.
     */
    @get:Rule val backend = TransitServerRule()

    @Test
    fun listsTheIncidentsAndScheduleChangesAndTheDetailReadsThem() {
        // a drawer screen's refresh tasks fetch the incidents: its drawer counts them unread
        val more = Robolectric.buildActivity(MoreActivity::class.java, openedBy { ScreenNavigator.openMore(it) }).setup().get()
        // takeIf turns a null or empty subtitle into null, so the wait lasts until the refresh has
        // set a count.
        assertEquals("2", awaitUntil { messagesEntry(more).subtitle?.takeIf { it.isNotEmpty() } })

        // Navigating from the More activity rather than from a bare one means the messages intent
        // carries what the navigator adds when leaving a drawer screen.
        val messages = open(openedBy(more) { ScreenNavigator.openMessages(it) })
        // The adapter items of lineList are Line objects, read by position in the checks below.
        val list = messages.findViewById<ListView>(R.id.lineList)

        // the list shows the incidents, lines and schedule changes; its load marks the incidents as seen
        val labels = awaitUntil { (0 until list.adapter.count).map { (list.adapter.getItem(it) as Line).labeling }.takeIf { "S1" in it && "U6" in it } }
        // Besides the S1 and U6 lines awaited above, at least one entry's labeling must begin with
        // _event.
        assertTrue(labels.any { it.startsWith("_event") })
        // This wait inverts the first one: it returns only once the subtitle is empty, which shows
        // that loading the list cleared the unread count.
        assertEquals("", awaitUntil { messagesEntry(messages).subtitle?.takeIf { it.isEmpty() } })

        // A fresh row is built for U6's position with no view to recycle, and clicking it stands
        // in for the user's tap.
        val u6 = list.adapter.getView(labels.indexOf("U6"), null, list)
        u6.performClick()
        // the detail replaces the list in the same activity
        val detailList = awaitUntil { messages.findViewById<ListView>(R.id.messageList) }
        // The detail must list the U6 delay message as its first item, so it shows only the
        // clicked line's messages.
        assertEquals("U6: Verspätungen", (detailList.adapter.getItem(0) as Message).title)
    }

    @Test
    fun theDetailShowsTheDayAMessageStarts() {
        // With no activity passed, openedBy navigates from a freshly set-up plain Activity.
        val messages = open(openedBy { ScreenNavigator.openMessages(it) })
        val list = messages.findViewById<ListView>(R.id.lineList)
        val labels = awaitUntil { (0 until list.adapter.count).map { (list.adapter.getItem(it) as Line).labeling }.takeIf { "U6" in it } }
        list.adapter.getView(labels.indexOf("U6"), null, list).performClick()
        val detailList = awaitUntil { messages.findViewById<ListView>(R.id.messageList) }
        // both U6 messages started in January 2024
        val start = detailList.adapter.getView(0, null, detailList).findViewById<TextView>(R.id.primaryText).text
        // The shown text is the failure message, so a wrong date prints what the row displayed.
        assertTrue(start.toString(), start.contains(".01.2024"))
    }

    @Test
    fun theListShowsTheDayALineMessageStarts() {
        val messages = open(openedBy { ScreenNavigator.openMessages(it) })
        val list = messages.findViewById<ListView>(R.id.lineList)
        val labels = awaitUntil { (0 until list.adapter.count).map { (list.adapter.getItem(it) as Line).labeling }.takeIf { "U6" in it } }
        // the U6 messages started in January 2024
        val start = list.adapter.getView(labels.indexOf("U6"), null, list).findViewById<TextView>(R.id.lineTime).text
        // The list row shows the start day in its own lineTime view, separately from the detail.
        assertTrue(start.toString(), start.contains(".01.2024"))
    }

    /**
     * Runs navigate on from and returns the intent that call started, read from from's Robolectric
     * shadow.
     */
    private fun openedBy(from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get(), navigate: (Activity) -> Unit): Intent {
        navigate(from)
        return shadowOf(from).nextStartedActivity
    }

    /**
     * setup() runs create, start and resume, so the list and drawer views exist when a test looks
     * them up.
     */
    private fun open(intent: Intent): MessagesActivity =
        Robolectric.buildActivity(MessagesActivity::class.java, intent).setup().get()

    /**
     * Searches the drawer fragment of the given activity for its MESSAGES entry. first throws if
     * there is no such entry, and adapter!! throws if the drawer has no adapter yet.
     */
    private fun messagesEntry(activity: AppCompatActivity): MenuItem2.Entry {
        val drawer = activity.supportFragmentManager.findFragmentById(R.id.fragment_drawer) as NavigationDrawerFragment
        return (0 until drawer.adapter!!.itemCount).map { drawer.adapter!!.getItem(it) }
            .first { it is MenuItem2.Entry && it.screen == Screen.MESSAGES } as MenuItem2.Entry
    }
}
