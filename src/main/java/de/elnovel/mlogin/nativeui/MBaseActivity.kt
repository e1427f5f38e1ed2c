/*
 * Runs a native account screen flow inside one activity. It reads host, credentials, service name,
 * page styling and an access token from its launch intent, shows an overview fragment first, and
 * then swaps other fragments into one container with a back stack. Fragments use it to reach the
 * lazily built REST-backed services and to report failures through onHandleFailure. A 401 failure
 * with a channel listener present sends a token-expired message over MLoginChannel; the broadcast
 * reply either installs a new token and notifies the top fragment, or ends the activity. Each
 * onExit call sets RESULT_CANCELED with an MNativeException intent before finishing.
 */
package de.elnovel.mlogin.nativeui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import de.elnovel.mlogin.MAccessToken
import de.elnovel.mlogin.R
import de.elnovel.mlogin.commons.MAccessTokenEvent
import de.elnovel.mlogin.commons.MEvent
import de.elnovel.mlogin.commons.MNativePageConfig
import de.elnovel.mlogin.commons.MToken
import de.elnovel.mlogin.service.MAddressesService
import de.elnovel.mlogin.service.MBirthdateService
import de.elnovel.mlogin.service.MContactService
import de.elnovel.mlogin.service.MFailure
import de.elnovel.mlogin.service.MProfileService
import de.elnovel.mlogin.service.MRestService

/**
 * The lateinit state fields below are filled by readState in onCreate. Reading any of them before
 * that throws UninitializedPropertyAccessException.
 */
class MBaseActivity : AppCompatActivity() {

    lateinit var pageConfig: MNativePageConfig

    /**
     * Holds the current parsed token. It is replaced on each successful refresh and saved under
     * KEY_TOKEN.
     */
    lateinit var token: MToken

    lateinit var serviceName: String

    lateinit var host: String
    private lateinit var basicAuth: String

    /**
     * Counts 401-triggered refresh requests and only ever increases. The first three 401s request
     * a refresh; the fourth makes the count 4, which is greater than 3, so the activity exits with
     * TOKEN_EXPIRED.
     */
    private var numTokenRefreshes = 0

