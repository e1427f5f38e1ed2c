/*
 * A resume context that also carries the InfoDto delivered with the resume.
 */
package de.elnovel.mobitick.usecase

import android.content.Context
import de.elnovel.mobitick.http.InfoDto

data class DataResumeContext(
    override val context: Context,
    override val reason: OnResumeReason,
    val info: InfoDto
): OnResumeContext
