/*
 * A resume context holding only the Android context and the resume reason.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

data class DefaultResumeContext(
    override val context: Context,
    override val reason: OnResumeReason
): OnResumeContext
