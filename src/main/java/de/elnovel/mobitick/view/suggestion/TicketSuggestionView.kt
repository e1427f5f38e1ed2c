/*
 * Screen callbacks that TicketSuggestionPresenter drives: hiding suggestions, the load indicator,
 * the past-time and load errors, and the loaded products with the optional season ticket zones.
 */
package de.elnovel.mobitick.view.suggestion

import de.elnovel.mobitick.model.ProductsByDefasConfig
import de.elnovel.mobitick.model.ZoneRange

interface TicketSuggestionView {

    fun hideSuggestions()

    fun showLoadError(throwable: Throwable)

    fun showLoadIndicator(show: Boolean)

    fun showPastError()

    fun showTicketSuggestions(productsByDefasConfig: ProductsByDefasConfig, seasonTicketZoneRange: ZoneRange?)
}
