package tracking

/** The app's usage tracking under the name this package's callers use; see [analytics.Analytics]. */
typealias Analytics = analytics.Analytics
