/*
 * Opens each Compose destination of the module through TestHost and checks what it shows once
 * loads finish. The ticketing backends start once for the whole class, while each test builds its
 * own host activity. Tests that need a user, a ticket or a favourite set these up at the backends
 * before opening the screen.
 */
package de.elnovel.mobitick.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import app.valvinor.TicketingBackends
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.http.FavoriteCreateDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.usecase.ProductDefaultConfigUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each Compose destination of the module, opened through its own navigation with the stand-in's data. */
@RunWith(RobolectricTestRunner::class)
class MobitickComposeHostViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Built per test instance, so each test gets a fresh activity configured for the module at
     * activity scope.
     */
    private val host = TestHost(compose)

    companion object {
        // Starting and stopping in the class hooks shares one set of backends among all tests of
        // this class.
        @JvmStatic @BeforeClass fun startBackends() = TicketingBackends.start()
        @JvmStatic @AfterClass fun stopBackends() = TicketingBackends.stop()
    }

    @Test
    fun homeShowsTheProductGroupsOfTheCatalogue() {
        host.open(MobitickUseCase.PRODUCTS)
        host.shows("Tageskarte")
    }

    @Test
    fun ticketHistoryListsTheUsersTicketsWhichOpenWithTheirDetails() {
        // The paid ticket has to exist before the history opens, or the list would have nothing to
        // show.
        host.paidTicket()
        host.open(MobitickUseCase.TICKETS)
        host.click("Einzelfahrkarte")
        host.shows(host.text(R.string.mt_ticket_history_stop_label))
    }

    @Test
    fun aTicketOpensWithItsDetails() {
        val ticket = host.paidTicket()
        host.open(MobitickUseCase.PRODUCTS)
        // The detail screen is reached through the module's navigator rather than by clicks, with
        // the ticket object passed directly.
        host.navigate(MobitickNavDestination.TicketDetail(ticket))
        host.shows(ticket.product.title)
    }

    @Test
    fun mainSettingsLeadToTheGeneralSettings() {
        // The settings screens are opened signed in.
        TicketingBackends.signIn()
        host.open(MobitickUseCase.MAIN_SETTINGS)
        host.click(host.text(R.string.mt_settings_general))
        host.shows(host.text(R.string.mt_secure_buy))
    }

    @Test
    fun accountOffersTheLoginWhenLoggedOut() {
        host.open(MobitickUseCase.ACCOUNT)
        host.shows(host.text(R.string.mt_mlogin_info))
    }

    @Test
    fun versionsShowTheBackendInfoAndOfATestEnvironmentLeadToTheDeveloperSettings() {
        host.open(MobitickUseCase.VERSIONS)
        // The backend info fields appear as one text joined by newlines.
        host.shows("LOCAL\nstand-in\nstand-in\n2026-12-15")
        host.click(host.text(R.string.mt_debug_menu))
        host.shows(host.text(R.string.mt_debug_error_rest))
    }

    @Test
    fun privacyShowsTheTrackingSwitch() {
        host.open(MobitickUseCase.PRIVACY)
        host.shows(host.text(R.string.mt_caption_tracking))
    }

    @Test
    fun legalLeadsToTheSoftwareLicencesEachWithItsLicence() {
        host.open(MobitickUseCase.LEGAL)
        host.click(host.text(R.string.mt_legal_licenses))
        host.shows("RxJava")
        // The licence list has to show its entries first; clicking one then shows that entry's
        // licence text.
        host.click("OkHttp")
        host.shows("The Apache Software License, Version 2.0")
    }

    @Test
    fun helpLeadsToTheFeedbackTopics() {
        host.open(MobitickUseCase.HELP)
        host.click(host.text(R.string.mt_feedback_contact))
        host.shows(host.text(R.string.mt_feedback_choose_topic))
    }

    @Test
    fun plansListTheNetworkPlansWhichOpenTheirDocumentOnceDownloaded() {
        host.open(MobitickUseCase.PLANS)
        host.shows("Schnellbahnnetz")
        host.click("Tramnetz")
        host.shows(host.text(R.string.mt_downloaded_plans))
        // The first click downloads the plan, which then moves to the downloaded list; the second
        // click opens the downloaded document.
        host.click("Tramnetz")
        // Robolectric has no PDF renderer, so the plan screen reports that it cannot draw the plan.
        host.shows(host.text(R.string.mt_plan_details_error))
    }

    @Test
    fun aDownloadedPlanSwipedAcrossToTheEdgeIsDeleted() {
        host.open(MobitickUseCase.PLANS)
        host.click("Tramnetz")
        host.shows(host.text(R.string.mt_downloaded_plans))
        // The swipe runs from the right edge of the first match to twice its width to the left,
        // well past the screen edge.
        compose.onAllNodesWithText("Tramnetz")[0].performTouchInput { swipe(centerRight, Offset(-2 * width.toFloat(), centerY)) }
        // Deletion counts as done once the downloaded section's heading is gone, which the test
        // takes to mean no plan is left in it.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(host.text(R.string.mt_downloaded_plans)).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun favoritesEditListsTheUsersFavorites() {
        TicketingBackends.signIn()
        // The favourite is built from the product's default configuration, fetched blocking, so
        // its contents match what the catalogue offers.
        val default = ProductDefaultConfigUseCase().execute("TAGESKARTE", null, null).blockingFirst()
        // blockingAwait makes sure the favourite exists at the backend before the products screen
        // loads.
        FavoritesUseCase().create(FavoriteCreateDto("Weg zur Arbeit", ProductUsersConfigDto.fromDefaultConfig(default))).blockingAwait()
        host.open(MobitickUseCase.PRODUCTS)
        host.shows("Weg zur Arbeit")
        host.navigate(MobitickNavDestination.FavoritesEdit)
        host.shows(host.text(R.string.mt_favorites_edit_title))
        host.shows("Weg zur Arbeit")
    }

    @Test
    fun aboMarketingShowsTheAboOffer() {
        host.open(MobitickUseCase.PRODUCTS)
        host.navigate(MobitickNavDestination.AboMarketingGallery)
        host.shows("Dein Abo")
    }
}
