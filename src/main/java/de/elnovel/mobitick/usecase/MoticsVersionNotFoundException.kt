/*
 * Exception type raised when a Motics version cannot be found.
 */
package de.elnovel.mobitick.usecase

internal class MoticsVersionNotFoundException : RuntimeException()
