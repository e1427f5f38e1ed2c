/*
 * Builds the widget's intents: a pending intent that opens the app's launch activity with the
 * widget id and navigation use case, and an update intent aimed at TicketWidget, which is also
 * wrapped as a broadcast pending intent for timed refreshes.
 */
package de.elnovel.mobitick.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import de.elnovel.mobitick.api.MobitickUseCase

class DefaultIntentFactory : IntentFactory {
    override fun create(context: Context, widgetId: Int, useCase: MobitickUseCase): PendingIntent? {
        val launchableActivity = context.packageManager.getLaunchIntentForPackage(context.packageName)
        launchableActivity ?: return null

        launchableActivity.apply {
            putExtra(MobitickWidgetComponent.KEY_WIDGET_ID, widgetId)
            putExtra(MobitickWidgetComponent.KEY_NAVIGATION_USECASE, useCase.toString())
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // A separate action for each use case makes intents for different use cases unequal,
            // so the system does not reuse one pending intent for both.
            action = "ticket-$useCase"
        }

        // Each widget gets its own request code; for example, widget 7 uses LAUNCH_CODE + 7.
        val launchCode = MobitickWidgetComponent.LAUNCH_CODE + widgetId
        return launchableActivity.launchActivity(context, launchCode)
    }

    override fun createBroadcastToUpdateWidgetAfterTimeInterval(context: Context, widgetIds: IntArray): PendingIntent? {
        return PendingIntent.getBroadcast(
            context,
            0,
            createUpdateWidgets(context, widgetIds),
            immutable(PendingIntent.FLAG_UPDATE_CURRENT),
        )
    }

    override fun createUpdateWidgets(context: Context, widgetIds: IntArray): Intent {
        return Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, TicketWidget::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        }
    }
}
