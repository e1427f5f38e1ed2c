/*
 * Runs the module's workers through WorkManager's test driver against the ticketing backends
 * started once for the class. Each test prepares some state, enqueues a worker through its own
 * entry point and hands it to runWork. runWork finds the unique work by its name plus the package
 * name, marks its constraints as met (and its period delay, for periodic work) and polls its
 * state. Results are read back from the repositories, the backends, the notification shadow or the
 * attestation server. One abo test uses a TestTicketing backend instead, to answer /info with a
 * forced update.
 */
package de.elnovel.mobitick.worker

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.AdditionalEventTypeDto
import de.elnovel.mobitick.integration.SecureLibsWorker
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.TicketUnlockKey
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.EventRepository
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.usecase.AboTransferUseCase
import de.elnovel.mobitick.usecase.EventUseCase
import de.elnovel.mobitick.usecase.LoadTicketsUseCase
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.attestation.AttestationServer

/** The module's workers against the ticketing stand-in (TicketingBackends, started before the class). */
@RunWith(RobolectricTestRunner::class)
class TicketingWorkersTest {

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() {
            TicketingBackends.stop()
            System.clearProperty("motics.url")
        }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val aboRepository = AboRepository(SharedPrefs(app))

    init {
        // The test WorkManager must be set up before any test of this instance enqueues work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    /** Signed in as a user whose abo (zone M) began at the given time, with the catalogue loaded. */
    private fun signedInAboUser(begun: Long) {
        // The user's abo covers zone M to zone M and begins at begun, given in milliseconds.
        TicketingBackends.ticketing.subscribe("anna", "ZONE_M-ZONE_M", begun)
        TicketingBackends.signIn()
        runBlocking { ProductCatalogUseCase().getProductGroups() }
    }

    /** Runs the unique work as WorkManager would once its constraints and delays are met. */
    private fun runWork(uniqueName: String): WorkInfo {
        val workManager = WorkManager.getInstance(app)
        // Unique work names carry the package name as a suffix, and single() requires exactly one
        // work under that name.
        val id = workManager.getWorkInfosForUniqueWork(uniqueName + app.packageName).get().single().id
        val periodic = workManager.getWorkInfoById(id).get()!!.periodicityInfo != null
        WorkManagerTestInitHelper.getTestDriver(app)!!.apply {
            setAllConstraintsMet(id)
            // A periodic request also waits for its period delay, so this is set as well to let it
            // run.
            if (periodic) setPeriodDelayMet(id)
        }
        // Coroutine workers finish on other threads; a periodic run ends enqueued for its next period.
        repeat(100) {
            // Up to 100 polls 50 ms apart, about five seconds, before the error below.
            val info = workManager.getWorkInfoById(id).get()!!
            if (info.state.isFinished || periodic) return info
            Thread.sleep(50)
        }
        error("work $uniqueName did not finish")
    }

    @Test
    fun aboWorkerMovesTheUsersAboTicketToThisDevice() {
        signedInAboUser(begun = System.currentTimeMillis())

        AboWorker.run(app)
        // AboWorker.run enqueues the one-off work ValviNorAboWorkerOnce, which runWork then drives
        // to completion.
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("ValviNorAboWorkerOnce").state)

        val transferred = runBlocking { LoadTicketsUseCase().all() }.single()
        assertEquals(TicketStatus.UNLOCKED, transferred.status)
        // The moved ticket must be an abo ticket whose decrypted barcode is 64 lowercase hex
        // characters.
        assertTrue(transferred.isAbo && transferred.decryptBarcode().matches(Regex("[0-9a-f]{64}")))
        val atBackend = runBlocking { ValviNor.services.backendService.ticketActive() }.tickets
        // At the backend the ticket is now listed, and no abo ticket is left untransferred.
        assertTrue(atBackend.any { it.ticketUuid == transferred.ticketUuid } && atBackend.none { it.isUntransferredAboTicket() })
        assertEquals("Success", aboRepository.aboWorkerResult)
    }

