/*
 * Sends JSON requests through an HttpClient and turns each reply into a typed object or a thrown
 * RestError. The get and post calls build an HttpRequest on the IO dispatcher. The inline exchange
 * captures the reified result type in an anonymous TypeToken and hands it to the non-inline
 * exchange. That exchange serializes the body, adds the JSON and language headers, sends the
 * request, then decodes a 2xx body through Json or builds an error from the body's JSON fields or
 * the HTTP status. The deprecated Rx variants wrap these suspend calls in rxSingle, and
 * loadByteArray fetches raw bytes without JSON decoding.
 */
package de.elnovel.mobitick.http

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import de.elnovel.mobitick.api.ValviNor.log
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.error.UserError
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import java.net.URLEncoder
import java.util.Locale
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * When debug is true, request and response bodies are logged, passed through hideAccessToken
 * first.
 */
class RestClient(
    private val httpClient: HttpClient,
    private val jsonSerializer: Json = Json(),
    private val debug: Boolean = false,
) {

    @Deprecated("use get()")
    inline fun <reified T : Any> getObservable(url: String, queryParams: Map<String, String?>? = null): Observable<T> {
        // rxSingle runs the suspend get when subscribed and emits its single result, which
        // toObservable turns into a one-item Observable.
        return rxSingle { get<T>(url, queryParams) }.toObservable()
    }

    @Deprecated("use get()")
    inline fun <reified T : Any> getSingle(url: String, queryParams: Map<String, String?>? = null): Single<T> {
        return rxSingle { get<T>(url, queryParams) }
    }

    suspend inline fun <reified T> get(url: String, queryParams: Map<String, String?>? = null): T {
        return withContext(Dispatchers.IO) {
            // The query string is appended as-is, so url "/a" with {"q" to "x y"} becomes
            // "/a?q=x+y".
            val request = HttpRequest.get(url + queryString(queryParams))
            return@withContext exchange<T>(request)
        }
    }

    /**
     * Only values are URL-encoded, as UTF-8. A null or empty map yields "", and a null value
     * yields an empty value, so {"a" to null} gives "?a=".
     */
    fun queryString(queryParams: Map<*, *>?): String {
        var queryStringBuilder = ""

        if (!queryParams.isNullOrEmpty()) {
            val parameterStrings = queryParams.entries.map {
                val value = URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
                "${it.key}=$value"
            }

            queryStringBuilder = "?" + parameterStrings.joinToString("&")
        }

        return queryStringBuilder
    }

    @Deprecated("use post()")
    inline fun <BODY, reified T : Any> postObservable(url: String, body: BODY): Observable<T> {
        return rxSingle { post<BODY, T>(url, body) }.toObservable()
    }

    @Deprecated("use post()")
    inline fun <BODY, reified T : Any> postSingle(url: String, body: BODY): Single<T> {
        return rxSingle { post<BODY, T>(url, body) }
    }

    @Deprecated("use post()")
    fun <BODY> postObservableEmpty(url: String, body: BODY): Observable<Unit> {
        return postSingleEmpty(url, body).toObservable()
    }

    @Deprecated("use post()")
    fun <BODY> postSingleEmpty(url: String, body: BODY): Single<Unit> {
        return rxSingle {
            withContext(Dispatchers.IO) {
                val request = HttpRequest.post(url, body)
                // The Unit result goes through the same decoding as every other exchange, so a
                // null 2xx body still fails in convertToObject.
                exchange(request, object : TypeToken<Unit>() {})
            }
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the reified T, including generic arguments such as
     * List<Foo>, so Json can see the full type at runtime.
     */
    suspend inline fun <reified T> exchange(request: HttpRequest<out Any?>): T = exchange(request, object : TypeToken<T>() {})

    /**
     * body defaults to null, which convertToBytes still passes to jsonSerializer.toJson rather
     * than skipping.
     */
    suspend inline fun <BODY, reified T> post(url: String, body: BODY? = null): T {
        return withContext(Dispatchers.IO) {
            val request = HttpRequest.post(url, body)
            return@withContext exchange<T>(request)
        }
    }

    suspend inline fun <reified T> post(url: String): T {
        return withContext(Dispatchers.IO) {
            val request = HttpRequest.post<T>(url)
            return@withContext exchange<T>(request)
        }
    }

    /**
     * TODO: hacky approach due to the fact that type cannot easily be resolved in generic function.
     *
     * java inherently abandons the type information but with kotlin we can get type safe usage (reified)
     * by using an inline function as all generic types are resolved compile time and thus introduced in
     * code by compiler. But tokens are only possible for given classes extending `TypeToken`, so the inline
     * functions pass an anonymous subclass of it.
     */
    suspend fun <T> exchange(request: HttpRequest<out Any?>, typeToken: TypeToken<T>): T {
        // TODO: handle unexpected or any empty body
        val requestBytes = convertToBytes(request.body)

        // Content-Type is set to JSON even when the body was already raw bytes. Accept-Language is
        // "de" only for a German default locale, so a French locale sends "en".
        val sentRequest = request
            .withHeader(HttpHeader("Content-Type", "application/json"))
            .withHeader(HttpHeader("Accept-Language", if (Locale.getDefault().language != "de") "en" else "de"))
            .withBody(requestBytes)

        // The log shows the request before the headers were added.
        if (debug) {
            val body = hideAccessToken(String(requestBytes, Charsets.UTF_8))
            log.d(javaClass.simpleName, "Request $request with body $body")
        }

        val rawHttpResponse = httpClient.exchange(sentRequest)

        // A 2xx body is decoded into T. Any other status becomes a RestError that is logged and
        // thrown, so callers never get a value for a failed call.
        if (rawHttpResponse.isStatus2xx) {
            if (debug) {
                val responseBody = rawHttpResponse.body?.let { String(it, Charsets.UTF_8) }
                log.d(javaClass.simpleName, "Request $request resulted with response ${responseBody?.let { hideAccessToken(it) } ?: "[empty]"}")
            }
            val response = convertToObject(rawHttpResponse.body, typeToken)
            Timber.tag("http").d("response ${typeToken.type} $response")

            return response
        } else {
            val error = convertToError(rawHttpResponse)
            log.e(javaClass.simpleName, "Request $request resulted with error: $error")
            throw error
        }
    }

    /**
     * Builds a plain GET without the JSON or Accept-Language headers. A non-2xx reply uses the
     * same error mapping as exchange.
     */
    suspend fun loadByteArray(url: String): ByteArray {
        if (debug) {
            log.d(javaClass.simpleName, "Request image $url")
        }

        val request = HttpRequest.get(url)
        val rawHttpResponse = httpClient.exchange<ByteArray>(request)
        if (rawHttpResponse.isStatus2xx) {
            // Both a null body and a zero-length body count as missing and become EMPTY_RESPONSE.
            if (rawHttpResponse.body?.isNotEmpty() != true) {
                log.e(javaClass.simpleName, "Request image $url: no image found")
                throw RestError(ErrorType.EMPTY_RESPONSE)
            } else {
                return rawHttpResponse.body
            }
        } else {
            throw convertToError(rawHttpResponse)
        }
    }

    /**
     * If "accessToken" appears anywhere, the whole text is replaced, not just the token.
     */
    private fun hideAccessToken(s: String) = if (s.contains("accessToken")) {
        "response with secret accessToken"
    } else {
        s
    }

    fun <T> convertToObject(bytes: ByteArray?, typeToken: TypeToken<T>): T {
        // A null body throws here. Only JsonSyntaxException from the parser is turned into
        // DESERIALIZATION_ERROR; other exceptions propagate unchanged.
        val responseString = String(bytes!!, Charsets.UTF_8)

        try {
            return jsonSerializer.fromJson(responseString, typeToken)
        } catch (ex: JsonSyntaxException) {
            log.e("RestClient", "Could not parse JSON", ex)
            throw RestError(ErrorType.DESERIALIZATION_ERROR)
        }
    }

    /**
     * ByteArray bodies pass through untouched. Anything else, null included, is serialized by
     * jsonSerializer and encoded as UTF-8.
     */
    private fun convertToBytes(body: Any?): ByteArray {
        return when (body) {
            is ByteArray -> body
            else -> jsonSerializer.toJson(body).toByteArray(Charsets.UTF_8)
        }
    }

    /**
     * The body mapping takes precedence, and mapErrorBody returns non-null on every branch. So the
     * status is consulted only when the body is not a JSON object: a 401 with body {"type":"x"}
     * becomes a RestError of type UNKNOWN with status 401, not InvalidSessionError.
     */
    private fun convertToError(rawHttpResponse: HttpResponse<ByteArray>): RestError {
        val json = rawHttpResponse.bodyAsJson()
        val httpStatus = rawHttpResponse.status

        if (json != null) {
            mapErrorBody(json, httpStatus)?.let { return it }
        }

        return mapErrorStatus(httpStatus) ?: RestError(ErrorType.UNKNOWN_ERROR, rawHttpResponse.status)
    }

    private fun HttpResponse<ByteArray>.bodyAsJson(): JSONObject? {
        // A null body, or text that does not parse as a JSON object (HTML, a JSON array), yields
        // null instead of throwing.
        return body?.let { runCatching { JSONObject(String(it, Charsets.UTF_8)) }.getOrNull() }
    }

    private fun mapErrorBody(errorJson: JSONObject, httpStatus: Int): RestError? {
        // Missing fields fall back to the org.json defaults: a missing type becomes "", which
        // mapErrorCode maps to UNKNOWN. A missing code becomes 0, and a missing title becomes "".
        val errorType = mapErrorCode(errorJson.optString(KEY_ERROR_TYPE))
        val errorCode: Int = errorJson.optInt(KEY_ERROR_CODE)
        val errorTitle: String = errorJson.optString(KEY_ERROR_TITLE)
        // Stays null when the body has no "errors" object, and becomes an empty map further down.
        val fields = errorJson.optJSONObject(KEY_ERROR_FIELDS)?.toStringMap()

        return when (errorType) {
            ErrorType.USER_ERROR -> {
                // Each flag defaults to false when absent or not a boolean.
                val suspended = errorJson.optBoolean(KEY_USER_ERROR_SUSPENDED)
                val notAdult = errorJson.optBoolean(KEY_USER_ERROR_NOT_ADULT)
                val missingData = errorJson.optBoolean(KEY_USER_ERROR_MISSING_DATA)

                UserError(
                    type = errorType,
                    httpStatus = httpStatus,
                    code = errorCode,
                    message = errorTitle,
                    suspended = suspended,
                    isNotFullAge = notAdult,
                    missingData = missingData,
                )
            }

            // The error code, title and HTTP status from the body are not kept here.
            ErrorType.SECURITY_ERROR -> InvalidSessionError()

            else -> RestError(
                type = errorType,
                httpStatus = httpStatus,
                code = errorCode,
                errors = fields.orEmpty(),
                message = errorTitle,
            )
        }
    }

    /**
     * Matching ignores case, so "user_error" gives USER_ERROR. Locale.ROOT keeps uppercasing
     * independent of the device language.
     */
    private fun mapErrorCode(inputCode: String): ErrorType {
        return try {
            ErrorType.valueOf(inputCode.uppercase(Locale.ROOT))
        } catch (e: Exception) {
            // Any unmatched name gives UNKNOWN, which is a different value from the UNKNOWN_ERROR
            // used for bodies that are not JSON.
            ErrorType.UNKNOWN
        }
    }

    /**
     * 401 is the only status with its own error, so every other non-JSON failure ends as
     * UNKNOWN_ERROR.
     */
    private fun mapErrorStatus(status: Int): RestError? = when (status) {
        HTTP_UNAUTHORIZED -> InvalidSessionError()
        else -> null
    }

    private fun JSONObject.toStringMap(): Map<String, String> {
        // Nested objects, arrays and numbers are stored as their string form via optString.
        return keys().asSequence().associateWith { optString(it) }
    }

    /**
     * These are the JSON field names read from error bodies.
     */
    companion object {
        private const val KEY_ERROR_TYPE = "type"
        private const val KEY_ERROR_CODE = "code"
        private const val KEY_ERROR_TITLE = "title"
        private const val KEY_ERROR_FIELDS = "errors"
        private const val KEY_USER_ERROR_SUSPENDED = "suspended"
        private const val KEY_USER_ERROR_NOT_ADULT = "isNotFullAge"
        private const val KEY_USER_ERROR_MISSING_DATA = "missingData"
    }
}
