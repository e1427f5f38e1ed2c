package de.elnovel.mobitick.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.widgets.presenter.WidgetTicketViewConfig

internal fun WidgetTicketViewConfig.createLaunchIntent(context: Context): PendingIntent? {
    val trackingAction = widgetOptions.trackingAction
    // The ticket UUID is both the detail target and the reported ticket id, so a click opens that
    // ticket.
    val onWidgetClick = MobitickUseCase.OnWidgetClick(
        trackingAction = trackingAction,
        useCase = MobitickUseCase.TICKET_DETAIL(ticket.ticketUuid),
        uuid = ticket.ticketUuid,
    )
    return MobitickWidgetComponent.intentFactory.create(
        context,
        widgetOptions.id,
        onWidgetClick,
    )
}

/**
 * Medium and small widgets report separate tracking actions.
 */
val WidgetOptions.trackingAction: String
    get() = if (isMediumSize) {
        "homescreen_medium_deeplink"
    } else {
        "homescreen_small_deeplink"
    }

/**
 * This method removes the navigation use case from the activity launching intent and returns it.
 * This method should only be called from the root activity of the application;
 */
internal fun Intent.popWidgetNavigationUseCase(): String? {
    var result: String? = null
    extras?.apply {
        if (containsKey(MobitickWidgetComponent.KEY_NAVIGATION_USECASE)) {
            // A key present with a null value still navigates, falling back to "TICKETS".
            result = getString(MobitickWidgetComponent.KEY_NAVIGATION_USECASE) ?: "TICKETS"
            // extras is a copy, so the extra has to be removed from the intent itself
            this@popWidgetNavigationUseCase.removeExtra(MobitickWidgetComponent.KEY_NAVIGATION_USECASE)
        }
    }
    // Null when there are no extras or no navigation use case; after a pop, a second call returns
    // null.
    return result
}
