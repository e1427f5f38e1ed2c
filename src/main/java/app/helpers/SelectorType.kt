/*
 * Selector roles, each carrying the request code its map result uses.
 */
package app.helpers

enum class SelectorType(val resultRequestCode: Int) {
    FROM(100),
    TO(101),
    DEPARTURE(200)
}
