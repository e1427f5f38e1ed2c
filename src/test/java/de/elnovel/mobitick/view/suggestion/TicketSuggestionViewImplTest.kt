/*
 * Opens the SUGGESTIONS use case for a trip through TestHost, with the ticketing backends started
 * once for the class, and checks that the suggestion view shows a price from the backend's answer.
 */
package de.elnovel.mobitick.view.suggestion

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.model.TicketData
import de.elnovel.mobitick.ui.TestHost
import java.time.ZonedDateTime
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TicketSuggestionViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val host = TestHost(compose)

    companion object {
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    @Test
    fun aTripGetsTheTicketsTheBackendSuggestsForItsZones() {
        // From Marienplatz (zone M) to Garching (zone 1).
        host.open(MobitickUseCase.SUGGESTIONS(TicketData(3, 8, listOf("D1"), 48.13725, 11.57573, ZonedDateTime.now(), 0, 1)))
        // 5,80 € is the German-formatted price expected for the trip from zone M to zone 1.
        host.viewShows(TicketSuggestionViewImpl::class.java, "5,80 €")
    }
}
