/*
 * Implements the activity-scope integrator for running without a host UI. Navigation and event
 * callbacks do nothing, and queries answer false, null, DENIED or an empty map. The one exception
 * is the screenshot, which is a 1x1 bitmap. Drawer locking goes to a handler that also does
 * nothing.
 */
package de.elnovel.mobitick.api

import android.graphics.Bitmap
import android.net.Uri
import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.view.product.attributes.station.StationSearchContext

/**
 * The by clause forwards lockNavigationDrawer to a fresh HeadlessMobitickNavigationDrawerHandler,
 * which ignores the request.
 */
class HeadlessMobitickIntegratorActivityScope : MobitickIntegratorActivityScope,
    MobitickNavigationDrawerHandler by HeadlessMobitickNavigationDrawerHandler() {
    /**
     * The callback runs at once with null rather than never running, so code waiting on it carries
     * on.
     */
    override fun googlePayAuthorize(priceInCent: Int, callback: (String?) -> Unit) {
        callback(null)
    }

    override fun googlePayIsAvailable(): Boolean {
        return false
    }

    override fun showPaymentRecoverableError(recoveryJson: String) {

    }

    override fun openRegister() {

    }

    override fun openLogin() {

    }

    override fun openMobitick() {

    }

    override fun openMap(
        initialLatitude: Double?,
        initialLongitude: Double?,
        onSelectStation: (String) -> Unit
    ) {

    }

    override fun openStationSearch(stationSearchContext: StationSearchContext): Boolean {
        return false
    }

    override fun sendEmail(subject: String, body: String, email: String, attachment: Uri?) {

    }

    override fun openDelete(userId: String, userName: String?) {

    }

    override fun openSettingsDateTime() {

    }

    override fun currentPermissionState(permission: String): MobitickPermissions {
        return MobitickPermissions.DENIED
    }

    override suspend fun requestNotificationPermissions(): MobitickPermissions {
        return MobitickPermissions.DENIED
    }

    /**
     * The map is empty, so a requested permission gets no entry at all, not even DENIED.
     */
    override suspend fun requestPermissions(permissions: Array<String>): Map<String, MobitickPermissions> {
        return emptyMap()
    }

    override fun openLoginDialog(message: String): Boolean {
        return false
    }

    override fun onScreenChanged(screen: MobitickScreen) {

    }

    override fun onCartUpdate(count: Int) {

    }

    override fun onSuccessfullBuy(productGroupIds: List<String>) {

    }

    override fun onLogout() {

    }

    override fun openCustomerPortal() {

    }

    override fun gpsPosition(): GeoPosition? {
        return null
    }

    override fun onGpsPositionUpdate(callback: ((GeoPosition) -> Unit)?) {

    }

    override fun getPositionPermissions(): MobitickPermissions {
        return MobitickPermissions.DENIED
    }

    override fun requestPositionPermissions() {
    }

    override fun onFinishedMTAppOnboarding() {

    }

    /**
     * The return type is non-null, so this creates a new 1x1 ARGB_8888 bitmap that holds no screen
     * content.
     */
    override fun getScreenshot(): Bitmap {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    override fun openProfile(userId: String, userName: String?) {

    }

    override fun openPayment(userId: String, userName: String?) {

    }
}
