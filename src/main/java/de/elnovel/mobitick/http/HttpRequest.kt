/*
 * Immutable description of an HTTP call made of a URL, a verb, an optional typed body and
 * multi-valued headers. Companion factories fix the verb, and the with-functions return new
 * instances.
 */
package de.elnovel.mobitick.http

data class HttpRequest<T>(
	val url: String,
	val method: HttpMethod,
	val body: T? = null,
	val headers: Map<String, List<String>> = mapOf(),
) {

	/**
	 * Builds a new instance instead of calling copy because the body type changes from T to E,
	 * while url, method and headers carry over.
	 */
	fun <E> withBody(
		newBody: E,
	) = HttpRequest(url, method, newBody, headers)

	/**
	 * Replaces any existing values for that header name with one value, so adding the same name
	 * twice keeps only the second.
	 */
	fun withHeader(
		header: HttpHeader,
	) = copy(
		headers = headers + (header.name to listOf(header.value)),
	)

	companion object {

		fun get(
			url: String,
			headers: Map<String, List<String>> = mapOf(),
		): HttpRequest<ByteArray> = HttpRequest(
			url = url,
			method = HttpMethod.GET,
			body = ByteArray(0),
			headers = headers,
		)

		fun delete(
			url: String,
			headers: Map<String, List<String>> = mapOf(),
		): HttpRequest<ByteArray> = HttpRequest(
			url = url,
			method = HttpMethod.DELETE,
			body = ByteArray(0),
			headers = headers,
		)

		fun <T> post(
			url: String,
			body: T,
			headers: Map<String, List<String>> = mapOf(),
		): HttpRequest<T> = HttpRequest(
			url = url,
			method = HttpMethod.POST,
			body = body,
			headers = headers,
		)

		fun <T> delete(
			url: String,
			body: T,
			headers: Map<String, List<String>> = mapOf(),
		): HttpRequest<T> = HttpRequest(
			url = url,
			method = HttpMethod.DELETE,
			body = body,
			headers = headers,
		)

		// Leaves the body null and typed T?, unlike get and the body-less delete, which send an
		// empty ByteArray.
		fun <T> post(
			url: String,
			headers: Map<String, List<String>> = mapOf(),
		): HttpRequest<T?> = HttpRequest(
			url = url,
			method = HttpMethod.POST,
			headers = headers,
		)
	}

	override fun toString() = "$method $url"
}
