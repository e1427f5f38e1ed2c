/*
 * Base type for the note choices that ConnectionNoteUseCase emits.
 */
package de.elnovel.mobitick.usecase

sealed class ConnectionNoteResult
