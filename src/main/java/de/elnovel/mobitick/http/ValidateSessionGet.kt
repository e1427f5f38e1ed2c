/*
 * Issues a GET to the URL with queryString of the parameters appended, reading the reply as
 * ValidateResponse.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

suspend fun RestClient.validateSessionGet(url: String, queryParams: Map<*, *>?): ValidateResponse =
    exchange<ValidateResponse>(HttpRequest.get(url + queryString(queryParams)), object : TypeToken<ValidateResponse>() {})
