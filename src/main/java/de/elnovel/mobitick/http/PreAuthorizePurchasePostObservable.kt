package de.elnovel.mobitick.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Switches to the IO dispatcher before performing the request.
suspend fun RestClient.preAuthorizePurchasePostObservable(
    url: String,
    body: Any,
): PrevalidateResponseDto = withContext(Dispatchers.IO) {
    // Qualified this passes the RestClient receiver, since this inside the block may refer to
    // another object.
    return@withContext preAuthorizePurchasePost(url, body, this@preAuthorizePurchasePostObservable)
}
