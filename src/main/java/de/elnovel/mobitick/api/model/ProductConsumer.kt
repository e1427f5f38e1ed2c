/*
 * Enumerates the kinds of traveller, group or item a product is sold for.
 */
package de.elnovel.mobitick.api.model

enum class ProductConsumer {
    NONE,
    GRUPPE,
    ERWACHSENER,
    SINGLE,
    U21,
    KIND,
    HUND,
    FAHRRAD

}
