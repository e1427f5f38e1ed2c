package de.elnovel.mvgfahrinfo.muenchen.navigation

/**
 * Signals that there is no [Screen] left in the navigation history.
 */
class NoScreenExistsInHistoryException : Exception()