    @Test
    fun aboWorkerTransfersNothingWhileAnUpdateIsForced() = TestTicketing().use { backend ->
        // The stand-in has no setting for a forced update: this case keeps the canned backend.
        aboRepository.hasAbo = true
        // Signs in through a saved session, since this test does not sign in against the backends.
        runBlocking { ValviNor.services.authService.saveSession(MobitickSession.authenticated("u1", "user", "token", 1), {}) }
        backend.answer(
            "/info",
            """{"gitCommit":"c","gitBranch":"b","buildtime":"t","environment":"LOCAL","timestamp":0,
               "forceUpdateInDays":0,"productBundleHash":"p","defasIDHash":"d","hasActiveAbo":true}""",
        )

        AboWorker.run(app)
        // With forceUpdateInDays 0 in the /info answer the worker fails, never asks for the active
        // tickets, and records an error result.
        assertEquals(WorkInfo.State.FAILED, runWork("ValviNorAboWorkerOnce").state)

        assertTrue(backend.requestsTo("/ticket/activeWithRevoke").isEmpty())
        assertTrue(aboRepository.aboWorkerResult.startsWith("Error"))
    }

    @Test
    fun eventWorkerUploadsTheTicketEventsAndForgetsThem() {
        val eventUseCase = EventUseCase()
        eventUseCase.add(AdditionalEventTypeDto.ERROR, "NETWORK_ERROR")
        // The event is tied to ticket t1, and the backends report it under that ticket after the
        // upload.
        eventUseCase.associateWithTickets(listOf("t1"))

        eventUseCase.sync(app)
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("ValviNorEventWorkerOnce").state)

        assertEquals(listOf("NETWORK_ERROR"), TicketingBackends.ticketing.eventsOf("t1"))
        assertTrue(EventRepository(ValviNor.services.mobitickSharedPrefs).events.isEmpty())
    }

    @Test
    fun logWorkerEmptiesTheLog() {
        val logRepository = ValviNor.services.database.logRepository
        // A single INFO entry, so the log is not empty before the worker runs.
        logRepository.log(android.util.Log.INFO, "tag", "message")

        LogWorker.run(app)
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("ValviNorLogWorkerOnce").state)

        assertTrue(logRepository.all().isEmpty())
    }

    @Test
    fun notificationWorkerRemindsOfTheEndingAboTicket() {
        // The abo's month (30 days) began so that its ticket ends in an hour.
        signedInAboUser(begun = System.currentTimeMillis() - 30 * 86_400_000L + 3_600_000L)
        // Moves the abo ticket onto the device before the worker looks for an ending ticket.
        runBlocking { AboTransferUseCase().execute() }
        aboRepository.aboNotification = true

        NotificationWorker.registerOnWorkManager(app, ValviNor.services.config, "fahrinfo://ticket")
        // The notification work is periodic, so it ends ENQUEUED for its next run rather than
        // SUCCEEDED.
        assertEquals(WorkInfo.State.ENQUEUED, runWork("ValviNorNotificationWorker").state)

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals(1, notifications.allNotifications.size)
        // The worker records the ticket it reminded of, here the only ticket on the device.
        assertEquals(runBlocking { LoadTicketsUseCase().all() }.single().ticketUuid, aboRepository.aboLastNotifiedTicket)
    }

    @Test
    fun secureLibsWorkerRegistersTheDeviceForTheUsersMoticsTicket() = AttestationServer().use { attestation ->
        attestation.acceptDevices(true)
        System.setProperty("motics.url", attestation.baseUrl())
        TicketingBackends.signIn()
        val now = System.currentTimeMillis()
        // A ticket whose product carries MOTICS, already unlocked and valid from a minute ago for
        // an hour, gives the worker a ticket to register the device for.
        ValviNor.services.database.ticketRepo.save(
            Ticket(
                product = TicketProduct("p", "Tageskarte", "icon", "MOTICS", 0, null, "g", 0),
                config = TicketConfig(0, "ERWACHSENER", "", "", "", "", emptyList()),
                ticketUuid = "motics-ticket",
                downloadKey = "k",
                payload = TicketPayload("1", false, null, "", "", now - 60_000, now + 3_600_000, "Kunde", false,
                    aboUuid = "", aboPt120SubscriptionID = ""),
            ).toUnlocked(TicketUnlockKey("key", "iv"))
        )

        SecureLibsWorker.run(app, ValviNor.services.config)
        assertEquals(WorkInfo.State.SUCCEEDED, runWork("ValviNorSmtWorkerOnce").state)

        // Registration finishes in the background, so this waits until a motics client id is
        // stored.
        TicketingBackends.idleUntil { aboRepository.moticsClientId.ifEmpty { null } }
        assertTrue(attestation.requests.contains("requestCertificate"))
    }
}
