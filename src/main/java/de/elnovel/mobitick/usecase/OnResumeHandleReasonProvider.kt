/*
 * Resume handler that maps the main resume reason to the reason that is acted on.
 */
package de.elnovel.mobitick.usecase

interface OnResumeHandleReasonProvider : OnResumeHandle {
    fun changeReasonToPerformOnResume(mainReason: OnResumeReason): OnResumeReason
}
