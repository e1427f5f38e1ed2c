/*
 * Posts a new favorite on the IO dispatcher and returns the reply as a list of FavoriteDto.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun createFavorite(
    client: RestClient,
    url: String,
    body: Any,
): List<FavoriteDto> = withContext(Dispatchers.IO) {
    val request = HttpRequest.post(url, body)
    // Captures List<FavoriteDto>, whose element type erasure would otherwise hide.
    val typeToken = object : TypeToken<List<FavoriteDto>>() {}
    client.exchange(request, typeToken)
}
