/*
 * Turns calculation warning codes into user-facing text. The overlap warning picks one of two
 * fixed strings by a settings flag, and only the second includes the formatted zones. Every other
 * code is looked up by resource name and falls back to a generic message.
 */
package de.elnovel.mobitick.http

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.usecase.SettingsUseCase

enum class ProductCalcWarningDto {
    STATION_ZONES_MISSMATCH,
    SEASON_TICKET_OVERLAP;

    fun toMessage(context: Context, zeitkarte: ZoneRange?) = when (this) {
        SEASON_TICKET_OVERLAP -> {
            // A null zone range gives an empty string here.
            val zeitkarte = zeitkarte?.let { ProductAttributeFormatter(context).formatZones(it.toList()) } ?: ""
            if (SettingsUseCase().hasDeutschlandticket) {
                context.getString(R.string.mt_warning_SEASON_TICKET_OVERLAP_dlt)
            } else {
                context.getString(R.string.mt_warning_SEASON_TICKET_OVERLAP_mvv, zeitkarte)
            }
        }

        else -> {
            val simpleResId: String = this.toString()
            val resId: String = "@string/mt_warning_$simpleResId"
            // getIdentifier returns 0 when no resource matches, for example when there is no
            // mt_warning_STATION_ZONES_MISSMATCH string. takeIf turns that 0 into null, so the
            // generic message is used.
            val resIdInt: Int? = context.resources.getIdentifier(resId, null, context.packageName)
                .takeIf { it != 0 }

            resIdInt?.let { context.getString(it) } ?: context.getString(R.string.mt_warning_generic)
        }
    }
}
