package de.elnovel.mobitick.ui.components

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.ui.MTTheme

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * This composable function displays a warning message indicating that the internet connection is unavailable.
 * It checks if the library mode is enabled and if the internet is available before displaying the warning.
 *
 * @param hideInLibMode A boolean flag indicating whether the warning should be hidden in library mode.
 */
@Composable
fun NoInternet(hideInLibMode: Boolean) {
  // Check if the library mode is enabled
  if (hideInLibMode && ValviNor.services.config.libMode) return

  // Check if the internet is available
  val isInternetAvailable = internetIsAvailable()
  // Any other value, including no answer yet, shows the banner.
  if (isInternetAvailable.value == true) return

  // Display the warning message
  NoInternetAvailable()
}

@Composable
internal fun NoInternetAvailable() {
  Box(
    modifier = Modifier
      .defaultMinSize(minHeight = 30.dp)
      .fillMaxWidth()
      .background(
        color = MTTheme.colors.noInternetBackground,
      ),
    contentAlignment = Alignment.Center
  ) {
    Text(
      text = stringResource(R.string.mt_product_list_load_error_title),
      modifier = Modifier
        .fillMaxWidth(),
      color = Color.White,
      textAlign = TextAlign.Center,
      fontWeight = FontWeight.Bold,
      fontSize = 18.dpText()
    )
  }
}

@Preview
@Composable
private fun PreviewNoInternet() = MTTheme {
  NoInternetAvailable()
}

// Extension function for Context to get the connectivity manager
private fun Context.connectivityManager() =
  getSystemService(ConnectivityManager::class.java) as ConnectivityManager

/*
 * Returns whether the device currently has an active network.
 */
fun Context.isNetworkAvailable(): Boolean {
  val connectivityManager = connectivityManager()
  return isNetworkAvailable(connectivityManager)
}

private fun isNetworkAvailable(connectivityManager: ConnectivityManager): Boolean {
  // This only checks that a default network exists, not that it has internet capability.
  return connectivityManager.activeNetwork != null
}

/*
 * Get the current internet connectivity state.
 *
 * @return The current internet connectivity state as a State object.
 */
@Composable
fun internetIsAvailable(): State<Boolean> {
  val context = LocalContext.current
  // The first frame uses a synchronous check instead of waiting for the flow. Leaving composition
  // cancels the producer, which closes the flow and unregisters the callback.
  return produceState(context.isNetworkAvailable()) {
    context.observeConnectivity().collect {
      value = it
    }
  }
}

/*
 * Observes the connectivity status of the device and emits a Flow of Boolean values.
 * The Flow emits true when the device has internet connectivity, and false otherwise.
 *
 * @return A Flow that emits a Boolean value indicating the device's internet connectivity state.
 */
fun Context.observeConnectivity(): Flow<Boolean> = callbackFlow {
  val connectivityManager = getSystemService(ConnectivityManager::class.java) as ConnectivityManager
  // Internet capability is required. The two transport types are alternatives, so either Wi‑Fi or
  // cellular matches.
  val request = NetworkRequest.Builder()
    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
    .build()
  val networkCallback = object : ConnectivityManager.NetworkCallback() {
    private val networks = mutableSetOf<Network>()

    override fun onAvailable(network: Network) {
      super.onAvailable(network)
      networks.add(network)
      // trySend never blocks the callback thread. If the channel is closed, the value is dropped.
      trySend(true)
    }

    override fun onLost(network: Network) {
      super.onLost(network)
      networks.remove(network)
      trySend(networks.isNotEmpty())
    }
  }
  try {
    connectivityManager.registerNetworkCallback(request, networkCallback)
  } catch (ex: Exception) {
    // ignore
  }
  // Sent after registering so the flow always emits once, even if registration threw. A callback
  // may send the same value first.
  trySend(isNetworkAvailable(connectivityManager))
  // Keeps the flow open until the collector cancels.
  awaitClose {
    try {
      // Throws if the callback was never registered, for example after the failure above. That is
      // ignored.
      connectivityManager.unregisterNetworkCallback(networkCallback)
    } catch (e: Exception) {
      // ignore
    }
  }
}
