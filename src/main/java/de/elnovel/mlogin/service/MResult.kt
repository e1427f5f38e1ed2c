/*
 * Sealed, covariant root; MFailure extends MResult<Nothing>, so it fits any T.
 */
package de.elnovel.mlogin.service

sealed class MResult<out T : Any> {}
