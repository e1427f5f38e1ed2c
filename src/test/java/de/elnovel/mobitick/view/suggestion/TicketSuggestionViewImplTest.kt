package de.elnovel.mobitick.view.suggestion

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.model.TicketData
import de.elnovel.mobitick.ui.MobitickComposeHostViewTest.Companion.DEFAULT_CONFIG
import de.elnovel.mobitick.ui.MobitickComposeHostViewTest.Companion.GROUP
import de.elnovel.mobitick.ui.TestHost
import java.time.ZonedDateTime
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TicketSuggestionViewImplTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = TestTicketing().apply { answerRefresh() }
    private val host = TestHost(compose, backend)

    @After
    fun close() = backend.close()

    @Test
    fun aTripGetsTheTicketsTheBackendSuggestsForIt() {
        backend.answer(
            "/product/availableProducts",
            """{"clusterErwachsener":[{"shelfTitle":"Für deine Fahrt","shelfId":"S1","productsByConsumer":
                [{"consumer":"ERWACHSENER","products":[{"productGroupDto":$GROUP,"productDefaultConfigDto":$DEFAULT_CONFIG}]}]}]}""",
        )
        host.open(MobitickUseCase.SUGGESTIONS(TicketData(1, 2, listOf("D1"), 48.1, 11.5, ZonedDateTime.now(), 0, 0)))
        host.viewShows(TicketSuggestionViewImpl::class.java, "3,90 €")
    }
}
