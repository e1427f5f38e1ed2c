package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/** Fetches the favorites on the caller's dispatcher. */
suspend fun getFavorites(
    client: RestClient,
    url: String,
    queryParams: Map<String, String>,
): List<FavoriteDto> =
    client.exchange(HttpRequest.get(url + client.queryString(queryParams)),
        object : TypeToken<List<FavoriteDto>>() {})
