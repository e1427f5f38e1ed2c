/*
 * Points a zoom can be anchored at: centre or a corner.
 */
package zoom

enum class ZoomOrigin {
    CENTER,
    TOP_LEFT,
    BOTTOM_RIGHT
}
