/*
 * Connects one host activity to the ValviNor ticketing library by implementing the scope,
 * permission, login-view and system callbacks the library calls back into. System and messaging
 * calls go to default handlers, permissions go to the injected permission handler, and login,
 * registration, profile and payment screens go through an MLoginIntegrator that reports back
 * through onLoginSuccessful and onLoginError. Location comes from the app's LocationTracker, whose
 * updates flow through one shared listener to whatever callback the library set in
 * onGpsPositionUpdate. initialize must run before the library is used, since it registers the
 * launchers, hands this scope to ValviNor and attaches the tracker.
 */
package app.valvinor

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickIntegratorActivityScope
import de.elnovel.mobitick.api.MobitickMessagingHandler
import de.elnovel.mobitick.api.MobitickPermissionHandler
import de.elnovel.mobitick.api.MobitickPermissions
import de.elnovel.mobitick.api.MobitickScreen
import de.elnovel.mobitick.api.MobitickSystemHandler
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.integration.DefaultMobitickMessagingHandler
import de.elnovel.mobitick.integration.DefaultMobitickPermissionHandler
import de.elnovel.mobitick.integration.DefaultMobitickSystemHandler
import de.elnovel.mobitick.integration.MLoginIntegrator
import de.elnovel.mobitick.integration.MLoginView
import de.elnovel.mobitick.integration.MLoginViewModel
import de.elnovel.mobitick.integration.bitmap
import de.elnovel.mobitick.integration.openCustomerPortal
import de.elnovel.mobitick.integration.openEmail
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.view.product.attributes.station.StationSearchContext
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import app.helpers.LocationPermissionHelper
import kotlinx.coroutines.launch
import app.listeners.LocationListener
import location.tracking.LocationTracker
import timber.log.Timber
import navigation.ScreenNavigator
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Every optional callback and the drawer provider may be absent, and each feature that uses one
 * silently does nothing in that case.
 */
