/*
 * Collects named values into one Gson JsonObject and encodes it as Base64 text in build(). Every
 * adder returns the same builder for chaining, and reusing a key replaces its earlier value.
 */
package de.cydenor.etmo.network

import android.util.Base64
import java.util.Date
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal class PayloadBuilder(
    private val jsonObject: JsonObject = JsonObject()
) {
    fun addProperty(property: String, value: JsonObject) = this.apply {
        jsonObject.add(property, value)
    }

    fun addProperty(property: String, value: Number) = this.apply {
        jsonObject.add(property, if (value == null) JsonNull.INSTANCE else JsonPrimitive(value))
    }

    fun addProperty(property: String, value: String) = this.apply {
        jsonObject.add(property, if (value == null) JsonNull.INSTANCE else JsonPrimitive(value))
    }

    fun addProperty(property: String, value: Boolean) = this.apply {
        jsonObject.add(property, if (value == null) JsonNull.INSTANCE else JsonPrimitive(value))
    }

    fun addTimestamp() = this.apply {
        // Whole seconds since the Unix epoch, so two calls within one second store equal values.
        jsonObject.add("timestamp", JsonPrimitive(Date().toInstant().epochSecond))
    }

    fun build(): String {
        val jsonString = jsonObject.toString()
        // Kotlin encodes the string as UTF-8, and Base64.DEFAULT breaks the output into lines.
        val jsonBytes = jsonString.toByteArray()
        return Base64.encodeToString(jsonBytes, Base64.DEFAULT)
    }
}
