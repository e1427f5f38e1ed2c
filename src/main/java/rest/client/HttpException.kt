/*
 * Failed HTTP call carrying the status code and response body text.
 */
package rest.client

class HttpException(val status: Int, val body: String) : RuntimeException()
