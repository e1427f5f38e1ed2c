/*
 * Reads and updates a user's addresses over REST, putting the token's user id into the URL path
 * and using headers built by MBaseService. Each method hands the request to MRestService and turns
 * the raw result into an MResult. A parsed response becomes MSuccess and an unparseable body
 * becomes MFailure with SERIALIZATION. A result without a body passes its status code and
 * exception on into MFailure.
 */
package de.elnovel.mlogin.service

import de.elnovel.mlogin.commons.MToken
import de.elnovel.mlogin.dto.request.ChangeAddressRequest
import de.elnovel.mlogin.dto.response.AddressResponse
import de.elnovel.mlogin.dto.response.AddressesResponse
import de.elnovel.mlogin.nativeui.MNativeException

class MAddressesService(host: String, private val basicAuth: String, private val restService: MRestService): MBaseService(host) {

    /**
     * Fetches all addresses of the token's user with a GET request.
     */
    fun addresses(token: MToken, callback: (MResult<AddressesResponse>) -> Unit) {
        val url = makeServiceUrl("address-api/v1/users/${token.userId}/addresses")
        val headers = makeAccessHeaders(basicAuth, token)
        restService.get(url, headers) {
            if (it.response != null) {
                AddressesResponse.fromJSON(it.response).let {
                    if (it != null) {
                        callback(MSuccess(it))
                    } else {
                        callback(MFailure(null, MNativeException.SERIALIZATION))
                    }
                }
            } else {
                callback(MFailure(it.statusCode, it.exception))
            }
        }
    }

    fun change(token: MToken, addrRid: String, request: ChangeAddressRequest, callback: (MResult<AddressResponse>) -> Unit) {
        val url = makeServiceUrl("address-api/v1/users/${token.userId}/addresses/$addrRid")
        val headers = makeAccessHeadersWithJSONRequest(basicAuth, token)
        // Any exception while building the JSON bytes becomes a null body, which is reported as
        // SERIALIZATION before any request is sent.
        val body = try { request.toJSON().toString().toByteArray() } catch (_: Exception) { null }
        if (null == body) {
            callback(MFailure(null, MNativeException.SERIALIZATION))
            return
        }

        // The response is handled as in addresses, but it is parsed into a single AddressResponse.
        restService.put(url, headers, body) {
            if (it.response != null) {
                AddressResponse.fromJSON(it.response).let {
                    if (it != null) {
                        callback(MSuccess(it))
                    } else {
                        callback(MFailure(null, MNativeException.SERIALIZATION))
                    }
                }
            } else {
                callback(MFailure(it.statusCode, it.exception))
            }
        }
    }
}
