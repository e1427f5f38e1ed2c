/*
 * Defines a plain exception type that takes no message or cause.
 */
package navigation

class NavigationException : Exception()
