/*
 * Opens TripActivity and clicks every entry of its navigation drawer in turn. For each entry it
 * checks three things: the started intent names the entry's screen, the activity built from that
 * intent shows the screen's fragment class, and the activity class is recorded. Finally the
 * recorded screen-to-activity map must equal expected exactly.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.SettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.departures.DeparturesActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.MessagesActivity
import de.elnovel.mvgfahrinfo.muenchen.more.MoreActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import navigation.MenuItem2
import navigation.Screen
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each entry of the drawer opens its screen. */
@RunWith(RobolectricTestRunner::class)
class NavigationDrawerFragmentTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun eachEntryOpensItsScreen() {
        // NETWORK_MAPS and MOBILITY_TICKETING both open ValviNorActivity. Because the final
        // comparison is exact, adding or removing a drawer entry means changing this map.
        val expected = mapOf(
            Screen.TRIP_SEARCH to TripActivity::class.java,
            Screen.DEPARTURE_SEARCH to DeparturesActivity::class.java,
            Screen.MESSAGES to MessagesActivity::class.java,
            Screen.NETWORK_MAPS to ValviNorActivity::class.java,
            Screen.MORE to MoreActivity::class.java,
            Screen.MOBILITY_TICKETING to ValviNorActivity::class.java,
            Screen.SETTINGS to SettingsActivity::class.java,
        )
        val trip = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // Idling lets the drawer fragment fill its adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = trip.findViewById<RecyclerView>(R.id.recyclerOptions)
        val adapter = (trip.supportFragmentManager.findFragmentById(R.id.fragment_drawer) as NavigationDrawerFragment).adapter!!

        val opened = mutableMapOf<Screen, String?>()
        for (position in 0 until adapter.itemCount) {
            // Items that are not an Entry carry no screen and are skipped.
            val entry = adapter.getItem(position) as? MenuItem2.Entry ?: continue
            // Scrolling and then idling makes the RecyclerView bind a holder for this position; a
            // row that is off screen would have no holder and the !! would throw.
            menu.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // A click may start intents outside the app before its own. The sequence takes started
            // intents until one targets the app's package. It ends when none is left, and first
            // then throws.
            val started = generateSequence { shadowOf(trip).nextStartedActivity }
                .first { it.component?.packageName == trip.packageName }
            assertEquals(entry.screen, started.getBundleExtra(GeneralExtras.extrasKey)!!
                .getSerializable(GeneralExtras.ScreenExtras.screenKey))
            opened[entry.screen] = started.component!!.className
            @Suppress("UNCHECKED_CAST")
            val host = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<BaseFragmentActivity>, started).setup().get()
            assertEquals(entry.screen.fragmentClazz, host.supportFragmentManager.findFragmentById(R.id.layout_fragments)!!.javaClass)
        }
        // Class names are compared, because opened stores the component's className string.
        assertEquals(expected.mapValues { it.value.name }, opened)
    }
}
