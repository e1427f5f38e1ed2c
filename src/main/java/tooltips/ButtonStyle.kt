package tooltips

/** The shapes of a tour step's highlight, under this package's name; see [tourguide.tourguide.Overlay.Style]. */
object ButtonStyle {
    typealias HighlightShape = tourguide.tourguide.Overlay.Style
}