internal class ActivityMobitickScope(
    private val activity: AppCompatActivity,
    private val refreshNavigationDrawer: (() -> Unit)? = null,
    private val showGpsButtonOnMapFragment: (() -> Unit)? = null,
    private val showMapFragment: ((
        initialLatitude: Double?,
        initialLongitude: Double?,
        onSelectStation: (String) -> Unit
    ) -> Unit)? = null,
    private val useLocationManager: Boolean = false,
    private val permissionHandler: DefaultMobitickPermissionHandler = DefaultMobitickPermissionHandler(),
    private val drawerProvider: (() -> androidx.drawerlayout.widget.DrawerLayout?)? = null
) : MobitickIntegratorActivityScope,
    MobitickSystemHandler by DefaultMobitickSystemHandler(activity),
    MobitickPermissionHandler,
    MobitickMessagingHandler by DefaultMobitickMessagingHandler(),
    MLoginView {

    private var locationHelper: LocationTracker? = null
    /**
     * A null location is dropped, and fixes are also discarded until onGpsPositionUpdate has set
     * gpsCallback.
     */
    private val locationListener = LocationListener { location ->
        if (location == null) {
            return@LocationListener
        }
        gpsCallback?.invoke(GeoPosition(location.latitude, location.longitude))
    }

    /**
     * Scoped to the activity, so the view model is shared with anything else in the activity that
     * asks for MLoginViewModel.
     */
    private val loginViewModel: MLoginViewModel by activity.viewModels()

    private var gpsCallback: ((GeoPosition) -> Unit)? = null

    /**
     * Passes this scope as the MLoginView, so results of the login flows come back to onLoginError
     * and onLoginSuccessful below.
     */
    private val loginIntegrator = MLoginIntegrator(
        this,
        loginViewModel,
        HostAppDto.MVG_FAHRINFO,
        "P",
        "YOUR_CLIENT_ID",
        "com.example.ticketing:/oauth2redirect",
        "HandyTicket"
    )

    override fun onLoginError(throwable: Throwable?, canceled: Boolean) {
        if (!canceled) {
            Toast.makeText(activity, R.string.loginFailed, Toast.LENGTH_LONG).show()
        }
        // Only the cause is reported: a throwable with no cause, or a null one, produces no crash
        // log, while the toast still depends solely on canceled.
        throwable?.cause?.let {
            logNonFatalError(it, mapOf("type" to "login error"))
        }
    }

    fun isCrashReportingEnabled(): Boolean {
        return AppPreferences.isFabricEnabled(activity)
    }

    override fun currentPermissionState(permission: String): MobitickPermissions {
        return permissionHandler.currentPermissionState(permission)
    }

    override suspend fun requestPermissions(permissions: Array<String>): Map<String, MobitickPermissions> {
        return permissionHandler.requestPermissions(permissions)
    }

    override suspend fun requestNotificationPermissions(): MobitickPermissions {
        return permissionHandler.requestNotificationPermissions()
    }

    override fun googlePayIsAvailable(): Boolean {
        // Google Pay is not supported
        return false
    }

    override fun googlePayAuthorize(priceInCent: Int, callback: (String?) -> Unit) {
        // Google Pay is not supported
    }

    override fun getPositionPermissions(): MobitickPermissions {
        // Reports DENIED whenever no tracker is attached, for example when useLocationManager is
        // false, whatever the system permission actually is.
        return if (locationHelper?.hasLocationPermission(activity) == true) {
            MobitickPermissions.ALLOWED
        } else MobitickPermissions.DENIED
    }

    override fun getScreenshot(): Bitmap {
        // Taking rootView of the content view captures the whole window hierarchy, not just the
        // activity layout.
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        return rootView.bitmap
    }

    override fun gpsPosition(): GeoPosition? {
        // Null when no tracker is attached or the tracker has no location yet.
        return locationHelper?.getLocation()?.let { loc ->
            GeoPosition(loc.latitude, loc.longitude)
        }
    }

    /**
     * Runs only in the release flavor, and any exception from the clipboard write is swallowed so
     * the screen still opens.
     */
    private fun clearSessionData() {
        if (isBuildFlavor("release")) {
            try {
                "".copyToClipboard(activity)
            } catch (_: Exception) {
            }
        }
    }

    override fun openCustomerPortal() {
        activity.openCustomerPortal(false)
    }

    override fun openDelete(userId: String, userName: String?) {
        loginIntegrator.showPortalOverview(activity, userId, userName)
    }

    override fun openLogin() {
        clearSessionData()
        loginIntegrator.showLogin(activity)
    }

    override fun openLoginDialog(message: String): Boolean {
        return false
    }

    override fun openMobitick() {
        ScreenNavigator.openMobileTicketingOptions(activity)
    }

    override fun openPayment(userId: String, userName: String?) {
        clearSessionData()
        loginIntegrator.showPaymentMethodsOverview(activity, userId, userName)
    }

    override fun openProfile(userId: String, userName: String?) {
        clearSessionData()
        loginIntegrator.showPortalOverview(activity, userId, userName)
    }

    override fun openRegister() {
        clearSessionData()
        loginIntegrator.showRegister(activity)
    }

    override fun showPaymentRecoverableError(recoveryJson: String) {
        loginIntegrator.showPaymentRecoverableError(activity, recoveryJson)
    }

    override fun openStationSearch(stationSearchContext: StationSearchContext): Boolean {
        return false
    }

    override fun openMap(
        initialLatitude: Double?,
        initialLongitude: Double?,
        onSelectStation: (String) -> Unit
    ) {
        showMapFragment?.invoke(initialLatitude, initialLongitude, onSelectStation)
    }

    override fun onScreenChanged(screen: MobitickScreen) {
        // no op
    }

    override fun onFinishedMTAppOnboarding() {
        // no op
    }

    override fun onSuccessfullBuy(productGroupIds: List<String>) {
        Timber.i("Successfull Buy: $productGroupIds")
    }

    override fun onCartUpdate(count: Int) {
        // no op
    }

    override fun sendEmail(subject: String, body: String, email: String, attachment: Uri?) {
        activity.openEmail(subject, body, email, attachment)
    }

    fun initialize() {
        if (useLocationManager) {
            // The tracker is stored even before the listener is added; if the app returns no
            // tracker, locationHelper stays null and every location method here becomes a no-op.
            activity.getApp().locationTracker.also { locationHelper = it }
                ?.addListener(locationListener)
        }

        // Both launchers are registered before the scope is handed to ValviNor, so any
        // callback it triggers can already use them.
        permissionHandler.registerLauncher(activity)

        loginIntegrator.registerLauncher(activity)

        // Must follow both registerLauncher calls, as the comment above explains.
        ValviNor.configureActivityScope(activity, this)

        // Open the login if the intent asks for it and no user is authenticated.
        val extras =
            activity.intent.extras?.get(ScreenNavigator.GeneralExtras.extrasKey) as Bundle?
        if (extras?.getBoolean(ScreenNavigator.GeneralExtras.ValviNorExtras.mloginKey) == true) {
            // Runs on the activity's lifecycle scope, so the session check and the login are
            // cancelled if the activity is destroyed first.
            activity.lifecycleScope.launch {
                val isLoggedIn = ValviNor.authService.getSession().isAuthenticated
                if (!isLoggedIn) {
                    openLogin()
                }
            }
        }
    }

    /**
     * Only detaches this listener; the tracker keeps requesting updates for any other listeners.
     */
    fun stopLocationUpdates() {
        locationHelper?.removeListener(locationListener)
    }

    /**
     * Unlike stopLocationUpdates, this also stops the tracker's own requests.
     */
    fun resetLocationUpdates() {
        locationHelper?.stopLocationUpdates()
        locationHelper?.removeListener(locationListener)
    }

    /**
     * Passing false does nothing at all; it neither detaches the listener nor stops the tracker.
     */
    fun updateLocationTracking(gps: Boolean = true) {
        if (gps) {
            locationHelper?.addListener(locationListener)
            if (locationHelper?.isRequesting() == false) {
                // The non-null assertion holds because isRequesting() returning false implies
                // locationHelper is not null.
                locationHelper!!.startLocationUpdates(null)
            }
        }
    }

    override fun onGpsPositionUpdate(callback: ((GeoPosition) -> Unit)?) {
        // The map's GPS button is shown on every fix, even when the library passed a null
        // callback.
        gpsCallback = {
            callback?.invoke(it)
            showGpsButtonOnMapFragment?.invoke()
        }
    }

    override fun requestPositionPermissions() {
        locationHelper?.let {
            // No permission request happens when no tracker is attached.
            if (!it.hasLocationPermission(activity)) {
                LocationPermissionHelper.ensureLocationPermission(activity)
            }
        }
    }

    override fun onLoginSuccessful(session: MobitickSession?) {
        Toast.makeText(activity, R.string.loginSucceeded, Toast.LENGTH_LONG).show()
        refreshNavigationDrawer?.invoke()
    }

    override fun onLogout() {
        activity.lifecycleScope.launch {
            // The same afterLogout runs on both outcomes, so the drawer refreshes and the
            // logged-out toast shows even when logout fails.
            ValviNor.authService.logout(
                ::afterLogout,
                { afterLogout() }
            )
        }
    }

    private fun afterLogout() {
        refreshNavigationDrawer?.invoke()
        Toast.makeText(activity, R.string.loggedOut, Toast.LENGTH_LONG).show()
    }

    override fun lockNavigationDrawer(locked: Boolean) {
        // Returns early when no provider was given or it currently yields no drawer.
        val drawerLayout = drawerProvider?.invoke() ?: return
        if (locked) {
            drawerLayout.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            // LOCK_MODE_UNDEFINED hands control back to the drawer's default lock behaviour
            // instead of forcing it open.
            drawerLayout.setDrawerLockMode(androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNDEFINED)
        }
    }

    /**
     * Checks the preference on every call, so turning crash reporting off takes effect
     * immediately.
     */
    fun logNonFatalError(ex: Throwable, keys: Map<String, String>) {
        if (!isCrashReportingEnabled()) {
            return
        }

        // Keys are set on the shared Crashlytics instance before recording so they are attached to
        // this exception's report.
        keys.forEach { entry -> FirebaseCrashlytics.getInstance().setCustomKey(entry.key, entry.value) }

        FirebaseCrashlytics.getInstance().recordException(ex)
    }
}
