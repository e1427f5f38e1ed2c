/*
 * Stateless singleton ConnectionNoteResult case, matched by object identity.
 */
package de.elnovel.mobitick.usecase

object ShowConnectionOutsideTimePeriodNote: ConnectionNoteResult()
