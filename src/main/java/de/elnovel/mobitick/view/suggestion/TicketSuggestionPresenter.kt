/*
 * Decides what the ticket suggestion screen shows once the presenter is attached, then drives a
 * TicketSuggestionView through it. It hides suggestions on a deprecation error or the Fahrinfo
 * end-of-life condition, or shows a past-time error when travel starts too long ago. Otherwise it
 * asks LoadDefasTicketsUseCase for products and forwards them, or the error, to the view.
 * getSufficiencyText builds the texts for whether the stored season ticket is enough.
 */
package de.elnovel.mobitick.view.suggestion

import android.content.Context

import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.model.TicketData
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.DebugUseCase
import de.elnovel.mobitick.usecase.DeprecationUseCase
import de.elnovel.mobitick.usecase.LoadDefasTicketsUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.view.BasePresenter

import java.time.ZonedDateTime

class TicketSuggestionPresenter(private val view: TicketSuggestionView, private val ticketData: TicketData)
    : BasePresenter() {

    private val loadDefasTicketsUseCase = LoadDefasTicketsUseCase()
    private val settingsUseCase = SettingsUseCase()
    private val deprecationUseCase = DeprecationUseCase()
    private val debugUseCase = DebugUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()

    /**
     * The debug flag alone makes this true, because && binds tighter than ||. Without it, remote
     * config must enable end of life and the host app must be MVG_FAHRINFO.
     */
    private val isFahrinfoEndOfLive: Boolean
        get() {
            val debugForceFahrinfoEndOfLife = debugUseCase.debugForceFahrinfoEndOfLife
            val endOfLifeEnabled = remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_ENDOFLIFE_FAHRINFO)
            val hostApp = ValviNor.services.config.hostApp
            return debugForceFahrinfoEndOfLife || endOfLifeEnabled && hostApp == HostAppDto.MVG_FAHRINFO
        }

    /**
     * Picks one of four strings by the two flags. Only the MVV variants take the formatted season
     * ticket zones as an argument.
     */
    fun getSufficiencyText(isSufficient: Boolean, isDLT: Boolean = false, context: Context): String {
        val seasonTicketZoneRange = settingsUseCase.seasonTicket
        var zoneString = ""
        if (seasonTicketZoneRange != null) {
            // Stays empty when no season ticket is set, and is still inserted into the MVV strings.
            zoneString = ProductAttributeFormatter(context).formatZones(seasonTicketZoneRange.toList())
        }
        return if (isSufficient) {
            if (isDLT) {
                context.getString(R.string.mt_season_ticket_sufficient_dlt)
            } else {
                context.getString(R.string.mt_season_ticket_sufficient_mvv, zoneString)
            }
        } else {
            if (isDLT) {
                context.getString(R.string.mt_season_ticket_insufficient_dlt)
            } else {
                context.getString(R.string.mt_season_ticket_insufficient_mvv, zoneString)
            }
        }
    }

    public override fun onAttached() {
        super.onAttached()
        // These checks come first, so no past-time error or request happens when suggestions are
        // hidden. A null validFrom makes the comparison null, which is not true, so the request
        // branch runs.
        if (deprecationUseCase.hasDeprecationError() || isFahrinfoEndOfLive) {
            view.hideSuggestions()
        } else if (ticketData.validFrom
                ?.isBefore(ZonedDateTime.now().minusMinutes(ERROR_PAST_TOLERANCE_IN_MINUTES)) == true) {
            // Travel start lies further in the past than the tolerance allows
            view.showPastError()
        } else {
            // The season ticket is read once and used both, encoded, in the request and in the
            // success callback, so results and displayed zones agree.
            val tariffDataForTicket = settingsUseCase.seasonTicket
            view.showLoadIndicator(true)
            // Results are observed on the main thread before the view is touched. Both callbacks
            // switch off the load indicator before showing their outcome.
            subscribeToDisposer(loadDefasTicketsUseCase.execute(
                    ticketData.divaIdDeparture,
                    ticketData.divaIdDestination,
                    ticketData.efaLatitude,
                    ticketData.efaLongitude,
                    ticketData.efaTicketIDs,
                    tariffDataForTicket?.encode(),
                    ticketData.traveledZonesAsFormattedZoneRange(),
                    ticketData.alternativeTraveledZonesAsFormattedZoneRange(),
                    ticketData.validFrom).observeOnMain(),
                    { this.view.showLoadIndicator(false)
                            this.view.showTicketSuggestions(it, tariffDataForTicket) },
                    {
                        this.view.showLoadIndicator(false)
                        this.view.showLoadError(it)
                    })
        }
    }

    companion object {
        /**
         * With 30 minutes, a validFrom of 10:00 checked at 10:31 lies before 10:01, so the
         * past-time error is shown.
         */
        private const val ERROR_PAST_TOLERANCE_IN_MINUTES = 30L
    }
}
