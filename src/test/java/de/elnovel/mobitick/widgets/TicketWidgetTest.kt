package de.elnovel.mobitick.widgets

import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.TicketUnlockKey
import de.elnovel.mobitick.model.Zone
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketWidgetTest {
    private val backend = TestTicketing()

    @After
    fun close() = backend.close()

    @Test
    fun aPlacedWidgetShowsTheTicketValidNow() {
        val now = System.currentTimeMillis()
        ValviNor.services.database.ticketRepo.save(
            Ticket(
                status = TicketStatus.UNLOCKED,
                product = TicketProduct("p", "Tageskarte M", "tageskarte", "NONE", 920, null, "TAGESKARTE", 0),
                config = TicketConfig(0, "ERWACHSENER", "", "", "", "", listOf(Zone.ZONE_M)),
                ticketUuid = "t1",
                downloadKey = "k",
                payload = TicketPayload("1", false, null, "", "", now - 60_000, now + 3_600_000, "Kunde", false, aboUuid = "", aboPt120SubscriptionID = ""),
                unlockKey = TicketUnlockKey("key", "iv"),
            )
        )
        val widgets = shadowOf(AppWidgetManager.getInstance(backend.app))

        val id = widgets.createWidget(TicketWidget::class.java, R.layout.ticket_widget_no_tickets_small)

        backend.idleMainUntil { texts(widgets.getViewFor(id)).contains("Tageskarte M") }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
