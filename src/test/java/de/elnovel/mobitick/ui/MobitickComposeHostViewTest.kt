package de.elnovel.mobitick.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import de.elnovel.mobitick.R
import de.elnovel.mobitick.TestTicketing
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.view.MobitickNavDestination
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each Compose destination of the module, opened through its own navigation with backend data. */
@RunWith(RobolectricTestRunner::class)
class MobitickComposeHostViewTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = TestTicketing().apply { answerRefresh() }
    private val host = TestHost(compose, backend)

    @After
    fun close() = backend.close()

    @Test
    fun homeShowsTheProductGroupsOfTheCatalogue() {
        backend.answer("/product/categories", """{"hash":"p1","productGroups":[$GROUP]}""")
        host.open(MobitickUseCase.PRODUCTS)
        host.shows("Einzelfahrt")
    }

    @Test
    fun ticketHistoryListsTheUsersTickets() {
        backend.answer("/ticket/history", "[$HISTORY_TICKET]")
        host.open(MobitickUseCase.TICKETS)
        host.shows("Einzelfahrt M")
    }

    @Test
    fun aTicketOfTheHistoryOpensWithItsDetails() {
        backend.answer("/ticket/history", "[$HISTORY_TICKET]")
        backend.answer("/ticket/history/item/t1", HISTORY_TICKET)
        host.open(MobitickUseCase.TICKETS)
        host.click("Einzelfahrt M")
        host.shows(host.text(R.string.mt_ticket_history_stop_label))
    }

    @Test
    fun aStoredTicketOpensByItsUuid() {
        ValviNor.services.database.ticketRepo.save(storedTicket())
        host.open(MobitickUseCase.TICKET_DETAIL("t1"))
        host.shows("Tageskarte M")
    }

    @Test
    fun aTicketOpensWithItsDetails() {
        val ticket = ValviNor.services.database.ticketRepo.save(storedTicket())
        host.open(MobitickUseCase.PRODUCTS)
        host.navigate(MobitickNavDestination.TicketDetail(ticket))
        host.shows("Tageskarte M")
    }

    @Test
    fun mainSettingsLeadToTheGeneralSettings() {
        backend.answer("/settings", """{"sendAboEmailNotification":true}""")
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
    fun versionsShowTheBackendInfo() {
        host.open(MobitickUseCase.VERSIONS)
        host.shows("LOCAL\nb\nc\nt")
    }

    @Test
    fun versionsOfATestEnvironmentLeadToTheDeveloperSettings() {
        host.open(MobitickUseCase.VERSIONS)
        host.click(host.text(R.string.mt_debug_menu))
        host.shows(host.text(R.string.mt_debug_error_rest))
    }

    @Test
    fun privacyShowsTheTrackingSwitch() {
        host.open(MobitickUseCase.PRIVACY)
        host.shows(host.text(R.string.mt_caption_tracking))
    }

    @Test
    fun legalLeadsToTheSoftwareLicences() {
        host.open(MobitickUseCase.LEGAL)
        host.click(host.text(R.string.mt_legal_licenses))
        host.shows("RxJava")
    }

    @Test
    fun aSoftwareLicenceOpensWithItsLicence() {
        host.open(MobitickUseCase.LEGAL)
        host.click(host.text(R.string.mt_legal_licenses))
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
    fun plansListTheNetworkPlansOfTheBackend() {
        backend.answer("/station/plan", PLANS)
        host.open(MobitickUseCase.PLANS)
        host.shows("Tramnetz")
    }

    @Test
    fun aDownloadedPlanOpensItsDocument() {
        backend.answer("/station/plan", PLANS)
        backend.answer("/station/plan/p1/pdf", PDF)
        host.open(MobitickUseCase.PLANS)
        host.click("Tramnetz")
        host.shows(host.text(R.string.mt_downloaded_plans))
        host.click("Tramnetz")
        // Robolectric has no PDF renderer, so the plan screen reports that it cannot draw the plan.
        host.shows(host.text(R.string.mt_plan_details_error))
    }

    @Test
    fun favoritesEditListsTheUsersFavorites() {
        host.logIn()
        backend.answer("/favorite/all", """[{"id":1,"title":"Weg zur Arbeit","imageName":"einzelfahrkarte"}]""")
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

    private fun storedTicket(): Ticket {
        val now = System.currentTimeMillis()
        return Ticket(
            status = TicketStatus.DOWNLOADED,
            product = TicketProduct("p", "Tageskarte M", "tageskarte", "NONE", 920, null, "TAGESKARTE", 0),
            config = TicketConfig(0, "ERWACHSENER", "", "", "", "", listOf(Zone.ZONE_M)),
            ticketUuid = "t1",
            downloadKey = "k",
            payload = TicketPayload("1", false, null, "", "", now, now + 3_600_000, "Kunde", false, aboUuid = "", aboPt120SubscriptionID = ""),
        )
    }

    companion object {
        const val PLANS = """[{"planId":"p1","title":"{\"de\":\"Tramnetz\"}","fileSize":"1000","md5Hash":"m1",
            "provider":"MVG","validFrom":"2024-01-01"}]"""
        const val PDF = "%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n2 0 obj\n<< /Type /Pages /Kids [3 0 R] /Count 1 >>\nendobj\n" +
            "3 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>\nendobj\nxref\n0 4\n0000000000 65535 f \n0000000009 00000 n \n" +
            "0000000058 00000 n \n0000000115 00000 n \ntrailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n186\n%%EOF\n"
        const val GROUP = """{"id":"EINZELFAHRKARTE","displayName":"Einzelfahrt","iconClientRef":"einzelfahrkarte",
            "shelfTitle":"Tickets","shelfId":"S1","descriptionHeader":"Eine Fahrt","descriptionSubheader":"",
            "descriptionDetail":"Gilt für eine Fahrt","visibleForCustomer":true,"configAttributes":["VALID_FROM"],"position":1}"""
        const val DEFAULT_CONFIG = """{"productGroup":"EINZELFAHRKARTE","productId":"P1","ticketName":"Einzelfahrt",
            "iconClientRef":"einzelfahrkarte","descriptionHeader":"Eine Fahrt","descriptionDetail":"Gilt für eine Fahrt",
            "ticketPriceInCent":390,"ticketPriceFormatted":"3,90","validProductConsumer":["ERWACHSENER"],
            "visibleConsumersForTarifInfo":[],"currentStripConfig":[],"streifenanzahl":0,"suggestedDepartureStations":[],
            "validFromSpec":{"presalePeriod":0,"presalePeriodUnit":"DAY","timeSelectable":false},
            "defaultConfigValues":{"ZONES":"ZONE_M-ZONE_M"},"secureMobileTicketingTypes":[],"fixConfigValues":{},
            "periods":[],"allowFavorites":true}"""
        const val HISTORY_TICKET = """{"clearingPosUUID":"c1","ticketUuid":"t1","ticketNumber":"HT-240206-0076",
            "productId":"P1","productGroupId":"EINZELFAHRKARTE","priceInCent":390,"mwst":false,
            "productConsumer":"ERWACHSENER","zones":["ZONE_M"],"outerZoneLength":1,"streifenanzahl":0,
            "productIcon":"einzelfahrkarte","productNumber":1,"productName":"Einzelfahrt M",
            "saleDate":1700000000000,"start":1700000000000,"stop":1700003600000,"isAbo":false,
            "secureMobileTicketingType":"NONE"}"""
    }
}
