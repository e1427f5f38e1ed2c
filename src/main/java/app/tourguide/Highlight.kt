package app.tourguide

/** The shapes of a tour step's highlight, under this package's name; see [tourguide.tourguide.Overlay.Style]. */
object Highlight {
    typealias HighlightShape = tourguide.tourguide.Overlay.Style
}
