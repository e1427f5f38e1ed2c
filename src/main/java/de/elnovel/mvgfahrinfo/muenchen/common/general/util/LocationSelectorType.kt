package de.elnovel.mvgfahrinfo.muenchen.common.general.util

/**
 * Result codes for stations which has to be returned by the name search.
 */
enum class LocationSelectorType(val resultRequestCode: Int) {
    /**
     * The codes must stay distinct, because search and map results are matched back to a selector
     * by them.
     */
    FROM(100),
    TO(101),
    DEPARTURE(200)
}
