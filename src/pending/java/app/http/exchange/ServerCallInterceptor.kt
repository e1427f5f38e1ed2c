/*
 * Sends the request through the chain's exchange and builds the response from the server's reply.
 * The first phase writes headers and then the body, unless an Expect: 100-continue probe got an
 * early answer, and finishes the request. The second phase reads response headers and skips an
 * informational response. It then attaches the body source and blocks connection reuse when either
 * side asks to close. A write failure is rethrown at once if it is a RetryableIOException or the
 * exchange cannot retry. Otherwise it is held, and it is thrown only if reading the response fails
 * too.
 */
package app.http.exchange

import app.http.errors.RetryableIOException
import app.http.io.BufferUtils
import app.http.model.Interceptor
import app.http.model.Response
import app.http.util.EmptyBodies
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException

/**
 * Last interceptor of the chain: writes the request to the server and reads its response.
 */
internal class ServerCallInterceptor(
    private val forWebSocket: Boolean,
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Any other chain type or a null exchange throws, so this interceptor must run after the
        // exchange has been set up.
        val realChain = chain as RealInterceptorChain
        val exchange = realChain.exchange!!
        val request = realChain.request
        val requestBody = request.body
        // Taken before any write, so every built response is stamped with the time sending began.
        val sentRequestMillis = System.currentTimeMillis()

        // Keeps responseHeadersStart to a single call across the 100-continue path and the later
        // header reads.
        var invokeStartEvent = true
        var responseBuilder: Response.ResponseBuilder? = null
        var ioException: IOException? = null

        try {
            exchange.writeRequestHeaders(request)
            if (HttpMethods.permitsRequestBody(request.method) && requestBody != null) {
                // With a "100-continue" expectation, read the server's answer before sending the body.
                if ("100-continue".equals(
                        request.header("Expect"),
                        ignoreCase = true,
                    )
                ) {
                    exchange.flushRequest()
                    // A non-null builder means the server answered before the body and the body is
                    // skipped below; null leads to the body being written.
                    responseBuilder = exchange.readResponseHeaders(true)
                    exchange.responseHeadersStart()
                    invokeStartEvent = false
                }
                if (responseBuilder == null) {
                    // Write the request body if the "Expect: 100-continue" expectation was met.
                    if (requestBody!!.isDuplex) {
                        // Duplex body: flush first and leave the sink open.
                        exchange.flushRequest()
                        val bufferedRequestBody = BufferUtils.buffer(exchange.createRequestBody(request, true))
                        requestBody!!.writeTo(bufferedRequestBody)
                    } else {
                        // Write the request body if the "Expect: 100-continue" expectation was met.
                        val bufferedRequestBody = BufferUtils.buffer(exchange.createRequestBody(request, false))
                        requestBody!!.writeTo(bufferedRequestBody)
                        // Closing completes the fixed-length body before finishRequest runs.
                        bufferedRequestBody.close()
                    }
                } else {
                    exchange.noRequestBody()
                    if (!exchange.connection2.isMultiplexed) {
                        // The expectation wasn't met: don't reuse a non-multiplexed connection.
                        exchange.noNewExchangesOnConnection()
                    }
                }
            } else {
                exchange.noRequestBody()
            }

            // A duplex request is not finished here, because its body sink stays open.
            if (requestBody == null || !requestBody!!.isDuplex) {
                exchange.finishRequest()
            }
        } catch (e: IOException) {
            // A RetryableIOException always propagates as is, even when the exchange could retry.
            if (e is RetryableIOException) {
                throw e
            }

            if (!exchange.canRetry()) {
                throw e
            }

            // Keep the failure and still try to read a response.
            ioException = e
        }

        try {
            if (responseBuilder == null) {
                // The result is asserted non-null, so a null builder on this path throws
                // NullPointerException.
                responseBuilder = exchange.readResponseHeaders(false)!!
                if (invokeStartEvent) {
                    exchange.responseHeadersStart()
                    invokeStartEvent = false
                }
            }

            var response =
                responseBuilder
                    .request(request)
                    .protocol(exchange.connection2.protocol)
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build()

            var code = response.code

            // Informational response (100 or 102..199): read the actual response headers.
            if (isInformational(code)) {
                // Reads the next response head, e.g. a 103 followed by a 200 yields the 200 as the
                // response.
                responseBuilder = exchange.readResponseHeaders(false)!!

                if (invokeStartEvent) {
                    exchange.responseHeadersStart()
                }

                response =
                    responseBuilder
                        .request(request)
                        .protocol(exchange.connection2.protocol)
                        .sentRequestAtMillis(sentRequestMillis)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build()

                code = response.code
            }

            exchange.responseHeadersEnd(response)

            val newResponse: Response =
                if (forWebSocket && code == 101) {
                    // Upgraded connection: give the response an empty body.
                    response.newBuilder().body(EmptyBodies.EMPTY_RESPONSE).build()
                } else {
                    response.newBuilder().body(exchange.openResponseBody(response)).build()
                }

            // A Connection: close header on either the request or the response stops further
            // exchanges on this connection, but the current response is still returned.
            if ("close".equals(newResponse.request.header("Connection"), ignoreCase = true) ||
                "close".equals(newResponse.header("Connection"), ignoreCase = true)
            ) {
                exchange.noNewExchangesOnConnection()
            }

            // Responses 204 and 205 must not carry a body. A body reporting e.g. length 12 throws,
            // while an unknown length (-1) or a missing body passes.
            if ((
                    code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_RESET
                ) &&
                (newResponse.body?.contentLength() ?: -1L) > 0L
            ) {
                throw ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + newResponse.body?.contentLength(),
                )
            }

            return newResponse
        } catch (e: IOException) {
            // The earlier write failure is thrown with this read failure attached as suppressed,
            // so the first cause stays primary.
            if (ioException != null) {
                ioException.addSuppressed(e)
                throw ioException
            }

            throw e
        }
    }

    /**
     * Covers 100 and 102 to 199 but not 101, so a 101 protocol switch is returned as the final
     * response, as the WebSocket branch expects.
     */
    private fun isInformational(code: Int): Boolean = code == 100 || code >= 102 && code < 200
}
