/*
 * Runs one browser round trip and hands the outcome back to its caller as an activity result. It
 * is first launched with extras built by makePortalIntent or makeRequestIntent, and on its first
 * onResume it starts the wrapped request intent and sets requestStarted. The redirect returns
 * through makeResponseIntent, which reuses the running instance, so onNewIntent swaps in the
 * redirect intent and the next onResume calls processResponse, which sets the result and finishes.
 * The request fields are written to the saved-instance bundle under the same keys as the launch
 * extras, so a recreated activity resumes waiting instead of relaunching the browser.
 */
package de.elnovel.mlogin.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.MAuthException
import de.elnovel.mlogin.commons.MAuthResponse

internal class MAuthBaseActivity : Activity() {

    companion object {
        private const val KEY_REQUEST_STARTED = "KEY_REQUEST_STARTED"
        private const val KEY_REQUEST_INTENT = "KEY_REQUEST_INTENT"
        private const val KEY_IS_PORTAL_REQUEST = "KEY_IS_PORTAL_REQUEST"
        private const val KEY_AUTH_STATE = "KEY_AUTH_STATE"
        private const val KEY_AUTH_CODE_CHALLENGE = "KEY_AUTH_CODE_CHALLENGE"

        /**
         * No state or challenge is stored here, so processResponse judges a portal request only by
         * its success query parameter.
         */
        fun makePortalIntent(context: Context, portalIntent: Intent): Intent {
            return Intent(context, MAuthBaseActivity::class.java).apply {
                putExtra(KEY_REQUEST_INTENT, portalIntent)
                putExtra(KEY_IS_PORTAL_REQUEST, true)
            }
        }

        /**
         * State and codeChallenge are kept so that onHandleAuthComplete can parse the redirect
         * with the challenge and compare the returned state. KEY_IS_PORTAL_REQUEST is left unset,
         * so it reads back as false.
         */
        fun makeRequestIntent(context: Context,
                              authIntent: Intent,
                              state: String,
                              codeChallenge: String): Intent {

            return Intent(context, MAuthBaseActivity::class.java).apply {
                putExtra(KEY_REQUEST_INTENT, authIntent)
                putExtra(KEY_AUTH_STATE, state)
                putExtra(KEY_AUTH_CODE_CHALLENGE, codeChallenge)
            }
        }

        /**
         * CLEAR_TOP together with SINGLE_TOP delivers this intent to the existing instance through
         * onNewIntent, so the stored requestStarted, state and challenge are still there when the
         * response is processed.
         */
        fun makeResponseIntent(context: Context, responseUri: Uri): Intent {
            return Intent(context, MAuthBaseActivity::class.java).apply {
                data = responseUri
                addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    /**
     * Assigned in readState from either the launch extras or the saved bundle.
     */
    private lateinit var requestIntent: Intent
    /**
     * Decides what onResume does: launch the request while false, or process a response once true.
     */
    private var requestStarted = false
    private var isPortalRequest = false
    private var authState = ""
    private var authCodeChallenge = ""

    private fun onHandleAuthCanceled() {
        setResult(Activity.RESULT_CANCELED, MAuthException.USER_CANCELED.toIntent())
    }

    /**
     * An error Uri is checked first, then the response is parsed, then its state is compared.
     * RESULT_OK is set only when all three steps pass.
     */
    private fun onHandleAuthComplete(uri: Uri) {
        // if there was an exception, pass back the exception
        MAuthException.fromOAuth2Uri(uri)?.apply {
            setResult(Activity.RESULT_CANCELED, toIntent())
            return
        }

        // got a response without exceptions, let's parse and verify
        val response = MAuthResponse.fromUri(uri, authCodeChallenge)

        // For example, a stored state "abc" and a returned state "abd" give STATE_MISMATCH, even
        // if the response itself parsed.
        if (this.authState != response.state) {
            // state does not match, cancel
            setResult(Activity.RESULT_CANCELED, MAuthException.STATE_MISMATCH.toIntent())
            return
        }

        setResult(Activity.RESULT_OK, response.toIntent())
    }

    private fun processResponse() {
        when (isPortalRequest) {
            true -> {
                // portal intent was started
                when (intent.data?.getQueryParameter("success")) {
                    "true" -> {
                        setResult(RESULT_OK)
                    }
                    else -> {
                        setResult(RESULT_CANCELED)
                    }
                }
            }
            else -> {
                // else try to parse token from intent data
                intent.data?.apply {
                    onHandleAuthComplete(this)
                } ?: kotlin.run {
                    onHandleAuthCanceled()
                }
            }
        }
        // Every branch finishes, so the result set above reaches the caller.
        finish()
    }

    /**
     * Absent boolean keys read as false and absent strings as "", but a missing request intent
     * makes the !! throw.
     */
    private fun readState(inState: Bundle?) {
        if (inState != null) {
            // activity is in state
            this.requestStarted = inState.getBoolean(KEY_REQUEST_STARTED)
            this.requestIntent = inState.getParcelable(KEY_REQUEST_INTENT)!!
            this.isPortalRequest = inState.getBoolean(KEY_IS_PORTAL_REQUEST)
            this.authState = inState.getString(KEY_AUTH_STATE, "")
            this.authCodeChallenge = inState.getString(KEY_AUTH_CODE_CHALLENGE, "")
        } else {
            // A null bundle here means the activity was started without any extras.
            finish()
        }
    }

    private fun startRequest() {
        try {
            // requestStarted is set only if startActivity returns normally. On
            // ActivityNotFoundException a toast is shown and the activity finishes without calling
            // setResult, so the caller receives the default RESULT_CANCELED.
            startActivity(requestIntent)
            requestStarted = true
        } catch (noBrowserException: ActivityNotFoundException) {
            Toast.makeText(this, resources.getString(R.string.alert_browser_not_found),
                           Toast.LENGTH_LONG).show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A first launch reads the extras. A recreation reads the saved bundle, which holds the
        // real requestStarted flag.
        readState(when (savedInstanceState) {
            null -> intent.extras
            else -> savedInstanceState
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes processResponse read the redirect Uri rather than the
        // original launch extras.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        when (requestStarted) {
            true -> {
                // is response, process and finish
                processResponse()
            }
            false -> {
                startRequest()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_REQUEST_STARTED, requestStarted)
        outState.putParcelable(KEY_REQUEST_INTENT, requestIntent)
        outState.putBoolean(KEY_IS_PORTAL_REQUEST, isPortalRequest)
        outState.putString(KEY_AUTH_STATE, authState)
        outState.putString(KEY_AUTH_CODE_CHALLENGE, authCodeChallenge)
    }
}
