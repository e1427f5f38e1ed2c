/*
 * Formats a Date as an ISO 8601 timestamp with milliseconds and zone offset, in the default time
 * zone.
 */
package app.date

import android.annotation.SuppressLint

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun Date.formatIso(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
    return sdf.format(this)
}
