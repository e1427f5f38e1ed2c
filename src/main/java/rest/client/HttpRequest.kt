/*
 * Immutable description of a request: URL, method, typed body and multi-valued headers. The
 * helpers return new copies, one swapping in a body of another type, one adding a header.
 */
package rest.client

import de.elnovel.mobitick.http.HttpHeader

data class HttpRequest<T>(
    val url: String,
    val method: HttpMethod,
    val body: T,
    val headers: Map<String, List<String>>
) {
    fun <E> withBody(newBody: E): HttpRequest<E> =
        HttpRequest(url, method, newBody, headers)

    /**
     * Map plus overwrites the key, so any earlier values for this header name are replaced by this
     * single value.
     */
    fun addHeader(header: HttpHeader): HttpRequest<T> =
        copy(headers = headers + (header.name to listOf(header.value)))

    override fun toString(): String = "$method $url"

    companion object {
        fun get(url: String, headers: Map<String, List<String>> = emptyMap()): HttpRequest<ByteArray> =
            HttpRequest(url, HttpMethod.GET, ByteArray(0), headers)

        fun <T> post(url: String, body: T, headers: Map<String, List<String>> = emptyMap()): HttpRequest<T> =
            HttpRequest(url, HttpMethod.POST, body, headers)
    }
}
