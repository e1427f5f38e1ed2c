package de.elnovel.mobitick.http

import vf.d1_2
import vf.i_2

// Switches to the coroutine dispatcher from d1_2 before performing the request.
suspend fun RestClient.preAuthorizePurchasePostObservable(
    url: String,
    body: Any,
): PrevalidateResponseDto = i_2.g(d1_2.b()) {
    // Qualified this passes the RestClient receiver, since this inside the block may refer to
    // another object.
    return@g preAuthorizePurchasePost(url, body, this@preAuthorizePurchasePostObservable)
}
