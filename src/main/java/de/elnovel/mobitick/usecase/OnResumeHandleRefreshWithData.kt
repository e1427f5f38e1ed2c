/*
 * Like OnResumeHandleRefresh, but handleResume receives a DataResumeContext instead of the plain
 * OnResumeContext.
 */
package de.elnovel.mobitick.usecase

import io.reactivex.rxjava3.core.Single

interface OnResumeHandleRefreshWithData : OnResumeHandle {
    fun shouldRunResume(context: OnResumeContext): Boolean
    fun handleResume(context: DataResumeContext): Single<Unit>
}
