package de.elnovel.mvgfahrinfo.muenchen.common.general.util

/** The app's usage tracking under the name this package's callers use; see [analytics.Analytics]. */
typealias EventTracker = analytics.Analytics
