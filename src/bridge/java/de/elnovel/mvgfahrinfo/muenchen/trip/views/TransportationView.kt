package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.content.Context
import android.graphics.Color
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType

/**
 * TEMPORARY bridge (part p08-maps): the map's route renderer asks TransportationView for a line's
 * colour; the real file is brought into the build by the trip part (p07-trip), with its companion
 * named `colors`. Delete this file when that lands (the build then reports a redeclaration).
 */
class TransportationView {
    companion object colors {
        fun getBackgroundColor(
            transportType: TransportType?,
            servingLineName: String,
            isSev: Boolean,
            context: Context,
            isBracketOrLine: Boolean = false
        ): Int = Color.DKGRAY
    }
}
