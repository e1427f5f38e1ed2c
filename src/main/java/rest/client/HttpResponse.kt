package rest.client

// Generic response from API
class HttpResponse<T : Any>(
    val status: Int,
    val body: T?,
    val headers: Map<String, List<String>>
) {
    /**
     * Only 2xx counts as success; redirects and error codes do not.
     */
    fun isSuccessful() = status in 200..299
}
