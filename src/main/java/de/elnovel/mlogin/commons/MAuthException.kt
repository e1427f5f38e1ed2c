/*
 * An error value for the login flow that travels between the activity and its caller as Intent
 * extras. It is created from the error query parameters of an OAuth2 redirect or taken from the
 * fixed local instances, and toIntent and fromIntent use the same keys so it can make a round
 * trip.
 */
package de.elnovel.mlogin.commons

import android.content.Intent
import android.net.Uri

class MAuthException private constructor(
        val errType: Type,
        val errorDescription: String? = null,
        private val errorUri: String? = null) {

    /**
     * desc holds the error code as it appears in the redirect's error parameter. The last three
     * entries are local conditions and share "-" as their desc.
     */
    enum class Type(internal val desc: String) {
        INVALID_REQUEST("invalid_request"),
        UNAUTHORIZED_CLIENT("unauthorized_client"),
        ACCESS_DENIED("access_denied"),
        UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type"),
        INVALID_SCOPE("invalid_scope"),
        SERVER_ERROR("server_error"),
        TEMPORARILY_UNAVAILABLE("temporarily_unavailable"),

        USER_CANCELED("-"),
        STATE_MISMATCH("-"),
        UNKNOWN("-");
    }

    companion object {
        private const val PARAM_ERROR = "error"
        private const val PARAM_ERROR_DESCRIPTION = "error_description"
        private const val PARAM_ERROR_URI = "error_uri"

        private const val KEY_TYPE = "error"
        private const val KEY_ERROR_DESCRIPTION =
                "error_description"
        private const val KEY_ERROR_URI = "error_uri"

        /**
         * These shared instances carry neither a description nor a Uri.
         */
        val USER_CANCELED = MAuthException(errType = Type.USER_CANCELED)
        val STATE_MISMATCH = MAuthException(errType = Type.STATE_MISMATCH)

        fun fromIntent(intent: Intent): MAuthException {
            // The cast requires a Type extra, so an intent that was not produced by toIntent
            // throws here.
            val type = intent.getSerializableExtra(KEY_TYPE) as Type
            val errorDescription: String? = intent.getStringExtra(KEY_ERROR_DESCRIPTION)
            val errorUri: String? = intent.getStringExtra(KEY_ERROR_URI)
            return MAuthException(type, errorDescription, errorUri)
        }

        fun fromOAuth2Uri(uri: Uri): MAuthException? {
            // Null is returned only when the error parameter is absent. Otherwise,
            // error=access_denied maps to ACCESS_DENIED, and an unrecognised code such as
            // error=foo maps to UNKNOWN.
            if (!uri.queryParameterNames.contains(PARAM_ERROR)) {
                return null
            }
            val type = uri.getQueryParameter(PARAM_ERROR)
            val errorDescription: String? = uri.getQueryParameter(PARAM_ERROR_DESCRIPTION)
            val errorUri: String? = uri.getQueryParameter(PARAM_ERROR_URI)

            return MAuthException(
                    Type.values().find { it.desc == type } ?: Type.UNKNOWN,
                    errorDescription,
                    errorUri)
        }
    }

    fun toIntent(): Intent {
        val intent = Intent()

        // Type is an enum and therefore Serializable. Null description or Uri values are stored as
        // null extras and read back as null.
        intent.putExtra(KEY_TYPE, errType)
        intent.putExtra(KEY_ERROR_DESCRIPTION, errorDescription)
        intent.putExtra(KEY_ERROR_URI, errorUri)

        return intent
    }

    /**
     * Produces "TYPE description uri", with absent parts left empty, so USER_CANCELED renders as
     * "USER_CANCELED" followed by two spaces.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(errType)
                .append(" ")
                .append(errorDescription ?: "")
                .append(" ")
                .append(errorUri ?: "")

        return sb.toString()
    }
}
