/*
 * Unchecked exception, with no message or cause, for a missing Motics expiration date.
 */
package de.elnovel.mobitick.usecase

public class MoticsExpirationDateNotFoundException : RuntimeException() {
}
