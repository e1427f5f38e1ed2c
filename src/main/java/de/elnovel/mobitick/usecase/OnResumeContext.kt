/*
 * Data handed to resume handlers: a Context and the reason the resume happened.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

interface OnResumeContext {
    val context: Context
    val reason: OnResumeReason
}
