/*
 * Robolectric tests of the ticketing screen as the app opens it: from the drawer, the feedback
 * entry, a trip connection, a deep link, and a station map dialog. Most follow the intent the trip
 * screen records to the ticketing activity, build that activity, and poll until the module's view
 * model can be read from its fragment. The model's destination then shows which ticketing screen
 * opened. The transit rule serves routing, and the backends serve ticketing and sign-in for the
 * whole class.
 */
package app.valvinor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.api.RoutingClient
import app.api.TransitServerRule
import app.transit.mapping.convertConnections
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.ui.MobitickViewModel
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import de.elnovel.mobitick.usecase.ProductDefaultConfigUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.FiTicketData
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest
import java.time.Duration
import java.time.ZonedDateTime
import java.util.Date
import kotlinx.coroutines.runBlocking
import navigation.MenuItem2
import navigation.NavigationClickHandler
import navigation.Screen
import navigation.ScreenNavigator
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ValviNorFragmentTest {
    @get:Rule val transit = TransitServerRule()

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    private val trip by lazy { Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get() }

    /** Follows the intent the app started to the ticketing screen and returns the module's view model there. */
    private fun ticketingOpenedBy(open: () -> Unit): MobitickViewModel {
        open()
        val started = generateSequence { shadowOf(trip).nextStartedActivity }.first { it.component?.className == ValviNorActivity::class.java.name }
        val host = Robolectric.buildActivity(ValviNorActivity::class.java, started).setup().get()
        // The cast fails if the container holds any other fragment.
        val fragment = host.supportFragmentManager.findFragmentById(R.id.layout_fragments) as ValviNorFragment
        // Any exception while getting the model counts as not there yet, so the poll retries it.
        return TicketingBackends.idleUntil {
            runCatching { ViewModelProvider(fragment)[MobitickViewModel::class.java] }.getOrNull()
        }
    }

    @Test
    fun drawerAndMoreOpenTheTicketingScreens() {
        // Drawer clicks are fed to the handler directly rather than through the list's views.
        val drawer = NavigationClickHandler(trip)
        TicketingBackends.signIn()

        // All four share the trip screen; each opener's intent is consumed before the next runs,
        // so the models come back in this order.
        val models = listOf(
            ticketingOpenedBy { drawer.onItemClick(MenuItem2.Entry(Screen.MOBILITY_TICKETING, "", "")) },
            ticketingOpenedBy { drawer.onItemClick(MenuItem2.Entry(Screen.NETWORK_MAPS, "", "")) },
            ticketingOpenedBy { drawer.onItemClick(MenuItem2.Account("", null, "")) },
            ticketingOpenedBy { ScreenNavigator.openFeedback(trip) },
        )

        // The account opens on top of the products once the module has checked the session.
        TicketingBackends.idleUntil { models[2].takeIf { it.destination.value is MobitickNavDestination.Account } }
        // Compares destination classes only, in the order of the openers above.
        assertEquals(
            listOf(MobitickNavDestination.ProductList::class, MobitickNavDestination.PlanList::class,
                MobitickNavDestination.Account::class, MobitickNavDestination.Feedback::class),
            models.map { it.destination.value::class },
        )
    }

    @Test
    fun ticketingShowsTheProductsTheBackendServesWithTheirPrices() {
        ticketingOpenedBy { ScreenNavigator.openMobileTicketing(trip) }

        // Retried until the catalog is non-empty, since it may not be loaded when the screen
        // opens.
        val groups = TicketingBackends.idleUntil { runBlocking { ProductCatalogUseCase().getProductGroups() }.takeIf { it.isNotEmpty() } }
        // first() is the group listed first below, so this is the single ticket's default
        // configuration.
        val single = ProductDefaultConfigUseCase().execute(groups.first().id, null, null).blockingFirst()

        assertEquals(listOf("Einzelfahrkarte", "Tageskarte", "Wochenkarte"), groups.map { it.displayName })
        assertEquals("3,90 €", single.ticketPriceFormatted)
    }

    @Test
    fun aTripsConnectionOffersTicketsForItsZones() {
        // A trip of the transit stand-in from Marienplatz (inner zone) to Garching, handed on as its details do.
        val search = RoutingRequest().apply {
            fromStation = "de:09162:3"
            toStation = "de:09184:8"
            // Tomorrow at ten in the system zone, keeping the current minutes and seconds, so the
            // search time is always in the future.
            time = Date.from(ZonedDateTime.now().plusDays(1).withHour(10).toInstant())
        }
        // Takes the first connection found and converts it with the same request.
        val route = RoutingClient().findConnections(search).convertConnections(search).first()
        // Missing stations fall back to id 0 and coordinates 0.0 instead of failing here.
        val connection = FiTicketData(route.firstStation?.divaId ?: 0, route.lastStation?.divaId ?: 0, route.zones,
            route.alternativeZones, route.efaTicketIDs, route.firstStation?.efaLatitude ?: 0.0,
            route.firstStation?.efaLongitude ?: 0.0, ZonedDateTime.now(), route.ringFrom, route.ringTo)

        val model = ticketingOpenedBy { ScreenNavigator.openTicket(trip, connection) }

        // The cast fails unless the connection opened a ticket suggestion.
        val suggestion = model.destination.value as MobitickNavDestination.TicketSuggestion
        assertEquals("ZONE_M-ZONE_1", suggestion.ticketData.traveledZonesAsFormattedZoneRange())
        var canBuy: Boolean? = null
        // The module hands the answer to the main thread.
        ValviNor.canBuyTickets(suggestion.ticketData).subscribe { canBuy = it }
        // idleUntil pumps the main looper until the answer is set, and the answer itself must then
        // be true.
        assertTrue(TicketingBackends.idleUntil { canBuy })
    }

    @Test
    fun theTicketLinkOpensTicketing() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("fahrinfo://ticket"))).setup().get()
        // Takes the first intent the startup screen records, whatever its target, and builds the
        // ticketing activity from it.
        val started = generateSequence { shadowOf(startup).nextStartedActivity }.first()
        val host = Robolectric.buildActivity(ValviNorActivity::class.java, started).setup().get()
        val fragment = host.supportFragmentManager.findFragmentById(R.id.layout_fragments) as ValviNorFragment

        // Same polling as in ticketingOpenedBy, with the activity built from the link's intent.
        val model = TicketingBackends.idleUntil { runCatching { ViewModelProvider(fragment)[MobitickViewModel::class.java] }.getOrNull() }
        assertTrue(model.destination.value is MobitickNavDestination.ProductList)
    }

    @Test
    fun aStationPickedOnTheMapReachesTheTicketScreen() {
        ScreenNavigator.openMobileTicketing(trip)
        val started = generateSequence { shadowOf(trip).nextStartedActivity }.first { it.component?.className == ValviNorActivity::class.java.name }
        val host = Robolectric.buildActivity(ValviNorActivity::class.java, started).setup().get()
        var picked: String? = null
        // Opened at Marienplatz, the map selects that station.
        host.supportFragmentManager.beginTransaction()
            .add(StationPickerDialog(48.13725, 11.57573) { picked = it }, StationPickerDialog::class.simpleName).commitNow()
        val dialog = host.supportFragmentManager.findFragmentByTag(StationPickerDialog::class.simpleName) as StationPickerDialog
        // The map loads its stations once the camera has rested for a moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // Polls until the station panel names Marienplatz, then yields its select button.
        val select = TicketingBackends.idleUntil {
            dialog.view?.findViewById<TextView>(R.id.name)?.takeIf { it.text == "Marienplatz" }?.let { dialog.requireView().findViewById<View>(R.id.select) }
        }
        select.performClick()
        // The callback receives the picked station's id.
        assertEquals("de:09162:3", picked)
    }

    @Test
    fun theStationMapClosesInsteadOfCrashingWhenTheScreenIsRestored() {
        ScreenNavigator.openMobileTicketing(trip)
        val started = generateSequence { shadowOf(trip).nextStartedActivity }.first { it.component?.className == ValviNorActivity::class.java.name }
        // Only created, so the dialog is added and its state saved before the screen is started.
        val shown = Robolectric.buildActivity(ValviNorActivity::class.java, started).create()
        shown.get().supportFragmentManager.beginTransaction()
            .add(StationPickerDialog(48.137, 11.575) {}, StationPickerDialog::class.simpleName).commitNow()
        // Saves the state with the dialog fragment in it, as on a configuration change or process
        // death.
        val saved = Bundle().also { shown.saveInstanceState(it) }

        // A new controller restores from the same intent and the saved bundle; the test passes if
        // setup does not throw and no dialog comes back under its tag.
        val restored = Robolectric.buildActivity(ValviNorActivity::class.java, started).setup(saved).get()
        assertNull(restored.supportFragmentManager.findFragmentByTag(StationPickerDialog::class.simpleName))
    }
}
