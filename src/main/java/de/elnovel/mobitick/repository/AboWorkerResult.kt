/*
 * Lists the outcomes a background worker can report, with asString giving the name that
 * AboRepository persists.
 */
package de.elnovel.mobitick.repository

sealed interface AboWorkerResult {

  /**
   * Unknown yields an empty string; every other case yields its class name, for example "Error".
   */
  fun asString(): String = if (this is Unknown) {
    ""
  } else {
    this::class.java.simpleName
  }

  object Unknown : AboWorkerResult

  object Disabled : AboWorkerResult
  object NotLoggedin : AboWorkerResult
  object NoAbo : AboWorkerResult
  object Success : AboWorkerResult
  object ContextRebuildFailed : AboWorkerResult
  class Error(val ex: Throwable) : AboWorkerResult
}
