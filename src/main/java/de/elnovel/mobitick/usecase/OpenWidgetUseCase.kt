/*
 * Tracks a widget click as a "widget" event, using the click's tracking action and "with_ticket"
 * for ticket-detail use cases, else "without_ticket".
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.MobitickUseCase

internal class OpenWidgetUseCase {
  fun onWidgetClick(useCase: MobitickUseCase.OnWidgetClick) {
    val trackingControl = when (useCase.useCase) {
      is MobitickUseCase.TICKET_DETAIL -> "with_ticket"
      else -> "without_ticket"
    }
    tracking().event("widget", useCase.trackingAction, trackingControl)
  }
}
