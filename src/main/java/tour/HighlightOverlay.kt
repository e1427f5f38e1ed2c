package tour

/** The shapes of a tour step's highlight, under this package's name; see [tourguide.tourguide.Overlay.Style]. */
object HighlightOverlay {
    typealias Shape = tourguide.tourguide.Overlay.Style
}
