/*
 * Lists the UI error categories, each pairing a title string resource with a message string
 * resource. MAINTENANCE alone has its own title, and every other entry shares the generic error
 * title.
 */
package de.rendavia.ui.model.errors

import androidx.annotation.StringRes
import de.rendavia.ems.ui.R

enum class ErrorType(
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
) {
    NO_INTERNET(R.string.ems_title_error, R.string.ems_error_message_no_network),
    NETWORK(R.string.ems_title_error, R.string.ems_error_message_network_connection),
    AUTH_EXPIRED(R.string.ems_title_error, R.string.ems_error_auth_expired_message),
    INVALID_CREDENTIALS(
        R.string.ems_title_error,
        R.string.ems_eos_account_login_failure_message
    ),
    MAINTENANCE(R.string.ems_error_title_maintenance, R.string.ems_error_message_maintenance),
    OTHER(R.string.ems_title_error, R.string.ems_error_message_unexpected)
}
