/*
 * Reads and updates the token user's birthdate over REST through MRestService. Each raw result is
 * mapped to an MResult the same way as in the address service, except that a 404 from the read
 * counts as success.
 */
package de.elnovel.mlogin.service

import de.elnovel.mlogin.commons.MToken
import de.elnovel.mlogin.dto.request.ChangeBirthdateRequest
import de.elnovel.mlogin.dto.response.BirthdateResponse
import de.elnovel.mlogin.nativeui.MNativeException

class MBirthdateService(private val host: String, private val basicAuth: String, private val restService: MRestService): MBaseService(host) {

    fun birthdate(token: MToken, callback: (MResult<BirthdateResponse>) -> Unit) {
        val url = makeServiceUrl("birthdate-api/v1/users/${token.userId}/birthdate")
        val headers = makeAccessHeaders(basicAuth, token)
        restService.get(url, headers) {
            // The 404 check comes before the body check, so even a 404 that carries an error
            // yields MSuccess with both fields null instead of MFailure.
            if (it.statusCode == 404) {
                callback(MSuccess(BirthdateResponse(null, null)))
                return@get
            }

            if (it.response != null) {
                BirthdateResponse.fromJSON(it.response).let {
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

    fun change(token: MToken, request: ChangeBirthdateRequest, callback: (MResult<BirthdateResponse>) -> Unit) {
        val url = makeServiceUrl("birthdate-api/v1/users/${token.userId}/birthdate")
        val headers = makeAccessHeadersWithJSONRequest(basicAuth, token)
        // A serialization error reaches the callback synchronously, before any network call is
        // made.
        val body = try { request.toJSON().toString().toByteArray() } catch (_: Exception) { null }
        if (null == body) {
            callback(MFailure(null, MNativeException.SERIALIZATION))
            return
        }

        restService.put(url, headers, body) {
            // Unlike birthdate, change has no 404 special case, so a 404 here arrives as MFailure
            // with its status code and exception.
            if (it.response != null) {
                BirthdateResponse.fromJSON(it.response).let {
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
