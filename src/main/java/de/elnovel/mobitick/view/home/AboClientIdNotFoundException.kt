/*
 * An unchecked exception with no message or cause, so only its type identifies the failure.
 */
package de.elnovel.mobitick.view.home

class AboClientIdNotFoundException: RuntimeException()
