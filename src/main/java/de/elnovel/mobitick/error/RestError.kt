/*
 * Holds a REST failure's type, HTTP status (default 400), optional code and field map. It finds
 * localized title and message strings by building resource names from type.name at runtime.
 */
package de.elnovel.mobitick.error

import android.annotation.SuppressLint
import android.content.Context

open class RestError(
    val type: ErrorType,
    val httpStatus: Int = 400,
    val code: Int? = null,
    val errors: Map<String, String>? = null,
    message: String = "",
    cause: Throwable? = null
) : RuntimeException(message, cause) {

    @SuppressLint("DiscouragedApi")
    fun toMessageResId(context: Context): Int? =
        "@string/mt_error_${type.name}_msg".run {
            // For a type named FOO, this looks up @string/mt_error_FOO_msg. getIdentifier returns
            // 0 when nothing matches, which is mapped to null.
            context.resources.getIdentifier(this, null, context.packageName)
        }.run {
            if (this == 0) null
            else this
        }

    @SuppressLint("DiscouragedApi")
    fun toTitleResId(context: Context): Int? =
        "@string/mt_error_${type.name}_title".run {
            context.resources.getIdentifier(this, null, context.packageName)
        }.run {
            if (this == 0) null
            else this
        }

    /**
     * Returns an empty string when no message resource exists.
     */
    fun toMessage(context: Context): String =
        toMessageResId(context)?.let { context.getString(it) } ?: ""

    override fun toString(): String =
        "RestError(" +
                "code=$type, " +
                "httpStatus=$httpStatus, " +
                "message=$message" +
                ")"
}
