package de.elnovel.mobitick.widgets

import android.content.Context
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.api.ValviNor

object MobitickWidgetComponent {
    /**
     * Added to a widget id to form that widget's request code.
     */
    var LAUNCH_CODE = 293645
    var KEY_WIDGET_ID = "de.elnovel.mobitick.widgets.id"
    var KEY_NAVIGATION_USECASE = "de.elnovel.mobitick.widgets.navigationUseCase"

    /**
     * Provide an [IntentFactory] to create the intents used by the widget.
     */
    var intentFactory: IntentFactory = DefaultIntentFactory()

    /**
     * Provide a [WidgetTicketProvider] to show the tickets in the widget.
     */
    var ticketProvider: WidgetTicketProvider = DefaultWidgetTicketProvider()
    /**
     * Resolved on first use, so ValviNor.services must be ready by the first tracking
     * event.
     */
    val tracking: Tracking by lazy { ValviNor.services.tracking }

    fun refreshWidgets(context: Context) {
        val widgetIds = context.allWidgetIds()
        // With no widgets placed, no broadcast is sent.
        if (widgetIds.isEmpty()) return
        context.sendBroadcast(intentFactory.createUpdateWidgets(context, widgetIds))
    }
}
