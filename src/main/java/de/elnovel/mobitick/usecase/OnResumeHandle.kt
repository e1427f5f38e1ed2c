/*
 * Sealed marker interface, so resume handler kinds are limited to this module's subtypes.
 */
package de.elnovel.mobitick.usecase

sealed interface OnResumeHandle
