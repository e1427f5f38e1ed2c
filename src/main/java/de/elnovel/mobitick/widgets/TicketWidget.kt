/*
 * Drives the home-screen ticket widget: system updates, option changes, first enabling and app
 * reinstalls all load current tickets from the configured provider on a background coroutine and
 * redraw the widgets. Before rendering, each ticket takes its clock from the widget context. Full
 * refreshes redraw every widget id the manager reports, not only the ids passed in. They also
 * schedule a further refresh for when the first ticket is expected to change. Enabling and
 * disabling the widget send tracking events.
 */
package de.elnovel.mobitick.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class TicketWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The given ids are ignored, so every placed widget is redrawn and all of them show the
        // same ticket list.
        onUpdateWithAllIds(context, appWidgetManager, appWidgetManager.allWidgetIds(context))
    }

    // Triggered whenever the widget options are changed
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle,
    ) {
        val widgetOptions = WidgetOptions(id = appWidgetId, options = newOptions)
        // Only the changed widget is redrawn, and its new options describe its size.
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            val tickets = MobitickWidgetComponent.ticketProvider.provideTickets(context)
            tickets.forEach { it.nowProvider = { context.now() } }
            updateAppWidget(
                context = context,
                appWidgetManager = appWidgetManager,
                widgetOptions = widgetOptions,
                tickets = tickets,
            )
        }
    }

    private fun onUpdateWithAllIds(context: Context, appWidgetManager: AppWidgetManager, allAppWidgetIds: IntArray) {
        CoroutineScope(Dispatchers.Default + SupervisorJob()).launch {
            val tickets = MobitickWidgetComponent.ticketProvider.provideTickets(context)
            // Let the tickets use the widget's time source
            tickets.forEach { it.nowProvider = { context.now() } }

            for (appWidgetId in allAppWidgetIds) {
                val widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)
                updateAppWidget(
                    context = context,
                    appWidgetManager = appWidgetManager,
                    widgetOptions = WidgetOptions(appWidgetId, widgetOptions),
                    tickets = tickets,
                )
            }

            // Only the first ticket decides when the next refresh happens; with no tickets, no
            // follow-up refresh is planned.
            if (tickets.isNotEmpty()) {
                val ticket = tickets.first()
                triggerUpdateAfterExpectedTicketChange(context, allAppWidgetIds, ticket)
            }
        }
    }

    override fun onEnabled(context: Context) {
        MobitickWidgetComponent.tracking.event("widget", "homescreen_activated")

        val appWidgetManager = AppWidgetManager.getInstance(context)
        val allAppWidgetIds = appWidgetManager.allWidgetIds(context)
        // Skips loading tickets when no widget is placed.
        if (allAppWidgetIds.isEmpty()) {
            return
        }

        onUpdateWithAllIds(context, appWidgetManager, allAppWidgetIds)
    }

    // Called when the last widget instance is removed
    override fun onDisabled(context: Context) {
        MobitickWidgetComponent.tracking.event("widget", "homescreen_deactivated")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Calling super first keeps the standard widget callbacks, such as onUpdate, dispatching.
        super.onReceive(context, intent)

        context ?: return

        when (intent?.action) {
            // After the app package is replaced, all widgets are redrawn with freshly loaded
            // tickets.
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                onTicketUpdate(context)
            }
        }
    }

    private fun onTicketUpdate(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val allAppWidgetIds = appWidgetManager.allWidgetIds(context)
        if (allAppWidgetIds.isEmpty()) {
            return
        }

        onUpdateWithAllIds(context, appWidgetManager, allAppWidgetIds)
    }
}
