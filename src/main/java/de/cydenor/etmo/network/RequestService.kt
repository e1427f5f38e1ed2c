package de.cydenor.etmo.network

import de.cydenor.etmo.network.request.SceRequestBody
import de.cydenor.etmo.network.response.GetChallengeResponse
import de.cydenor.etmo.network.response.PerformAttestationResponse
import de.cydenor.etmo.network.response.RequestCertificateResponse
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * requestCertificate, revoke and deviceAttestationAndroid send a signed SceRequestBody, while
 * generateChallenge alone posts a plain JsonObject without an Accept header. revoke returns the
 * raw Response, so callers see its status instead of a parsed body.
 */
internal interface RequestService {
    /**
     * Request a certificate from the backend for the provided input.
     *
     * @param body request body
     *
     * @return response
     */
    @POST("requestCertificate")
    @Headers("Accept: application/json")
    suspend fun requestCertificate(
        @Body body: SceRequestBody
    ): RequestCertificateResponse

    /**
     * Revoke an existing certificate from the backend for the provided input.
     *
     * @param body request body
     */
    @POST("revoke")
    @Headers("Accept: application/json")
    suspend fun revoke(
        @Body body: SceRequestBody
    ): Response<Unit>

    /**
     * Retrieve a challenge from the remote.
     *
     * @return nonce
     */
    @POST("generateChallenge")
    suspend fun generateChallenge(
        @Body body: JsonObject
    ): GetChallengeResponse

    /**
     * Verify the key attestation with the backend.
     *
     * @param body request body
     */
    @POST("deviceAttestationAndroid")
    @Headers("Accept: application/json")
    suspend fun postAndroidKeyAttestation(
        @Body body: SceRequestBody
    ): PerformAttestationResponse
}
