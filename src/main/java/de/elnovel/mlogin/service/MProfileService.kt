/*
 * Reads and replaces a user's profile, handling replies the same way as the contact service. A
 * parsed body gives MSuccess, and an unparseable body gives a SERIALIZATION failure with no
 * status. A missing body gives a failure carrying the reply's status and exception.
 */
package de.elnovel.mlogin.service

import de.elnovel.mlogin.commons.MToken
import de.elnovel.mlogin.dto.request.ChangeProfileRequest
import de.elnovel.mlogin.dto.response.ProfileResponse
import de.elnovel.mlogin.nativeui.MNativeException

class MProfileService(
    private val host: String,
    private val basicAuth: String,
    private val restService: MRestService
) : MBaseService(host) {

    fun profile(token: MToken, callback: (MResult<ProfileResponse>) -> Unit) {
        restService.get(
            makeServiceUrl("profile-api/v1/users/${token.userId}/profile"),
            makeAccessHeaders(basicAuth, token),
            restCallback@{ result ->
                result.response?.let {
                    // Both profile and change parse their replies into ProfileResponse, so one
                    // callback type serves both calls.
                    ProfileResponse.fromJSON(it).let {
                        it?.let {
                            callback(MSuccess(it))
                            return@restCallback
                        }

                        // Reached when a body exists but does not map to a ProfileResponse; the
                        // status is left null.
                        callback(MFailure(null, MNativeException.SERIALIZATION))
                        return@restCallback
                    }
                }

                // The exception may be null here, which leaves statusCode as the only sign of what
                // went wrong.
                callback(MFailure(result.statusCode, result.exception))
            })
    }

    fun change(
        token: MToken,
        request: ChangeProfileRequest,
        callback: (MResult<ProfileResponse>) -> Unit
    ) {
        val url =
            makeServiceUrl("profile-api/v1/users/${token.userId}/profile")
        var json: String

        // If toJSON throws, the callback runs synchronously inside change and no PUT is made.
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
                    ProfileResponse.fromJSON(it).let {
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
