package de.elnovel.mvgfahrinfo.muenchen.messages.fragments

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import app.api.TransitServerRule
import app.resourceids.ViewIds
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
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
import java.time.Duration

/** The messages screen: the refresh fills it from the backend, the drawer counts unread incidents, a line's detail reads them. */
@RunWith(RobolectricTestRunner::class)
class MessageListFragmentTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun listsTheIncidentsAndScheduleChangesAndTheDetailReadsThem() {
        val messages = open(openedBy { ScreenNavigator.openMessages(it) })
        val list = messages.findViewById<ListView>(ViewIds.lineList)

        // the refresh tasks of the screen's activity fetch the incidents, lines and schedule changes
        val labels = awaitUntil { (0 until list.adapter.count).map { (list.adapter.getItem(it) as Line).labeling }.takeIf { "S1" in it && "U6" in it } }
        assertTrue(labels.any { it.startsWith("_event") })
        assertEquals("2", awaitUntil { messagesEntry(messages).subtitle?.takeIf { it.isNotEmpty() } })

        val u6 = list.adapter.getView(labels.indexOf("U6"), null, list)
        u6.performClick()
        // the detail replaces the list in the same activity
        val detailList = awaitUntil { messages.findViewById<ListView>(ViewIds.messageList) }
        assertEquals("U6: Verspätungen", (detailList.adapter.getItem(0) as Message).title)
        assertEquals("1", awaitUntil { messagesEntry(messages).subtitle?.takeIf { it == "1" } })
    }

    private fun openedBy(navigate: (Activity) -> Unit): Intent {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        navigate(from)
        return shadowOf(from).nextStartedActivity
    }

    private fun open(intent: Intent): MessagesActivity =
        Robolectric.buildActivity(MessagesActivity::class.java, intent).setup().get()

    private fun messagesEntry(activity: MessagesActivity): MenuItem2.Entry {
        val drawer = activity.supportFragmentManager.findFragmentById(ViewIds.fragment_drawer) as NavigationDrawerFragment
        return (0 until drawer.adapter!!.itemCount).map { drawer.adapter!!.getItem(it) }
            .first { it is MenuItem2.Entry && it.screen == Screen.MESSAGES } as MenuItem2.Entry
    }
}
