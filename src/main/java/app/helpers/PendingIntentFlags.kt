package app.helpers

import android.app.PendingIntent

/** The app's pending intents are immutable, which Android requires from API 31. */
object PendingIntentFlags {

    fun addImmutableFlag(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE
}
