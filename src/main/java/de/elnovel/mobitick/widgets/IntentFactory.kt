/*
 * Declares the factory that builds the widget's launch and update intents, plus helpers that turn
 * an intent into an activity pending intent and add the immutability flag on Android 12 and above.
 */
package de.elnovel.mobitick.widgets

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import de.elnovel.mobitick.api.MobitickUseCase

interface IntentFactory {
    fun create(context: Context, widgetId: Int, useCase: MobitickUseCase): PendingIntent?

    fun createBroadcastToUpdateWidgetAfterTimeInterval(context: Context, widgetIds: IntArray): PendingIntent?

    fun createUpdateWidgets(context: Context, widgetIds: IntArray): Intent
}

/**
 * Adds [PendingIntent.FLAG_IMMUTABLE] on Android 12 and above.
 */
internal fun immutable(int: Int) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    int or PendingIntent.FLAG_IMMUTABLE
} else {
    int
}

/**
 * Takes an [android.content.Intent] and creates a [PendingIntent]
 * from it starting an activity.
 */
fun Intent.launchActivity(context: Context, code: Int = MobitickWidgetComponent.LAUNCH_CODE): PendingIntent {
    // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same code, so the new extras
    // take effect.
    return PendingIntent.getActivity(
        context,
        code,
        this,
        immutable(PendingIntent.FLAG_CANCEL_CURRENT),
    )
}
