/*
 * Lists the validity start options; parse returns the constant whose name matches the string
 * exactly, or null.
 */
package de.elnovel.mobitick.http

enum class ValidFrom {

    NOW,
    TODAY,
    TOMORROW,
    NEXT_CALENDAR_MONTH,
    NEXT_CALENDAR_YEAR;

    companion object {

        fun parse(toParse: String?): ValidFrom? {
            for (value in values()) {
                if (value.name == toParse) return value
            }

            return null
        }
    }

}
