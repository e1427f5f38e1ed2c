/*
 * Holds a status, optional body and headers, and the status checks use half-open ranges, so 300
 * fails isStatus2xx.
 */
package de.elnovel.mobitick.http

class HttpResponse<T>(
	val status: Int,
	val body: T? = null,
	val headers: Map<String, List<String>> = mapOf(),
) {

	val isStatus2xx: Boolean
		get() = status in 200..<300

	val isStatus4xx: Boolean
		get() = status in 400..<500

	val isStatus5xx: Boolean
		get() = status in 500..<600
}
