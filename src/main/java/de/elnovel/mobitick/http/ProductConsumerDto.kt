/*
 * Lists consumer categories. parse uppercases its input before matching, so "kind" gives KIND,
 * while null or unknown text gives null.
 */
package de.elnovel.mobitick.http

enum class ProductConsumerDto {
    NONE,
    GRUPPE,
    ERWACHSENER,
    SINGLE,
    U21,
    KIND,
    HUND, FAHRRAD;

    companion object {
        fun parse(toParse: String?): ProductConsumerDto? {
            return values().find { it.name == toParse?.uppercase() }
        }
    }
}
