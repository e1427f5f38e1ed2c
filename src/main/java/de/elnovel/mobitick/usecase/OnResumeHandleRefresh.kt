/*
 * Resume handler that decides from the context whether to run, then refreshes asynchronously
 * through a Single.
 */
package de.elnovel.mobitick.usecase

import io.reactivex.rxjava3.core.Single

interface OnResumeHandleRefresh : OnResumeHandle {
    fun shouldRunResume(context: OnResumeContext): Boolean
    fun handleResume(context: OnResumeContext): Single<Unit>
}