    /**
     * Stays null until setupChannel runs. Every use goes through ?., so calls made before that do
     * nothing.
     */
    private var loginChannel: MLoginChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_native)
        // A fresh launch reads the intent extras; a recreated activity reads the saved bundle
        // instead.
        if(savedInstanceState == null) {

            if(intent == null) {
                onExit(MNativeException.INTERNAL)
                return
            }

            if(intent.extras == null) {
                onExit(MNativeException.INTERNAL)
                return
            }

            // The launch intent carries no KEY_TOKEN, so on this path the token comes only from
            // KEY_ACCESS_TOKEN below.
            readState(intent.extras)

            // A null result from parsing ends the activity with INVALID_TOKEN.
            val token = MToken.fromAccessToken(intent.extras.getString(KEY_ACCESS_TOKEN))
            if(token == null) {
                onExit(MNativeException.INVALID_TOKEN)
                return
            } else {
                this.token = token
            }

            // The overview becomes the first named back stack entry. This lets
            // popBackStackToOverview return to it, and it lets popBackStack finish the activity
            // instead of leaving the container empty.
            loadFragmentWithReplace(MOverviewFragment.newInstance(), true,
                OVERVIEW_BACK_STACK_NAME
            )
        } else {
            readState(savedInstanceState)
            // readState has already assigned the token when the key is present; this reads it
            // again.
            token = savedInstanceState.getParcelable<MToken>(KEY_TOKEN)
        }

        // Runs on both paths, after state is loaded. CHAN_LISTENER is static, so it survives
        // recreation.
        setupChannel(CHAN_LISTENER)
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters on every destroy, including a configuration change; the next onCreate
        // registers again.
        loginChannel?.unregister(channelReceiver)
        // The static listener is cleared only when the activity is really finishing, not when it
        // is recreated.
        if(isFinishing) {
            CHAN_LISTENER = null
        }
    }

    /**
     * Null intents are ignored. Any event other than MAccessTokenEvent ends the activity, and
     * because the failure is null it maps to INTERNAL.
     */
    private val channelReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let { receivedIntent ->
                val event = MEvent.fromIntent(receivedIntent)
                if(event is MAccessTokenEvent) {
                    onHandleTokenRefreshed(event.accessToken)
                } else {
                    // The cast selects the MFailure? overload of onExit.
                    onExit(null as MFailure?)
                }
            }
        }
    }

    private fun setupChannel(listener: MLoginChannelListener?) {
        // Unregisters the old receiver before replacing the channel, so only one registration is
        // active.
        loginChannel?.unregister(channelReceiver)
        loginChannel = MLoginChannel(this, listener)
        loginChannel?.register(channelReceiver)
    }

    /**
     * Uses the same keys that readState reads, so a saved bundle can be fed straight back into it.
     */
    private fun saveState(bundle: Bundle) {
        bundle.putString(KEY_HOST, host)
        bundle.putString(KEY_BASIC_AUTH, basicAuth)
        bundle.putString(KEY_SERVICE_NAME, serviceName)
        bundle.putParcelable(KEY_PAGE_CONFIG, pageConfig)
        bundle.putParcelable(KEY_TOKEN, token)
    }

    private fun readState(bundle: Bundle) {
        host = bundle.getString(KEY_HOST)
        basicAuth = bundle.getString(KEY_BASIC_AUTH, "")
        serviceName = bundle.getString(KEY_SERVICE_NAME)
        pageConfig = bundle.getParcelable<MNativePageConfig>(KEY_PAGE_CONFIG)

        if (bundle.containsKey(KEY_TOKEN)) {
            token = bundle.getParcelable<MToken>(KEY_TOKEN)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.let { state -> saveState(state) }
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState?.let { state -> saveState(state) }
    }

    /**
     * Runs after onCreate and reassigns four of the same fields; it leaves the token alone.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if(savedInstanceState != null) {
            host = savedInstanceState.getString(KEY_HOST)
            basicAuth = savedInstanceState.getString(KEY_BASIC_AUTH)
            serviceName = savedInstanceState.getString(KEY_SERVICE_NAME)
            pageConfig = savedInstanceState.getParcelable<MNativePageConfig>(KEY_PAGE_CONFIG)
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Depends on pageConfig, which readState has already set.
        toolbar.setBackgroundColor(pageConfig.toolbarColor)
        toolbar.setTitleTextColor(pageConfig.toolbarTitleTextColor)
        toolbar.setSubtitleTextColor(pageConfig.toolbarSubTitleTextColor)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab?.setDisplayShowTitleEnabled(false)
        ab?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The Up arrow behaves the same as Back.
            android.R.id.home -> {
                popBackStack()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    fun setTitleName(title: CharSequence) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title
    }

    fun showProgressBar(show: Boolean) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        if(show) {
            if(progressBar.visibility != View.VISIBLE)
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    @JvmOverloads
    fun loadFragmentWithReplace(fragment: Fragment, withBackStack: Boolean, backStackName: String? = null) {
        val tx = supportFragmentManager.beginTransaction()
        tx.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left, R.anim.slide_from_left, R.anim.slide_to_right)
        tx.replace(R.id.fragment_container, fragment)
        if(withBackStack) {
            tx.addToBackStack(backStackName)
        }
        tx.commit()
        // Running the transaction now means the fragment manager's list already holds the new
        // fragment when the method returns. The options menu is then rebuilt for it.
        supportFragmentManager.executePendingTransactions()
        invalidateOptionsMenu()
    }

    fun popBackStackToOverview() {
        // A flags value of 0 pops every entry above the overview and keeps the overview itself.
        supportFragmentManager.popBackStack(OVERVIEW_BACK_STACK_NAME, 0)
    }

    fun popBackStack() {
        // A count of 1 means only the overview is left, so the activity finishes.
        if(supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    fun onHandleFailure(failure: MFailure?) {
        // A refresh is attempted only for a 401 with a listener attached. A null failure goes to
        // onExit and becomes INTERNAL.
        if(failure?.statusCode == 401
            && loginChannel?.hasListener() == true) {

                numTokenRefreshes++

                if(numTokenRefreshes > 3) {
                    onExit(MNativeException.TOKEN_EXPIRED)
                } else {
                    onHandleRefreshToken(failure)
                }
        } else {
            onExit(failure)
        }
    }

    private fun onHandleRefreshToken(failure: MFailure?) {
        showProgressBar(true)
        // Sends the current access token. The reply arrives through channelReceiver, which calls
        // onHandleTokenRefreshed.
        loginChannel?.sendTokenExpired(MAccessToken(accessToken = token.accessToken))
    }

    private fun onHandleTokenRefreshed(accessToken: MAccessToken) {
        val token = MToken.fromAccessToken(accessToken.accessToken)
        if (token == null) {
            onExit(MNativeException.INVALID_TOKEN)
        } else {
            this.token = token
            // Only the first MBaseFragment found by getTopFragment is told to retry.
            getTopFragment()?.onTokenRefreshed()
        }
    }

    private fun onExit(exception: MNativeException) {
        setResult(Activity.RESULT_CANCELED, exception.toIntent())
        finish()
    }
    private fun onExit(failure: MFailure?) {
        // An error that is not an MNativeException, or a missing one, becomes INTERNAL.
        val exception = (failure?.error as? MNativeException) ?: MNativeException.INTERNAL
        onExit(exception)
    }

    /**
     * Returns the first MBaseFragment in the fragment manager's list order; the return inside
     * forEach exits the whole function.
     */
    private fun getTopFragment(): MBaseFragment? = supportFragmentManager.fragments.let { list ->
        list.forEach { item ->
            if(item is MBaseFragment)
                return item
        }
        null
    }

    override fun onBackPressed() {
        popBackStack()
    }

    /**
     * Does nothing when no view has focus.
     */
    fun hideSoftkeyboard() {
        this.getCurrentFocus()?.let { view ->
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    companion object {
        private const val KEY_SERVICE_NAME = "KEY_SERVICE_NAME"
        private const val KEY_HOST = "KEY_HOST"
        private const val KEY_BASIC_AUTH = "KEY_BASIC_AUTH"
        private const val KEY_SSL_CHECK = "KEY_SSL_CHECK"
        private const val KEY_ACCESS_TOKEN = "KEY_ACCESS_TOKEN"
        private const val KEY_TOKEN = "KEY_TOKEN"
        private const val KEY_PAGE_CONFIG = "KEY_PAGE_CONFIG"
        private const val OVERVIEW_BACK_STACK_NAME = "OVERVIEW_BACK_STACK_NAME"

        /**
         * Shared by every instance of the activity. It is passed into each MLoginChannel and
         * cleared when a finishing instance is destroyed.
         */
        var CHAN_LISTENER: MLoginChannelListener? = null

        /**
         * Builds the launch intent under the keys that onCreate and readState expect.
         */
        fun makeIntent(context: Context,
                       serviceName: String,
                       host: String,
                       basicAuth: String,
                       sslCheck: Boolean,
                       accessToken: String,
                       pageConfig: MNativePageConfig) =
            Intent(context, MBaseActivity::class.java)
                .putExtra(KEY_SERVICE_NAME, serviceName)
                .putExtra(KEY_HOST, host)
                .putExtra(KEY_BASIC_AUTH, basicAuth)
                .putExtra(KEY_SSL_CHECK, sslCheck)
                .putExtra(KEY_ACCESS_TOKEN, accessToken)
                .putExtra(KEY_PAGE_CONFIG, pageConfig)
    }


    /**
     * One REST service is shared by all four services and created on first use.
     */
    private val restService: MRestService by lazy { MRestService(true) }

    /**
     * Lazy creation of service
     */
    val addressService: MAddressesService by lazy {
        // Being lazy, the service reads host and basicAuth only on first access, which must come
        // after onCreate has loaded them.
        MAddressesService(
            host,
            basicAuth,
            restService
        )
    }

    val profileService: MProfileService by lazy {
        MProfileService(
            host,
            basicAuth,
            restService
        )
    }

    val birthdateService: MBirthdateService by lazy {
        MBirthdateService(
            host,
            basicAuth,
            restService
        )
    }

    val contactService: MContactService by lazy {
        MContactService(
            host,
            basicAuth,
            restService
        )
    }

}
