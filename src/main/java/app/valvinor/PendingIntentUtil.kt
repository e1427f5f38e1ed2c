/*
 * Helpers that add FLAG_IMMUTABLE to PendingIntent flags on Android 12 (API S) and newer, and that
 * build activity PendingIntents which cancel and replace any matching existing one.
 */
package app.valvinor

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

fun Int.flagsForVersion(): Int {
    return this.addImmutableFlag()
}

private fun Int.addImmutableFlag(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        this or PendingIntent.FLAG_IMMUTABLE
    } else {
        this
    }
}

fun Intent.createActivityPendingIntent(context: Context, code: Int): PendingIntent {
    return PendingIntent.getActivity(
        context,
        code,
        this,
        PendingIntent.FLAG_CANCEL_CURRENT.addImmutableFlag()
    )
}
