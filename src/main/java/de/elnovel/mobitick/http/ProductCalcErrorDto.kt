package de.elnovel.mobitick.http

import android.content.Context
import de.elnovel.mobitick.R

/**
 * Each name needs a matching string, e.g. mt_error_STATION_ZONES_MISSMATCH_ERROR, otherwise the
 * generic warning is shown.
 */
enum class ProductCalcErrorDto {
    STATION_ZONES_MISSMATCH_ERROR;

    /** Looks up `mt_error_<name>`, falling back to the generic warning when no such string exists. */
    fun toMessage(context: Context): String = context.resources
            .getIdentifier("@string/mt_error_$name", null, context.packageName)
            .let { if (it == 0) null else it }
            .let { context.getString(it ?: R.string.mt_warning_generic) }
}
