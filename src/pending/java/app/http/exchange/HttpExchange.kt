/*
 * Contract for one HTTP request and response over a Connection2. Callers write headers, optionally
 * stream a body, flush and finish the request, then read response headers and open the body;
 * cancel aborts the exchange.
 */
package app.http.exchange

import app.http.connection.Connection2
import app.http.io.RequestSink
import app.http.io.ResponseSource
import app.http.model.Request
import app.http.model.Response

interface HttpExchange {
    val connection2: Connection2

    fun writeRequestHeaders(request: Request)

    fun createRequestBody(
        request: Request,
        contentLength: Long,
    ): RequestSink

    fun flushRequest()

    fun finishRequest()

    fun readResponseHeaders(expectContinue: Boolean): Response.ResponseBuilder?

    fun reportedResponseLength(response: Response): Long

    fun openResponseBody(response: Response): ResponseSource

    fun cancel()
}
