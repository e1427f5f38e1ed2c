/*
 * Signs in, buys a single-trip article, marks its order paid at the shop and waits for the
 * purchase to end on the dashboard. Once the ticket's row has stopped showing progress it is
 * clicked, and the ticket activity that the dashboard started is built and checked for name,
 * holder, start point and price.
 */
package de.rendavia.ui.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.ShopJobs
import de.rendavia.awaitMain
import de.rendavia.clickText
import de.rendavia.showing
import android.view.View
import de.rendavia.ems.ticket.TicketActivity
import de.rendavia.ems.ui.R
import de.rendavia.screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardFragmentTest {

    private val jobs = ShopJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun paidOrderIsListedWithTheValidTicketsAndItsTicketOpens() {
        jobs.logIn()
        val shop = jobs.buy("single-2-ADULT")
        // single() requires that the purchase left exactly one unpaid order.
        jobs.shop.markPaid(jobs.shop.unpaidOrders().single())
        // paid: the purchase finishes and the shop shows the dashboard with the new ticket
        awaitMain { shop.screen is DashboardFragment }
        val list = shop.screen!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // the ticket opens once it is downloaded
        awaitMain { showing(list, "Einzelfahrt") != null && list.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        // The result of clickText is not checked because the wait just above has already shown the
        // text.
        clickText(list, "Einzelfahrt")

        // Robolectric only records the dashboard's startActivity call, so the ticket activity is
        // built from that recorded intent.
        val ticket = Robolectric.buildActivity(TicketActivity::class.java, shadowOf(shop).nextStartedActivity).setup().get()
        val name = ticket.findViewById<TextView>(R.id.tv_ticketName)
        // The ticket name is bound later, so the test waits for any text before comparing it.
        awaitMain { name.text.isNotEmpty() }
        assertEquals("Einzelfahrt", name.text.toString())
        assertEquals("Anna Berger", ticket.findViewById<TextView>(R.id.tv_ticketHolder).text.toString())
        assertEquals("Hauptbahnhof, München", ticket.findViewById<TextView>(R.id.tv_ticketStartPoint).text.toString())
        assertEquals("Preis: 5,60\u00A0€", ticket.findViewById<TextView>(R.id.tv_ticketPrice).text.toString())
    }
}
