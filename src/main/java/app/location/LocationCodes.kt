package app.location

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

import java.util.Locale

/**
 * Builds per-location transport codes and normalized search keys.
 */
object LocationCodes {

    /**
     * Builds one-letter codes for the transport types serving [location].
     * The bus code comes before the tram code when exactly four lines serve the location.
     */
    fun transportCodes(location: Location): String {
        val s = StringBuilder()
        if (location.isUbahn) {
            s.append('u')
        }
        // Bus goes before tram only with exactly four serving lines; otherwise it is added after
        // S-Bahn at the later check. Bus and tram with four lines give "bt", with three lines
        // "tb".
        if (location.isBus && location.servingLinesCount == 4) {
            s.append('b')
        }
        if (location.isTram) {
            s.append('t')
        }
        if (location.isSbahn) {
            s.append('s')
        }
        if (location.isBus && location.servingLinesCount != 4) {
            s.append('b')
        }
        if (location.isBoot) {
            s.append('f')
        }
        if (location.isBahn) {
            s.append('z')
        }
        if (location.locationType == Location.LocationType.ADDRESS) {
            s.append('p')
        }
        return s.toString()
    }

    /**
     * Builds a key of the trimmed, lower-cased name, place and house number, separated by '#'.
     */
    fun searchKey(location: Location): String {
        val s = StringBuilder()
        if (!location.name.isNullOrEmpty()) {
            // Trims every character up to and including space, then lower-cases with German rules.
            s.append(location.name!!.trim { it <= ' ' }.lowercase(Locale.GERMAN))
        }
        s.append("#")
        if (!location.place.isNullOrEmpty()) {
            s.append(location.place!!.trim { it <= ' ' }.lowercase(Locale.GERMAN))
        }
        s.append("#")
        // An empty house number still yields a key ending in '#', as in "marienplatz#münchen#".
        if (location.houseNumber != null) {
            s.append(location.houseNumber!!.trim { it <= ' ' }.lowercase(Locale.GERMAN))
        }
        return s.toString()
    }
}
