package de.elnovel.mlogin.commons

import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * This class represents the result from an OAuth2 midstream authentication request.
 */
class MAuthResponse(
    /**
     * Get the authorization code value included in the OAuth2 midstream authentication.
     */
    val authCode: String,
    /**
     * Get the redirect URI used in the OAuth2 midstream authentication request.
     */
    private val redirectUri: String,
    /**
     * Get the state value included in the OAuth2 midstream authentication.
     */
    val state: String,
    /**
     * Get the PKCE code verifier included in the OAuth2 midstream authentication.
     */
    val codeVerifier: String
) {

    /**
     * Pairs with fromIntent. The extra keys written here must stay the same as the ones read
     * there.
     */
    internal fun toIntent(): Intent {
        val intent = Intent()
        intent.putExtra(KEY_AUTH_CODE, authCode)
        intent.putExtra(KEY_REDIRECT_URI, redirectUri)
        intent.putExtra(KEY_STATE, state)
        intent.putExtra(KEY_CODE_VERIFIER, codeVerifier)
        return intent
    }

    override fun toString(): String {
        return "MAuthResponse(authCode='$authCode', redirectUri='$redirectUri', state='$state', codeVerifier='$codeVerifier')"
    }


    companion object {
        private const val PARAM_AUTH_CODE = "code"

        private const val PARAM_STATE = "state"

        private const val KEY_AUTH_CODE = "KEY_AUTH_CODE"

        private const val KEY_REDIRECT_URI = "KEY_REDIRECT_URI"

        private const val KEY_STATE = "KEY_STATE"

        /**
         * Both directions use this constant, so the string only has to match between whoever
         * writes and whoever reads the intent.
         */
        private const val KEY_CODE_VERIFIER = "KEY_CODE_CHALLENGE"

        /**
         * Create [MAuthResponse] object from an Intent.
         *
         * @param intent The intent with the serialized response data.
         */
        fun fromIntent(intent: Intent): MAuthResponse {
            val authCode: String? = intent.getStringExtra(KEY_AUTH_CODE)
            val redirectUri: String? = intent.getStringExtra(KEY_REDIRECT_URI)
            val state: String? = intent.getStringExtra(KEY_STATE)
            val codeVerifier: String? = intent.getStringExtra(KEY_CODE_VERIFIER)
            // Missing extras are only logged here. The !! below then throws NullPointerException,
            // so any intent not built by toIntent fails right at this call.
            if (authCode == null || redirectUri == null || state == null || codeVerifier == null) {
                Log.w("M-Login", "Could *NOT* load complete field set! Will crash when accessed!")
            }
            return MAuthResponse(authCode!!, redirectUri!!, state!!, codeVerifier!!)
        }


        /**
         * Create [MAuthResponse] object from provided [uri] and [codeVerifier] strings.
         * For internal use.
         *
         * @param uri The URI with redirected response data.
         * @param codeVerifier The PKCE code verifier.
         */
        @Suppress("USELESS_ELVIS")
        internal fun fromUri(uri: Uri, codeVerifier: String): MAuthResponse {
            // Absent query parameters become placeholder strings rather than null, so callers
            // cannot detect a missing code or state by a null check.
            val authCode = uri.getQueryParameter(PARAM_AUTH_CODE) ?: "missingCode"
            val state = uri.getQueryParameter(PARAM_STATE) ?: "missingState"
            // Only the URI path is kept as redirectUri, without scheme, host or query. path!!
            // throws when the URI has no path.
            return MAuthResponse(authCode, uri.path!!, state, codeVerifier)
        }
    }
}
