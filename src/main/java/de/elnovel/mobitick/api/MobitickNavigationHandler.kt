/*
 * Declares navigation requests for login, registration, account, payment, map and station search
 * screens, plus showing a recoverable payment error.
 */
package de.elnovel.mobitick.api

import de.elnovel.mobitick.view.product.attributes.station.StationSearchContext

interface MobitickNavigationHandler {

    fun openLoginDialog(message: String): Boolean
    fun openRegister()
    fun openCustomerPortal()
    fun openMobitick()
    fun openLogin()
    fun openProfile(userId: String, userName: String?)
    fun openDelete(userId: String, userName: String?)
    fun openPayment(userId: String, userName: String?)
    /**
     * The chosen station id comes back through onSelectStation; either initial coordinate may be
     * null.
     */
    fun openMap(initialLatitude: Double?, initialLongitude: Double?, onSelectStation: (stationId: String) -> Unit)
    fun openStationSearch(stationSearchContext: StationSearchContext): Boolean

    /**
     * Shows a payment recoverable error
     * @param recoveryJson: json content of shown error
     */
    fun showPaymentRecoverableError(recoveryJson: String)
}
