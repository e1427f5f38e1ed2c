package de.elnovel.mobitick.usecase

import df.o_2

interface OnResumeHandleRefresh : OnResumeHandle {
    /**
     * Pairs a should-run check with the refresh work for one resume context.
     */
    fun shouldRunResume(context: OnResumeContext): Boolean
    fun handleResume(context: OnResumeContext): o_2<Unit>
}
