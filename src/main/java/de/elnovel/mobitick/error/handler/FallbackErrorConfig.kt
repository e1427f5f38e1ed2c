/*
 * Default fallback title, message and code 666. Because it is also an ErrorContext, it can be
 * passed to handlers to override their config.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R

data class FallbackErrorConfig(override val titleResId: Int = R.string.mt_error_general_title,
                               override val messageResId: Int = R.string.mt_error_general_msg,
                               override val errorCode: Int = 666) : ErrorContext, HasFallbackErrorConfig
