/*
 * The four verbs an HttpRequest can carry, so no other method can be expressed.
 */
package de.elnovel.mobitick.http

enum class HttpMethod {
	GET,
	PUT,
	POST,
	DELETE,
}
