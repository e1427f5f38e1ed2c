package de.elnovel.mvgfahrinfo.muenchen.common.modules.features

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import tariff.TariffRepository

/** The live callers' name for the Badebus status. */
typealias Availability = Badebus.BadebusStatus

object Badebus {

    val BADEBUS_WEBSITE_URL = "http://www.badebus.com"

    val MESSAGE_TITLE_BADEBUS = "BADEBUS_STATUS"

    /**
     * True only for buses whose line name is "96" or equals the given alternative name; a null
     * line name never matches.
     */
    fun isBadebus(transportType: TransportType, servingLineName: String?, servingLineNameBadebus: String): Boolean {
        return transportType == TransportType.BUS &&
                servingLineName != null &&
                (servingLineName == "96" || servingLineName == servingLineNameBadebus)
    }

    /** The live callers' form: the Badebus is bus line "96". */
    fun isBadeBusLine(transportType: TransportType, servingLineName: String?): Boolean =
        isBadebus(transportType, servingLineName, "96")

    /** The Badebus notice of a departure or connection: the text with the Badebus website. */
    fun createBadeBusInfo(context: Context): TariffRepository.TicketInformation =
        TariffRepository.TicketInformation(TransportType.BUS, "96", "de", context.getString(R.string.badebusInfo))

    enum class BadebusStatus {
        AVAILABLE,
        NOT_AVAILABLE,
        UNKNOWN
    }
}
