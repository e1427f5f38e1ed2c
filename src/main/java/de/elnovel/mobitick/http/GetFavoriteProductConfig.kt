package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

/** Fetches the default favorite product configuration on the caller's dispatcher. */
suspend fun getFavoriteProductConfig(
    client: RestClient,
    url: String,
    queryParams: Map<String, String>,
): ProductDefaultConfigDto =
    client.exchange(HttpRequest.get(url + client.queryString(queryParams)),
        object : TypeToken<ProductDefaultConfigDto>() {})
