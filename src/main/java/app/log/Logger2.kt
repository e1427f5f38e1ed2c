package app.log

/** The app's logger under the name this package's callers use; see [logging.Logger2]. */
typealias Logger2 = logging.Logger2
