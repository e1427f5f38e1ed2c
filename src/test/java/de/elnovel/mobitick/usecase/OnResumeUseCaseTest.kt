/*
 * Checks that OnResumeUseCase completes and leaves station and product data in shared preferences.
 * The first test runs it against the backends started once for the class and reads back the
 * stations and products. The second runs it against a TestTicketing backend that answers the
 * refresh calls but fails the active-ticket call with a 503, and expects the resume still to
 * complete with the stations stored.
 */
package de.elnovel.mobitick.usecase

import androidx.test.core.app.ApplicationProvider
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.ProductRepository
import de.elnovel.mobitick.repository.StationRepository
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The refresh steps against the ticketing stand-in (TicketingBackends, started before the class). */
@RunWith(RobolectricTestRunner::class)
class OnResumeUseCaseTest {

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    @Test
    fun firstResumeRefreshesTheModuleDataFromTheBackend() {
        val resume = OnResumeUseCase().execute(ApplicationProvider.getApplicationContext()).test()
        // await with a zero timeout only polls the result, and takeIf turns false into null, so
        // idleUntil keeps idling the backends until the completable has finished.
        TicketingBackends.idleUntil { resume.await(0, TimeUnit.MILLISECONDS).takeIf { it } }

        resume.assertComplete()
        val prefs = ValviNor.services.mobitickSharedPrefs
        val stations = StationRepository(prefs).getStations().map { it.name }
        assertTrue(stations.size == 8 && "Marienplatz" in stations)
        assertEquals(listOf("Einzelfahrkarte", "Tageskarte", "Wochenkarte"), ProductRepository(prefs).products.map { it.displayName })
    }

    @Test
    fun aFailingStepLeavesTheOtherStepsAndTheResumeToFinish() = TestTicketing().use { backend ->
        backend.answerRefresh()
        // Only the active-ticket call fails; the stations still being stored shows that the other
        // steps are not cut short by it.
        backend.answer("/ticket/activeWithRevoke", "", 503)

        val resume = OnResumeUseCase().execute(backend.app).test()
        backend.idleMainUntil { resume.await(0, TimeUnit.MILLISECONDS) }

        resume.assertComplete()
        assertEquals(listOf("Marienplatz"), StationRepository(ValviNor.services.mobitickSharedPrefs).getStations().map { it.name })
    }
}
