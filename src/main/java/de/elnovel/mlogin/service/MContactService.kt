/*
 * Reads and updates a user's contacts and turns each REST reply into an MResult. Both calls put
 * token.userId in the path and send basicAuth and token headers through MRestService. In the reply
 * handler, a body that parses gives MSuccess. A body that fails to parse gives MFailure(null,
 * SERIALIZATION). A missing body forwards the reply's statusCode and exception.
 */
package de.elnovel.mlogin.service

import de.elnovel.mlogin.commons.MToken
import de.elnovel.mlogin.dto.request.ChangeContactRequest
import de.elnovel.mlogin.dto.response.ContactResponse
import de.elnovel.mlogin.dto.response.ContactsResponse
import de.elnovel.mlogin.nativeui.MNativeException

class MContactService(
    host: String,
    private val basicAuth: String,
    private val restService: MRestService
) : MBaseService(host) {

    fun contacts(token: MToken, callback: (MResult<ContactsResponse>) -> Unit) {
        val url =
            makeServiceUrl("communication-data-api/v1/users/${token.userId}/contacts")
        restService.get(
            url,
            makeAccessHeaders(basicAuth, token),
            restCallback@{ result ->
                result.response?.let {
                    // When fromJSON returns null, the reply counts as a parse error, so the HTTP
                    // status is dropped here.
                    ContactsResponse.fromJSON(it).let {
                        it?.let {
                            callback(MSuccess(it))
                            // The labelled return skips the generic failure below, so the callback
                            // runs only once per reply.
                            return@restCallback
                        }

                        callback(MFailure(null, MNativeException.SERIALIZATION))
                        return@restCallback
                    }
                }

                // Reached only when the body is null, and the exception may itself be null.
                callback(MFailure(result.statusCode, result.exception))
            })
    }

    fun change(
        token: MToken,
        rid: String,
        request: ChangeContactRequest,
        callback: (MResult<ContactResponse>) -> Unit
    ) {
        val url =
            makeServiceUrl("communication-data-api/v1/users/${token.userId}/contacts/${rid}")
        var json: String

        // Encoding fails fast, before any request is sent.
        try {
            json = request.toJSON().toString()
        } catch (e: Exception) {
            callback(MFailure(null, MNativeException.SERIALIZATION))
            return
        }

        restService.put(
            url,
            makeAccessHeadersWithJSONRequest(basicAuth, token),
            json.toByteArray(),
            restCallback@{ result ->
                result.response?.let {
                    ContactResponse.fromJSON(it).let {
                        it?.let {
                            callback(MSuccess(it))
                            return@restCallback
                        }

                        callback(MFailure(null, MNativeException.SERIALIZATION))
                        return@restCallback
                    }
                }

                callback(MFailure(result.statusCode, result.exception))
            })
    }
}
