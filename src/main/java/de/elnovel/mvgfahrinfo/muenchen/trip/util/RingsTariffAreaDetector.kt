/*
 * Maps a pair of fare ring numbers to a named tariff area, and maps that area to a string resource
 * id for display.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.util

import de.elnovel.mvgfahrinfo.muenchen.R

object RingsTariffAreaDetector {

    enum class TariffArea {
        inner, outer, munich_xxl, total, none
    }

    fun identifyTariffArea(ringFrom: Int, ringTo: Int): TariffArea {
        var detectedTariffArea = TariffArea.none
        // Branches are tried in order. Rings 5..8 match outer first, 3..6 falls through to
        // munich_xxl, and 2..12 falls through to total. A ringFrom of 0 or a ringTo above 16 stays
        // none.
        if (ringFrom >= 1 && ringTo <= 4) {
            detectedTariffArea = TariffArea.inner
        } else if (ringFrom >= 5 && ringTo <= 16) {
            detectedTariffArea = TariffArea.outer
        } else if (ringFrom >= 1 && ringTo <= 8) {
            detectedTariffArea = TariffArea.munich_xxl
        } else if (ringFrom >= 1 && ringTo <= 16) {
            detectedTariffArea = TariffArea.total
        }
        return detectedTariffArea
    }

    fun getTariffAreaNameResourceId(tariffArea: TariffArea): Int {
        // none falls into else and yields 0, which is not a string resource id.
        return when (tariffArea) {
            TariffArea.inner -> R.string.tariff_area__inner
            TariffArea.outer -> R.string.tariff_area__outer
            TariffArea.munich_xxl -> R.string.tariff_area__munich_xxl
            TariffArea.total -> R.string.tariff_area__total
            else -> 0
        }
    }

}
