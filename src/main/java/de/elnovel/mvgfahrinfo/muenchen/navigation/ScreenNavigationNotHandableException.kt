/*
 * Exception subclass with no message, cause or fields of its own.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

class ScreenNavigationNotHandableException : Exception()
