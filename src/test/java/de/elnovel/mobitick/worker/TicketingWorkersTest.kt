package de.elnovel.mobitick.worker

import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkInfo
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketUnlockKey
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.EventRepository
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.usecase.EventUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TicketingWorkersTest {

    private val backend = TestTicketing()
    private val app = backend.app
    private val aboRepository = AboRepository(SharedPrefs(app))

    @After
    fun stop() = backend.close()

    private fun info(forceUpdateInDays: Int) =
        """{"gitCommit":"c","gitBranch":"b","buildtime":"t","environment":"LOCAL","timestamp":0,
           "forceUpdateInDays":$forceUpdateInDays,"productBundleHash":"p","defasIDHash":"d","hasActiveAbo":true}"""

    private fun loggedInAboUser() = runBlocking {
        aboRepository.hasAbo = true
        ValviNor.services.authService.saveSession(MobitickSession.authenticated("u1", "user", "token", 1), {})
    }

    @Test
    fun aboWorkerLoadsTheActiveTicketsOfALoggedInAboUser() {
        loggedInAboUser()
        backend.answer("/info", info(forceUpdateInDays = -1))
        backend.answer(
            "/ticket/activeWithRevoke",
            """{"tickets":[],"revoke":[],"announcements":[],"aboProcessingState":"DONE","hasTicketHistory":false}""",
        )

        AboWorker.run(app)
        assertEquals(WorkInfo.State.SUCCEEDED, backend.runWork("ValviNorAboWorkerOnce").state)

        assertEquals("token", backend.requestsTo("/ticket/activeWithRevoke").single().headers["swm_authorization"])
        assertEquals("Success", aboRepository.aboWorkerResult)
    }

    @Test
    fun aboWorkerTransfersNothingWhileAnUpdateIsForced() {
        loggedInAboUser()
        backend.answer("/info", info(forceUpdateInDays = 0))

        AboWorker.run(app)
        assertEquals(WorkInfo.State.FAILED, backend.runWork("ValviNorAboWorkerOnce").state)

        assertTrue(backend.requestsTo("/ticket/activeWithRevoke").isEmpty())
        assertTrue(aboRepository.aboWorkerResult.startsWith("Error"))
    }

    @Test
    fun eventWorkerUploadsTheTicketEventsAndForgetsThem() {
        val eventUseCase = EventUseCase()
        eventUseCase.add(AdditionalEventTypeDto.ERROR, "NETWORK_ERROR")
        eventUseCase.associateWithTickets(listOf("t1"))
        backend.answer("/event/add", "{}")

        eventUseCase.sync(app)
        assertEquals(WorkInfo.State.SUCCEEDED, backend.runWork("ValviNorEventWorkerOnce").state)

        assertTrue(backend.requestsTo("/event/add").single().body.contains("\"t1\""))
        assertTrue(EventRepository(ValviNor.services.mobitickSharedPrefs).events.isEmpty())
    }

    @Test
    fun logWorkerEmptiesTheLog() {
        val logRepository = ValviNor.services.database.logRepository
        logRepository.log(android.util.Log.INFO, "tag", "message")

        LogWorker.run(app)
        assertEquals(WorkInfo.State.SUCCEEDED, backend.runWork("ValviNorLogWorkerOnce").state)

        assertTrue(logRepository.all().isEmpty())
    }

    @Test
    fun notificationWorkerRemindsOfAnEndingAboTicket() {
        aboRepository.hasAbo = true
        aboRepository.aboNotification = true
        ValviNor.services.database.ticketRepo.save(endingAboTicket())

        NotificationWorker.registerOnWorkManager(app, TestTicketing.config(), "fahrinfo://ticket")
        assertEquals(WorkInfo.State.ENQUEUED, backend.runWork("ValviNorNotificationWorker").state)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(1, notifications.allNotifications.size)
        assertEquals("abo-ticket", aboRepository.aboLastNotifiedTicket)
    }

    private fun endingAboTicket(): Ticket {
        val now = System.currentTimeMillis()
        return Ticket(
            product = TicketProduct("p", "Abo", "icon", "NONE", 0, null, "g", 0),
            config = TicketConfig(0, "ERWACHSENER", "", "", "", "", emptyList()),
            ticketUuid = "abo-ticket",
            downloadKey = "k",
            payload = TicketPayload(
                "1", false, null, "", "", now - 60_000, now + 60 * 60_000, "Kunde", false,
                aboUuid = "abo", aboPt120SubscriptionID = "",
            ),
        ).toUnlocked(TicketUnlockKey("key", "iv"))
    }
}
