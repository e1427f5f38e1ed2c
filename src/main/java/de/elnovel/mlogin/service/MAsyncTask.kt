/*
 * Performs one HTTP request on an AsyncTask worker thread and reports the outcome as an
 * MRestResult through the callback, which runs inside doInBackground and so on that worker thread.
 * The request is built from the method, headers and optional body. The response is then sorted by
 * status code: a 2xx body is passed on as text, a non-2xx body is parsed as ErrorResponse, and an
 * IOException yields status -1.
 */
package de.elnovel.mlogin.service

import android.os.AsyncTask
import de.elnovel.mlogin.commons.MRestException
import de.elnovel.mlogin.dto.response.ErrorResponse
import de.elnovel.mlogin.nativeui.MNativeException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal class MAsyncTask(
    private val url: String,
    private val method: String,
    private val headers: Map<String, String>,
    private val body: ByteArray?,
    private val callback: (MRestResult) -> Unit
): AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {

        var reader: BufferedReader? = null

        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            for (header in headers) {
                connection.setRequestProperty(header.key, header.value)
            }

            body?.let {
                connection.outputStream.write(it)
            }
            connection.connect()

            val statusCode = connection.responseCode
            // Only 200 to 299 count as success, so 201 reads inputStream while 404 reads
            // errorStream.
            val isError = (statusCode < 200 || statusCode > 299)
            val stream = if (isError) {
                connection.errorStream
            } else {
                connection.inputStream
            }

            // No Body
            if (null == stream) {
                callback(MRestResult(statusCode, null))
                return
            }

            // Body
            val stringBuffer = StringBuffer()
            reader = BufferedReader(InputStreamReader(stream))
            var line: String? = reader.readLine()
            while (null != line) {
                // Each line gets its newline back, because readLine strips it.
                stringBuffer.append("$line\n")
                line = reader.readLine()
            }
            if (stringBuffer.isEmpty()) {
                callback(MRestResult(statusCode, null))
                return
            }

            // Process
            if (isError) {
                // An error body ends the request here in both cases: a parseable one becomes an
                // MRestException carrying its error field, an unparseable one becomes
                // SERIALIZATION, and the response text stays null.
                ErrorResponse.fromJSON(stringBuffer.toString()).let {
                    if (null == it) {
                        callback(MRestResult(statusCode, null, MNativeException.SERIALIZATION))
                    } else {
                        callback(MRestResult(statusCode, null, MRestException(it.error)))
                    }
                    return
                }
            }

            // Not an error
            callback(MRestResult(statusCode, stringBuffer.toString()))

        } catch (ex: IOException) {
            // Status -1 is used for every IOException, even one thrown while reading a body after
            // the real status was known.
            callback(MRestResult(-1, null, ex))
        } finally {
            try {
                reader?.close()
            } catch (_: Exception) {
                // Nothing to do
            }
        }
    }
}
