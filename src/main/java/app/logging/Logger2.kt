package app.logging

/** The app's logger under the names this package's callers use; see [logging.Logger2]. */
typealias Logger2 = logging.Logger2
typealias Logger = logging.Logger2
typealias AppLogger = logging.Logger2
