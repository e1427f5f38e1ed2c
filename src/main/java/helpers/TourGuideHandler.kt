package helpers

/* The app's tour under this package's names; see [app.helpers.TourController]. */
typealias TourGuideHandler = app.helpers.TourController
typealias TourGuideSequenceHandler = app.helpers.TourController
