package de.elnovel.mobitick.http

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The module's HTTP client on OkHttp. Each request runs through the interceptors in the order they
 * were added. With ssl set, only TLS connections are made.
 */
class HttpClient(ssl: Boolean) {

	private val interceptors = mutableListOf<HttpRequestInterceptor>()

	private val client = OkHttpClient.Builder()
		.connectTimeout(30, TimeUnit.SECONDS)
		.readTimeout(30, TimeUnit.SECONDS)
		.connectionSpecs(
			if (ssl) listOf(ConnectionSpec.MODERN_TLS)
			else listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT),
		)
		.build()

	fun addRequestInterceptor(interceptor: HttpRequestInterceptor) {
		interceptors += interceptor
	}

	/**
	 * Sends the request and returns the status, the raw body and the headers, whatever the status.
	 * A body that is not a ByteArray is sent as its string form.
	 */
	suspend fun <T> exchange(request: HttpRequest<T>): HttpResponse<ByteArray> {
		var intercepted = request
		for (interceptor in interceptors) {
			intercepted = interceptor.intercept(intercepted)
		}
		val bytes = when (val body = intercepted.body) {
			null -> ByteArray(0)
			is ByteArray -> body
			else -> body.toString().toByteArray(Charsets.UTF_8)
		}
		val builder = Request.Builder().url(intercepted.url)
		intercepted.headers.forEach { (name, values) -> values.forEach { builder.addHeader(name, it) } }
		when (intercepted.method) {
			HttpMethod.GET -> builder.get()
			HttpMethod.PUT -> builder.put(bytes.toRequestBody())
			HttpMethod.POST -> builder.post(bytes.toRequestBody())
			HttpMethod.DELETE -> builder.delete(bytes.toRequestBody())
		}
		return withContext(Dispatchers.IO) {
			client.newCall(builder.build()).execute().use { response ->
				HttpResponse(
					status = response.code,
					body = response.body?.bytes(),
					headers = response.headers.toMultimap(),
				)
			}
		}
	}
}
