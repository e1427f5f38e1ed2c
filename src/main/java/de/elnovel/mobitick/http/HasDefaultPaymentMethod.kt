/*
 * Asks by GET for a HasValidPaymentMethodResponseDto; unlike getSettings, client comes before url
 * in the parameters.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun hasDefaultPaymentMethod(
    client: RestClient,
    url: String,
    queryParams: Map<*, *>
): HasValidPaymentMethodResponseDto {
    // The exchange runs on the IO dispatcher, off the caller's dispatcher.
    return withContext(Dispatchers.IO) {
        client.exchange(
            HttpRequest.get("${url}${client.queryString(queryParams)}"),
            object : TypeToken<HasValidPaymentMethodResponseDto>() {})
    }
}
