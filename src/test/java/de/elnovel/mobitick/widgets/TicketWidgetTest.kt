/*
 * Tests the ticket home-screen widget through Robolectric's AppWidgetManager shadow, with the
 * ticketing backends started once for the class and a TransitServerRule for each test. Buying a
 * paid ticket must put it in the ticket list, the history and the widget title. The tap tests
 * click the widget's container, take the started intent that carries the navigation use case, pass
 * it through StartupActivity into ValviNorActivity, and read the destination from the fragment's
 * MobitickViewModel. The last test checks where the refresh broadcast is addressed.
 */
package de.elnovel.mobitick.widgets

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.api.TransitServerRule
import app.valvinor.TicketPurchaseTest
import app.valvinor.TicketingBackends
import app.valvinor.ValviNorFragment
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.ui.MobitickViewModel
import de.elnovel.mobitick.usecase.LoadTicketsUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.StartupActivity
import de.elnovel.mvgfahrinfo.muenchen.valvinor.ValviNorActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketWidgetTest {
    @get:Rule val transit = TransitServerRule()

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * Each test instance creates its own widget, starting from the small no-tickets layout.
     */
    private val widget = widgets.createWidget(TicketWidget::class.java, R.layout.ticket_widget_no_tickets_small)

    private fun buyPaidTicket() = TicketingBackends.buyPaid(TicketPurchaseTest.cartInTicketing().first)

    /**
     * Waits until the widget's current view has non-empty text at that id, reading the view afresh
     * each time because redraws replace it.
     */
    private fun widgetText(id: Int) = TicketingBackends.idleUntil {
        widgets.getViewFor(widget).findViewById<TextView>(id)?.text?.toString()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Twenty rounds of idling the main looper and sleeping 100 ms, about two seconds, which lets
     * background redraws post and finish.
     */
    private fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100)
    }

    @Test
    fun aPaidTicketShowsInTheTicketListAndOnTheWidget() {
        val ticket = buyPaidTicket()

        // The paid ticket must be among the active tickets and come first in the history from page
        // 0.
        assertTrue(runBlocking { LoadTicketsUseCase().active() }.any { it.ticketUuid == ticket.ticketUuid })
        assertEquals(ticket.ticketUuid, ValviNor.getUsersTicketHistory(0).first().ticketUuid)
        assertEquals("Einzelfahrkarte", widgetText(R.id.ticket_title))
    }

    @Test
    fun theWidgetsTapOpensTheTicketThroughStartup() {
        val ticket = buyPaidTicket()
        // Each ticket change redraws the widget in the background, each drawing with a new tap intent
        // that cancels the one before; the test taps once the last redraw is in place.
        settle()
        MobitickWidgetComponent.refreshWidgets(app)
        settle()

        widgets.getViewFor(widget).findViewById<View>(R.id.ticket_container).performClick()
        // Other activities may have been started first; the sequence drains the started intents
        // until one carries the widget's navigation extra.
        val launch = generateSequence { shadowOf(app as Application).nextStartedActivity }
            .first { it.hasExtra(MobitickWidgetComponent.KEY_NAVIGATION_USECASE) }
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        // StartupActivity forwards the launch, and the intent it starts next builds the
        // ValviNorActivity host.
        val host = Robolectric.buildActivity(ValviNorActivity::class.java, shadowOf(startup).nextStartedActivity).setup().get()
        val fragment = host.supportFragmentManager.findFragmentById(R.id.layout_fragments) as ValviNorFragment
        // The fragment may not be ready yet, so getting the view model is retried until it
        // succeeds.
        val model = TicketingBackends.idleUntil { runCatching { ViewModelProvider(fragment)[MobitickViewModel::class.java] }.getOrNull() }

        // The destination must be the detail of the bought ticket, looked up by its uuid.
        val shown = TicketingBackends.idleUntil { model.destination.value as? MobitickNavDestination.TicketDetailById }
        assertEquals(ticket.ticketUuid, shown.uuid)
    }

    @Test
    fun theTapOnTheWidgetWithoutTicketsOpensTheTicketList() {
        // Taps until the drawing with its tap intent is in place. Two redraws running side by side can
        // leave the one whose tap intent the other cancelled, so a fresh redraw follows every second.
        var taps = 0
        val launch = TicketingBackends.idleUntil {
            // taps counts the polls; the first poll and every twentieth one after it ask for a
            // fresh redraw.
            if (taps++ % 20 == 0) MobitickWidgetComponent.refreshWidgets(app)
            widgets.getViewFor(widget).findViewById<View>(R.id.ticket_container).performClick()
            // firstOrNull gives null when no matching launch was started, so idleUntil taps again.
            generateSequence { shadowOf(app as Application).nextStartedActivity }
                .firstOrNull { it.hasExtra(MobitickWidgetComponent.KEY_NAVIGATION_USECASE) }
        }
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        val host = Robolectric.buildActivity(ValviNorActivity::class.java, shadowOf(startup).nextStartedActivity).setup().get()
        val fragment = host.supportFragmentManager.findFragmentById(R.id.layout_fragments) as ValviNorFragment
        val model = TicketingBackends.idleUntil { runCatching { ViewModelProvider(fragment)[MobitickViewModel::class.java] }.getOrNull() }

        TicketingBackends.idleUntil { model.destination.value.takeIf { it == MobitickNavDestination.TicketList } }
    }

    @Test
    fun theWidgetRefreshIsAddressedToTheWidget() {
        MobitickWidgetComponent.refreshWidgets(app)

        // The last update broadcast must be addressed explicitly to TicketWidget's component.
        val sent = shadowOf(app as Application).broadcastIntents.last { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        assertEquals(TicketWidget::class.java.name, sent.component?.className)
    }
}
