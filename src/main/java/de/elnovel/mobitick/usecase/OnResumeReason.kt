/*
 * Reasons for a resume pass. The singleton objects are compared by identity, while
 * DeprecationError and RunTimedOut wrap the reason that triggered the original pass and compare by
 * value. Because the wrapped field is itself an OnResumeReason, these wrappers can nest.
 */
package de.elnovel.mobitick.usecase

sealed class OnResumeReason {
    object ManuallyReload : OnResumeReason()

    object Login : OnResumeReason()

    object Logout : OnResumeReason()

    object AppResumed : OnResumeReason()

    data class DeprecationError(val mainReason: OnResumeReason) : OnResumeReason()

    data class RunTimedOut(val mainReason: OnResumeReason) : OnResumeReason()
}
