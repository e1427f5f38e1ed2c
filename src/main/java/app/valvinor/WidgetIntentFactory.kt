/*
 * Builds the intents a ticket widget needs. One opens the host app's launch activity, tagged with
 * the widget id and the use case. A broadcast asks TicketWidget to refresh a set of widget ids.
 * Taps go through createActivityPendingIntent, and timed refreshes go through getBroadcast.
 */
package app.valvinor

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.widgets.IntentFactory
import de.elnovel.mobitick.widgets.MobitickWidgetComponent
import de.elnovel.mobitick.widgets.TicketWidget

class WidgetIntentFactory : IntentFactory {
    override fun create(context: Context, widgetId: Int, useCase: MobitickUseCase): PendingIntent? {
        // Launch intent of the host app, tagged with the widget and the use case to open
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null

        intent.putExtra(
            MobitickWidgetComponent.KEY_WIDGET_ID,
            widgetId
        )
        intent.putExtra(
            MobitickWidgetComponent.KEY_NAVIGATION_USECASE, useCase.toString()
        )
        intent.addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        // A distinct action per use case keeps their PendingIntents from matching one another,
        // because extras are ignored when intents are compared.
        intent.action = "ticket-${useCase}"

        // The request code also differs per widget, e.g. widget 7 gets LAUNCH_CODE + 7, so each
        // widget keeps its own PendingIntent.
        return intent.createActivityPendingIntent(context, MobitickWidgetComponent.LAUNCH_CODE + widgetId)
    }

    override fun createBroadcastToUpdateWidgetAfterTimeInterval(context: Context, widgetIds: IntArray): PendingIntent? {
        // With request code 0 and FLAG_UPDATE_CURRENT, every call yields the same PendingIntent,
        // with its extras replaced by the latest widget ids.
        return PendingIntent.getBroadcast(
            context,
            0,
            createUpdateWidgets(context, widgetIds),
            PendingIntent.FLAG_UPDATE_CURRENT.flagsForVersion()
        )
    }

    override fun createUpdateWidgets(context: Context, widgetIds: IntArray): Intent {
        return Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, TicketWidget::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        }
    }
}
