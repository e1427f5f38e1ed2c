/*
 * Raised when a response body's JSON cannot be parsed.
 */
package rest.client

class ParseFailedException : RuntimeException()
