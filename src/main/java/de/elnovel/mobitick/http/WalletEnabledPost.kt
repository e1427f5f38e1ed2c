/*
 * Posts the body and reads the reply as WalletEnabledResponse, the anonymous TypeToken keeping the
 * generic type for Gson.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun RestClient.walletEnabledPost(url: String, body: Any?): WalletEnabledResponse =
    exchange<WalletEnabledResponse>(HttpRequest.post(url, body), object : TypeToken<WalletEnabledResponse>() {})
