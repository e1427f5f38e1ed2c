/*
 * Helpers that drive widget updates. They look up the ids of every placed TicketWidget, read the
 * app's current time through NowUseCase, and schedule an update broadcast for when a ticket's
 * validity runs out. updateAppWidget renders one widget in three steps: it picks a presenter, lets
 * it create and bind RemoteViews, then hands those views to AppWidgetManager.
 */
package de.elnovel.mobitick.widgets

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.repository.SettingsRepository
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.usecase.NowUseCase
import de.elnovel.mobitick.widgets.presenter.matchingPresenter

/**
 * Uses the application context, so the ComponentName matches whichever Context the call starts
 * from.
 */
fun Context.allWidgetIds(): IntArray =
    AppWidgetManager.getInstance(this).getAppWidgetIds(ComponentName(applicationContext, TicketWidget::class.java))

fun AppWidgetManager.allWidgetIds(context: Context): IntArray = getAppWidgetIds(
    ComponentName(
        context.applicationContext, TicketWidget::class.java
    )
)

/**
 * From Android 12 (S), exact alarms need a permission the user can revoke, so the answer comes
 * from canScheduleExactAlarms. Older versions always allow them.
 */
fun AlarmManager.canScheduleCompat(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        canScheduleExactAlarms()
    } else {
        true
    }
}

fun Context.now() = NowUseCase(SettingsRepository(SharedPrefs(this))).now()

/**
 * RTC does not wake the device, so a sleeping device gets the broadcast late. Without exact
 * permission, the alarm may fire anywhere in updateTime to updateTime + windowLength, about one
 * minute by default.
 */
private fun AlarmManager.setExactRTCOptional(
    updateTime: Long, windowLength: Long = 60_010L, pendingIntent: PendingIntent
) {
    if (canScheduleCompat()) {
        setExact(AlarmManager.RTC, updateTime, pendingIntent)
    } else {
        setWindow(AlarmManager.RTC, updateTime, windowLength, pendingIntent)
    }
}

internal fun triggerUpdateAfterExpectedTicketChange(
    context: Context, appWidgetIds: IntArray, ticket: Ticket
): Boolean {
    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    // Validity is measured against the app's own clock, but the alarm goes on the system clock.
    // For example, 90_000 ms left at system time T gives an alarm at T + 90_000.
    val remainingValidity = ticket.remainingValidityInMillis(context.now())
    if (remainingValidity > 0) {
        val expectedTicketExpiration = remainingValidity + System.currentTimeMillis()
        // If the factory returns no broadcast, nothing is scheduled and the function returns
        // false.
        val broadcast = MobitickWidgetComponent.intentFactory.createBroadcastToUpdateWidgetAfterTimeInterval(
            context, appWidgetIds
        )
            ?: return false
        alarmManager.setExactRTCOptional(expectedTicketExpiration, pendingIntent = broadcast)
        return true
    }
    // Zero or negative remaining validity schedules nothing.
    return false
}

/**
 * The order matters: views are created for the presenter's layout, bound, and only then pushed
 * under widgetOptions.id.
 */
fun updateAppWidget(
    context: Context, appWidgetManager: AppWidgetManager, widgetOptions: WidgetOptions, tickets: List<Ticket>
) {
    val presenter = widgetOptions.matchingPresenter(context, tickets)
    val views = presenter.createView()
    presenter.bind(views, widgetOptions, tickets)
    appWidgetManager.updateAppWidget(widgetOptions.id, views)
}
