/*
 * Maps each transit line to one or two display colors given as hex strings. Each string is parsed
 * into a color int once, when the enum is initialized; a line with two colors reports the second
 * through secondaryColor.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.graphics.Color

enum class ServingLineEnum(hexColor1: String, hexColor2: String? = null) {
    S1("#79c6e7"),
    S2("#9bc04c"),
    S3("#942d8d"),
    S4("#d4214d"),
    S6("#03a074"),
    S7("#964438"),
    /**
     * Lines with a second hex value are the ones whose secondaryColor is nonzero.
     */
    S8("#000000", "#F1CB00"),
    S18("#17bae7", "#f0ab02"),
    S20("#f48f98"),
    S27("#e6a4a9"),
    S999("#000000"),
    U1("#468447"),
    U2("#dd3d4d"),
    U3("#ef8824"),
    U4("#04af90"),
    U5("#b78730"),
    U6("#0472b3"),
    U7("#468447", "#dd3d4d"),
    U8("#dd3d4d", "#ef8824"),
    ;

    fun primaryColor(): Int {
        return color1
    }

    fun secondaryColor(): Int {
        return color2
    }

    /**
     * If any hex string here could not be parsed, Color.parseColor would throw while the enum is
     * first loaded.
     */
    private var color1: Int = Color.parseColor(hexColor1);
    // Lines with a single color keep 0 as secondary color
    private var color2: Int = if (hexColor2 != null) Color.parseColor(hexColor2) else 0;

}
