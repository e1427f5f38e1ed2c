package de.elnovel.mlogin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import de.elnovel.mlogin.activity.MAuthBaseActivity
import de.elnovel.mlogin.auth.MAuthCustomTabIntentBuilder
import de.elnovel.mlogin.auth.MAuthIntentBuilder
import de.elnovel.mlogin.base64.MBase64Coder
import de.elnovel.mlogin.base64.MBase64UrlSafeCoderImpl
import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.mlogin.commons.MOAuthPageConfig
import de.elnovel.mlogin.native_.MLoginDialogFragment
import de.elnovel.mlogin.pkce.MPKCE
import de.elnovel.mlogin.pkce.MPKCEImpl
import de.elnovel.mlogin.rand.MRandomGenerator
import de.elnovel.mlogin.rand.MSecRandomGenerator
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.Locale

/**
 * By default the PKCE helper is built from the same random generator as the state. A custom
 * generator therefore drives both.
 */
class MLoginService @JvmOverloads constructor(
    private val host: String,
    private val clientId: String,
    private val redirectUri: String,
    private val basicAuth: String?,
    var loggedInMLoginUserId: String? = null,
    private val idVerificationRedirectUri: String? = null,
    private val authIntentBuilder: MAuthIntentBuilder = MAuthCustomTabIntentBuilder(),
    private val randomGenerator: MRandomGenerator = MSecRandomGenerator(),
    private val base64Coder: MBase64Coder = MBase64UrlSafeCoderImpl(),
    private val pkce: MPKCE = MPKCEImpl(randomGenerator),
    var prefilledUsername: String? = null,
) {

    /**
     * @param config Represents MLogin service configuration.
     * @param clientId The identifier (client_id) that MLogin requires. It is configured by the
     * responsible service or team for the respective MLogin environment.
     * It is usually a UUID, e.g. `00000000-0000-0000-0000-000000000000`.
     * @param redirectUri The redirect URI that MLogin requires. It is defined in the
     * AndroidManifest.xml, to receive this redirect. It's a scheme, e.g.: `example://sdk-callback`.
     * @param loggedInMLoginUserId MLogin user id of the user that is currently logged in to the app.
     */
    @JvmOverloads
    constructor(
        config: MLoginConfiguration,
        clientId: String,
        redirectUri: String,
        loggedInMLoginUserId: String? = null,
        idVerificationRedirectUri: String? = null,
        prefilledUsername: String? = null,
    ) : this(
        host = config.host,
        clientId = clientId,
        redirectUri = redirectUri,
        basicAuth = config.basicAuth,
        loggedInMLoginUserId = loggedInMLoginUserId,
        idVerificationRedirectUri = idVerificationRedirectUri,
        prefilledUsername = prefilledUsername
    )

    companion object {
        /**
         * Returns the version of the library
         */
        fun getVersion(): String {
            return "3.5.0"
        }
    }

    private fun generateRandomState(): String {
        // 16 random bytes become 22 Base64 characters, or 24 if the coder pads. Each call gives a
        // fresh value, so no two auth intents share a state.
        return String(base64Coder.encode(randomGenerator.randBytes(16)))
    }

    private fun makeAuthIntent(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig): Intent {
        // An empty scope list gives "", so no scope parameter is sent.
        val scopes = request.scopes.joinToString(" ")
        // The state sent to the server is prefix + random + suffix. The same full string goes to
        // MAuthBaseActivity below, so the caller's prefix and suffix come back around the random
        // part.
        val state = request.statePrefix + generateRandomState() + request.stateSuffix

        // A new PKCE pair is made per intent. Only the challenge goes into the URI; the verifier
        // travels inside the returned intent with the state.
        val codeChallenge = pkce.makeCodeChallenge()
        val uri = makeRequestUri(
            request.sso, request.locale,
            request.loginAction, scopes, "code",
            state, codeChallenge.challenge, codeChallenge.challengeMethod
        )

        val intent = authIntentBuilder.build(context, pageConfig).also {
            it.data = uri
        }

        if (!basicAuth.isNullOrEmpty()) {
            // The browser headers extra is a bundle of header name to value. A browser that
            // honours it sends Basic auth on the first page load. When basicAuth is null or empty,
            // no header is added.
            Bundle().apply { putString("Authorization", "Basic $basicAuth") }.also {
                intent.putExtra("com.android.browser.headers", it)
            }
        }

        return MAuthBaseActivity.makeRequestIntent(context, intent, state, codeChallenge.verifier)
    }

    /**
     * @param pageConfig Optional page options. Allows to set a custom title or a custom close
     * button icon.
     * @throws Exception Failed to create OAuth uri (idVerificationRedirectUri was not passed)
     */
    @Suppress("unused")
    @JvmOverloads
    @Throws(Exception::class)
    fun makeDriversLicenseVerificationIntent(context: Context, pageConfig: MOAuthPageConfig? = null): Intent {
        // This check runs before any URI is built, so no intent exists without a verification
        // redirect.
        if (idVerificationRedirectUri == null) {
            throw Exception("'idVerificationRedirectUri' MUST be set when calling makeDriversLicenseVerificationIntent!")
        }

        val additionalParams = mapOf(
                "id_verification_client_id" to clientId,
                "id_verification_redirect_uri" to idVerificationRedirectUri
        )

        return makePortalIntent(context, "driver-licence-direct-verification", pageConfig, additionalParams)
    }

    /**
     * @param pageConfig Optional page options. Allows to set a custom title or a custom close
     * button icon.
     *
     * @param methodId ID for SWM to identify your payment method
     * @param payeeId ID for SWM to identify you
     */
    @Suppress("unused")
    @JvmOverloads
    fun makeGrantSepaMandateIntent(context: Context, methodId: String, payeeId: String, pageConfig: MOAuthPageConfig? = null): Intent {
        val additionalParams = mapOf("method_id" to methodId, "payee_id" to payeeId)

        return makePortalIntent(context, "grantmandate", pageConfig, additionalParams)
    }

    /**
     * @param pageConfig Optional page options. Allows to set a custom title or a custom close
     * button icon.
     *
     * @param payeeId MLDP payee id to translate into the MLogin user id
     */
    @Suppress("unused")
    @JvmOverloads
    fun makePaymentMethodsOverviewIntent(context: Context, payeeId: String, pageConfig: MOAuthPageConfig? = null): Intent {
        val additionalParams = mapOf("payee_id" to payeeId)

        return makePortalIntent(context, "paymentmethods", pageConfig, additionalParams)
    }

    /**
     * @param pageConfig Optional page options. Allows to set a custom title or a custom close
     * button icon.
     */
    @Suppress("unused")
    @JvmOverloads
    fun makePortalOverviewIntent(context: Context, pageConfig: MOAuthPageConfig? = null): Intent {

        // Set empty list of additional params, there are no additional params for this flow
        val additionalParams = emptyMap<String, String>()

        return makePortalIntent(context, "profile", pageConfig, additionalParams)
    }

    /**
     * Returns the intent that opens the according portal site. The portal URL looks like this:
     * [host]/portal/mobilesdk/[portalUriSuffix]?done_redirect_uri=[redirectUri]
     *
     * Params:
     *
     * `portalUriSuffix`: The path suffix that follows the `mobilesdk/`. E.g.,
     * for a path `/portal/mobilesdk/foo` it would be `foo`
     *
     * `pageConfig`: Optional page options. Allows to set a custom title
     * or a custom close button icon.
     * @param additionalParams Set of additional request params which are specific for the portal
     * site.
     */
    private fun makePortalIntent(context: Context, portalUriSuffix: String, pageConfig: MOAuthPageConfig?, additionalParams: Map<String, String>): Intent {
        // With no page config given, portal pages open without a title.
        val config = pageConfig ?: MOAuthPageConfig.Builder().withTitle(false).build()

        // appendPath encodes each segment, so a suffix with "/" stays one path segment.
        val uriBuilder = Uri.parse(host).buildUpon().appendPath("portal").appendPath("mobilesdk").appendPath(portalUriSuffix)
                .appendQueryParameter("done_redirect_uri", redirectUri)
                // Pass client id
                .appendQueryParameter("client_id", clientId)

        // Pass user id of the logged-in user if known
        loggedInMLoginUserId?.let { uriBuilder.appendQueryParameter("user_id", it) }

        // Pass prefilled username if set
        prefilledUsername?.let { uriBuilder.appendQueryParameter("username", it) }

        // Pass additional params
        additionalParams.forEach { (key, value) -> uriBuilder.appendQueryParameter(key, value) }

        val uri = uriBuilder.build()

        val intent = authIntentBuilder.build(context, config).also { it.data = uri }

        if (!basicAuth.isNullOrEmpty()) {
            Bundle().apply { putString("Authorization", "Basic $basicAuth") }.also {
                intent.putExtra("com.android.browser.headers", it)
            }
        }

        return MAuthBaseActivity.makePortalIntent(context, intent)
    }

    /**
     * Params:
     *
     * `sso`: Skip screen for user input if session exists.
     *
     * `locale`: Locale of the login page
     *
     * `loginAction`: Transfer user directly to register area in MLogin
     *
     * `scopes`: Space-separated list of requested scopes
     *
     * `responseType`: Defines which type of authentication code will be delivered
     *
     * `state`: A string which helps to preserve the state between request and response
     *
     * `codeChallenge`: A PKCE code challenge
     *
     * `codeChallengeMethod`: A PKCE code challenge method
     *
     * `additionalParams`: Simple key-value pairs to add to the resulting [Uri]'s query string
     */
    private fun makeRequestUri(
        sso: Boolean,
        locale: String,
        loginAction: String,
        scopes: String,
        responseType: String,
        state: String,
        codeChallenge: String,
        codeChallengeMethod: String,
        additionalParams: Map<String, String> = emptyMap(),
    ): Uri {

        // The host is joined by plain string concatenation here, so a host ending in "/" yields
        // "//auth". The portal path uses appendPath instead.
        val builder = Uri.parse("$host/auth/oauth2/realms/root/realms/customers/authorize")
            .buildUpon()
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)

        // Every optional value below is left out of the query when empty, rather than sent as an
        // empty parameter.
        loggedInMLoginUserId?.let { builder.appendQueryParameter("user_id", it) }
        if (scopes.isNotEmpty()) {
            builder.appendQueryParameter("scope", scopes)
        }
        if (responseType.isNotEmpty()) {
            builder.appendQueryParameter("response_type", responseType)
        }
        if (state.isNotEmpty()) {
            builder.appendQueryParameter("state", state)
        }
        if (codeChallenge.isNotEmpty()) {
            builder.appendQueryParameter("code_challenge", codeChallenge)
        }
        if (codeChallengeMethod.isNotEmpty()) {
            builder.appendQueryParameter("code_challenge_method", codeChallengeMethod)
        }
        // When sso is false, prompt=login makes the login screen appear even if a session exists.
        if (!sso) {
            builder.appendQueryParameter("prompt", "login")
        }
        if (locale.isNotEmpty()) {
            builder.appendQueryParameter("locale", locale)
        }
        if (loginAction.isNotEmpty()) {
            builder.appendQueryParameter("login_action", loginAction)
        }

        // appendQueryParameter never replaces a key. An extra key equal to a fixed one, such as
        // client_id, is sent twice.
        additionalParams.forEach { (key, value) -> builder.appendQueryParameter(key, value) }

        return builder.build()
    }

    private fun warnIfWrongErrorCategory(errorCategory: String) {
        // Locale.ROOT keeps the comparison independent of the device language. For example,
        // "RECOVERABLE" matches even under a Turkish locale.
        if (errorCategory.lowercase(Locale.ROOT) != "recoverable") {
            Log.e("M-Login", "Given error is not 'recoverable' but $errorCategory !")
            Log.e("M-Login", "The portal will be opened but no proper recovery will work out")
        }
    }

    fun makeLoginDialog() = MLoginDialogFragment()

    /**
     * Builds the intent used to authenticate against the M-Login service provided scopes.
     *
     * @param context The current context.
     * @param request Authentication request.
     * @param pageConfig Page options. Allows to set a custom title or a custom close
     * button icon.
     */
    fun makeLoginIntent(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig): Intent {
        return makeAuthIntent(context, request, pageConfig)
    }

    /**
     * Open the recovery portal from a recoverable error.
     *
     * @param context The current context
     *
     * @param recoverableErrorPayload Payload of the error that shall be recovered
     *
     * @param pageConfig Optional page options. Allows to set a custom title
     * or a custom close button icon.
     */
    fun makePayAuthorizationErrorRecoveryIntent(context: Context, recoverableErrorPayload: String, pageConfig: MOAuthPageConfig? = null): Intent {
        // A LinkedHashMap keeps insertion order, so the query lists error first and then the
        // details keys in the order the JSON iterator yields them.
        val additionalParams = LinkedHashMap<String, String>()

        try {
            val errorJson = JSONObject(recoverableErrorPayload)

            // getString throws when "error" is missing, which skips all remaining steps, and the
            // portal opens with no extra parameters.
            val errorTitle = errorJson.getString("error")
            additionalParams["error"] = errorTitle

            // optString yields "" for a missing category, which also triggers the warning.
            val errorCategory = errorJson.optString("error_category")
            warnIfWrongErrorCategory(errorCategory)

            // A missing "details" object throws after "error" was stored, so only the error
            // parameter is sent.
            val detailsJson = errorJson.getJSONObject("details")
            for (key in detailsJson.keys()) {
                // optString turns numbers and nested objects into their string form, so every
                // value fits the query string.
                val value = detailsJson.optString(key)
                additionalParams[key] = value
            }
        } catch (e: JSONException) {
            // Invalid or partial JSON never stops the flow. Whatever was collected so far is still
            // passed to the portal.
            Log.e("M-Login", "Given error payload ($recoverableErrorPayload) is not valid JSON: $e")
            Log.e("M-Login", "The portal will be opened but no proper recovery will work out.")
        }

        return makePortalIntent(context, "recover-pay-authorization-error", pageConfig, additionalParams)
    }

    /**
     * Builds the intent used to register a new M-Login user.
     *
     * @param context The current context.
     * @param request Authentication request.
     * @param pageConfig Page options. Allows to set a custom title or a custom close
     * button icon.
     */
    fun makeRegisterIntent(context: Context, request: MAuthRequest, pageConfig: MOAuthPageConfig): Intent {
        // Only these fields are copied from the caller's request. Any login action the caller set
        // is replaced by "signup".
        val signUpRequest = MAuthRequest.Builder().apply {
                withLocale(request.locale)
                withLoginAction("signup")
                withSSO(request.sso)
                withScopes(request.scopes)
                withStatePrefix(request.statePrefix)
                withStateSuffix(request.stateSuffix)
        }.build()

        return makeAuthIntent(context, signUpRequest, pageConfig)
    }
}
