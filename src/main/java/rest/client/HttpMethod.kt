/*
 * HTTP verbs a request can be sent with.
 */
package rest.client

enum class HttpMethod {
    GET, PUT, POST, DELETE
}
