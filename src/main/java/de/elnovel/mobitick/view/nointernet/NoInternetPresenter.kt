/*
 * Shows or hides a no-internet view based on connectivity. On attach it sets visibility from
 * whether any active network exists, then registers a callback that hides the view when a matching
 * network appears and shows it when one is lost. When the view asks for lib-mode-only behaviour
 * and the config is in lib mode, no callback is registered and the view stays hidden. onDetached
 * checks the same condition before unregistering, so attach and detach must pair.
 */
package de.elnovel.mobitick.view.nointernet

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.view.BasePresenter

class NoInternetPresenter(
    private val context: Context,
    private val view: NoInternetView
) : BasePresenter() {

    /**
     * Matches networks with internet capability over Wi-Fi or cellular, and the callback below
     * fires only for these.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Network callbacks registered without a handler are not delivered on the main thread,
            // so view changes are posted to the main looper.
            Handler(Looper.getMainLooper()).post { view.visibility(false) }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Handler(Looper.getMainLooper()).post { view.visibility(true) }
        }
    }

    override fun onAttached() {
        super.onAttached()
        if (view.onlyLibMode) {
            // In lib mode this view stays hidden and no network callback is registered
            if (ValviNor.services.config.libMode) {
                view.visibility(false)
                return
            }
        }
        try {
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
            // The initial state counts any active network, whatever its capabilities, so the view
            // starts hidden even if the request above would not match that network.
            view.visibility(!connectivityManager.isNetworkAvailable())
            connectivityManager.requestNetwork(networkRequest, networkCallback)
        } catch (e: Exception) {
        }
    }

    override fun onDetached() {
        super.onDetached()
        if (view.onlyLibMode) {
            // No callback was registered in lib mode
            if (ValviNor.services.config.libMode) return
        }
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
        }
    }
}

/**
 * True whenever an active network exists, even one without working internet.
 */
fun ConnectivityManager.isNetworkAvailable(): Boolean {
    return this.activeNetwork != null
}
