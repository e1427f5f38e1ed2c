package de.elnovel.mobitick.usecase

import df.o_2

/**
 * Same shape as OnResumeHandleRefresh, but handleResume receives a DataResumeContext.
 */
interface OnResumeHandleRefreshWithData : OnResumeHandle {
    fun shouldRunResume(context: OnResumeContext): Boolean
    fun handleResume(context: DataResumeContext): o_2<Unit>
}
