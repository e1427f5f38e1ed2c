/*
 * Reads typed cursor values by column name; getColumnIndexOrThrow throws when the named column is
 * absent.
 */
package de.elnovel.mobitick.common

import android.database.Cursor

internal fun Cursor.getBlobValue(columnName: String): ByteArray =
    getBlob(getColumnIndexOrThrow(columnName))

internal fun Cursor.getDoubleValue(columnName: String): Double =
    getDouble(getColumnIndexOrThrow(columnName))

internal fun Cursor.getLongValue(columnName: String): Long =
    getLong(getColumnIndexOrThrow(columnName))

internal fun Cursor.getStringValue(columnName: String): String =
    getString(getColumnIndexOrThrow(columnName))

internal fun Cursor.getStringValueOrNull(columnName: String): String? {
    val columnIndex = getColumnIndexOrThrow(columnName)
    // The NULL check comes first, so an SQL NULL maps to a Kotlin null.
    return if (isNull(columnIndex)) {
        null
    } else {
        getString(columnIndex)
    }
}
