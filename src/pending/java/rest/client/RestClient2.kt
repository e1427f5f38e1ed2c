/*
 * Sends requests through the HTTP client and turns responses into typed values. execute serializes
 * the body to bytes, adds Content-Type and Accept-Language headers, sends, and on a 2xx status
 * decodes the body as raw bytes for image/jpeg or as JSON otherwise. Other statuses raise
 * HttpException with the status and body text; when debugEnabled, requests, responses and errors
 * are logged.
 */
package rest.client

import android.util.Log
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import serialization.JsonParsingException
import java.util.Locale

class RestClient2(private val httpClient: HttpClient2, private val jsonSerializer: JsonSerializer, private val debugEnabled: Boolean = false) {

    // Raw bytes are only returned when the requested type accepts a byte array
    private fun <T: Any> parseBytes(bytes: ByteArray?, typeToken: TypeToken<T>): T {
        // Returns the bytes only when present and the target type accepts a byte array, as with
        // TypeToken<ByteArray>; a null body or any other type raises status 400.
        if (bytes?.let { typeToken.rawType.isAssignableFrom(ByteArray::class.java) }== true) {
            return bytes as T
        } else {
            throw HttpException(400, bytes.toString())
        }
    }

    private fun serializeBody(body: Any?): ByteArray {
        // Byte arrays pass through unchanged; anything else, null included, goes through the JSON
        // serializer.
        if (body is ByteArray) {
            return body
        } else {
            val serializedString = jsonSerializer.serialize(body)
            return serializedString.toByteArray()
        }
    }

    private fun <T: Any> parseJson(bytes: ByteArray?, typeToken: TypeToken<T>): T {
        val json = String(bytes!!)
        try {
            // Serializer parse errors are logged and rethrown as ParseFailedException; other
            // exceptions pass through.
            return jsonSerializer.deserialize(json, typeToken.type)
        } catch (ex: JsonParsingException) {
            Log.e("RestClient", "Could not parse JSON", ex)
            throw ParseFailedException()
        }
    }

    fun<T: Any> execute(req: HttpRequest<*>, typeToken: TypeToken<T>, mimeType: String = "application/json"): T {
        val body = serializeBody(req.body)
        // Content-Type is set to mimeType, replacing any value the caller gave under the same
        // header name.
        val combinedReq = req.addHeader(HttpHeader("Content-Type", mimeType))
            .addHeader(HttpHeader("Accept-Language", Locale.getDefault().language))
            .withBody(body)
        if (debugEnabled) {
            Timber.tag(RestClient2::class.java.simpleName).d("Request $combinedReq with body ${String(body)}")
        }
        val res = httpClient.send(combinedReq)
        if (res.isSuccessful()) {
            if(debugEnabled) {
                val bodyString = res.body?.let { String(it)} ?: "[empty]"
                Timber.tag(RestClient2::class.java.simpleName).d("Request $combinedReq resulted with response $bodyString")
            }
            val resBody = if(mimeType == "image/jpeg") {
                parseBytes(res.body, typeToken)
            } else {
                parseJson(res.body, typeToken)
            }
            return resBody
        } else {
            val e = HttpException(res.status, String(res.body ?: byteArrayOf()))
            if (debugEnabled) {
                Timber.tag(RestClient2::class.java.simpleName).e("Request $combinedReq resulted with error: \n $e " +
                    "\n ${String(res.body ?: byteArrayOf())} \n ${req.headers.map { "${it.key}=${it.value}" }}")
            }
            throw e
        }
    }
}
