package de.elnovel.mobitick.worker

import android.app.NotificationManager
import android.content.Context
import androidx.work.WorkInfo
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.encryption.AesEncryptionService
import de.elnovel.mobitick.model.AesKey
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.TicketUnlockKey
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.EventRepository
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.usecase.EventUseCase
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
    fun aboWorkerTransfersAnUntransferredAboTicketToThisDevice() {
        loggedInAboUser()
        val key = AesKey.createNewRandom()
        val now = System.currentTimeMillis()
        backend.answer("/info", info(forceUpdateInDays = -1))
        backend.answer(
            "/ticket/activeWithRevoke",
            """{"tickets":[{"clearingPosUUID":"c","ticketUuid":"old","productId":"p","productGroupId":"g",
               "priceInCent":0,"mwst":false,"productConsumer":"ERWACHSENER","zones":[],"outerZoneLength":0,
               "streifenanzahl":0,"productIcon":"icon","productNumber":1,"productName":"Abo","saleDate":$now,
               "start":$now,"stop":${now + 86_400_000},"transferable":true,"isAbo":true,
               "secureMobileTicketingType":"NONE"}],
               "revoke":[],"announcements":[],"aboProcessingState":"DONE","hasTicketHistory":true}""",
        )
        backend.answer(
            "/ticket/transfer",
            """{"latestDownloadKey":"dk","latestProductDownloadable":true,"ticketTransferToken":"tt",
               "purchaseToken":"pt","latestProductUuid":"new","product":{"productId":"p","productGroupId":"g",
               "priceInCent":0,"title":"Abo","description":"","category":"","downloadable":true,"attributes":[],
               "concreteProductUUID":"new","concreteConfig":{},"streifenanzahl":0,"secureMobileTicketingType":"NONE",
               "iconClientRef":"icon","productConsumer":"ERWACHSENER"}}""",
        )
        backend.answer("/pay/preAuthorize", """{"purchaseToken":"pt2"}""")
        backend.answer(
            "/ticket/download",
            """{"encryptedProduct":"${AesEncryptionService(key).encryptToString("ABO-BARCODE").trim()}",
               "encryptedSecureImage":"","validityBegin":$now,"validityEnd":${now + 86_400_000},"created":$now,
               "customerName":"Kunde","zones":[],"ticketNumber":"7","aboUuid":"abo"}""",
        )
        backend.answer("/ticket/download/confirm", "{}")
        backend.answer(
            "/pay/confirm",
            """{"keysForProducts":[{"productID":"p","productUUID":"new","oneTimeKey":"${key.key}","oneTimeIV":"${key.iv}"}]}""",
        )

        AboWorker.run(app)
        assertEquals(WorkInfo.State.SUCCEEDED, backend.runWork("ValviNorAboWorkerOnce").state)

        assertEquals("old", JSONObject(backend.requestsTo("/ticket/transfer").single().body).getString("ticketUuid"))
        val transferred = ValviNor.services.database.ticketRepo.findByUuid("new")!!
        assertEquals(TicketStatus.UNLOCKED, transferred.status)
        assertEquals("ABO-BARCODE", transferred.decryptBarcode())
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
