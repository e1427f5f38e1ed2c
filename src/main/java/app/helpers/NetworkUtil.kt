/*
 * Reports whether the device's active network can be used, optionally ruling out cellular;
 * isWifiAvailable just calls it with wifiOnly set.
 */
package app.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {

    fun isNetworkAvailable(context: Context, wifiOnly: Boolean = false): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val currentNetwork = manager.activeNetwork ?: return false
        val caps = manager.getNetworkCapabilities(currentNetwork) ?: return false

        // Wi-Fi always counts; a cellular network counts only when wifiOnly is false; any other
        // network counts only if it has Ethernet transport.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            || (if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) !wifiOnly else caps.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET
        ))
    }

    fun isWifiAvailable(context: Context): Boolean {
        return isNetworkAvailable(context, true)
    }
}
