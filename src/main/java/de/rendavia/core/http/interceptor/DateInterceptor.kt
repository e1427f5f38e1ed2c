/*
 * Passes every response through unchanged, but when it carries a DATE header, parses the header as
 * UTC and hands the resulting epoch milliseconds to the time persistence as the actual time. Parse
 * failures are only logged.
 */
package de.rendavia.core.http.interceptor

import android.util.Log

import de.rendavia.common.time.TimePersistence

import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that inspects the DATE header of server responses and transmits that to the
 * time persistence.
 */
class DateInterceptor @Inject
constructor(private val timePersistence: TimePersistence) : OrderedInterceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val dateString = response.header(DATE)
        if (dateString != null) {
            // The pattern stops at seconds; parse reads from the start of the text and leaves the
            // trailing zone name unparsed.
            val dateFormatter = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US)
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            try {
                val time = dateFormatter.parse(dateString).time
                timePersistence.setActualTime(time)
            } catch (e: ParseException) {
                Log.w(DATE, "Date parse error", e)
            }

        }
        return response
    }

    override fun getOrderValue(): Int = OrderedInterceptor.ORDER_DATE

    companion object {
        private val DATE = "DATE"
    }

}
