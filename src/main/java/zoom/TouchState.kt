/*
 * States of a touch gesture: idle, drag, pinch, fling, animated zoom.
 */
package zoom

enum class TouchState {
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
