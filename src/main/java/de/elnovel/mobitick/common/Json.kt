/*
 * Wraps a Gson instance that writes Date as epoch milliseconds and ZonedDateTime as ISO date-time
 * text, and reads both back the same way. Any field named nowProvider is left out when writing and
 * when reading. The reified helpers build a TypeToken from the caller's type, so generic types
 * such as lists keep their element type. fromJsonFailSafe logs and returns null instead of
 * throwing, and fromJsonFile reads a raw resource before parsing. toJson holds a lock, so one
 * instance writes only one object at a time.
 */
package de.elnovel.mobitick.common

import android.content.Context
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.lang.reflect.Type
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import timber.log.Timber

class Json(gsonBuilder: GsonBuilder = GsonBuilder()) {
    private val gson = gsonBuilder
        .registerTypeAdapter(Date::class.java, DateJsonDeserializer())
        .registerTypeAdapter(Date::class.java, DateJsonSerializer())
        .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeJsonDeserializer())
        .registerTypeAdapter(ZonedDateTime::class.java, ZonedDateTimeJsonSerializer())
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?) = false
            // Only the field name is checked, so a field called nowProvider is skipped in every
            // class Gson handles, whatever type declares it.
            override fun shouldSkipField(f: FieldAttributes?) = f?.name == "nowProvider"
        })
        .create()

    // Serializes concurrent toJson calls
    private val lock = ReentrantLock()

    private inner class ZonedDateTimeJsonDeserializer : JsonDeserializer<ZonedDateTime> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ZonedDateTime {
            // Expects a JSON string; text that ZonedDateTime.parse rejects throws
            // DateTimeParseException out of fromJson.
            return ZonedDateTime.parse(json.asJsonPrimitive.asString)
        }
    }

    private inner class ZonedDateTimeJsonSerializer : JsonSerializer<ZonedDateTime> {
        override fun serialize(src: ZonedDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            // ISO_DATE_TIME keeps the offset and, when there is one, the bracketed zone id, so the
            // deserializer can rebuild the same zone.
            return JsonPrimitive(src.format(DateTimeFormatter.ISO_DATE_TIME))
        }
    }
    private inner class DateJsonDeserializer : JsonDeserializer<Date> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
            // Reads epoch milliseconds; for example 0 becomes the epoch start, and a non-numeric
            // value throws.
            return Date(json.asJsonPrimitive.asLong)
        }
    }

    private inner class DateJsonSerializer : JsonSerializer<Date> {
        override fun serialize(src: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            return if (src != null) {
                JsonPrimitive(src.time)
            } else {
                null
            }
        }
    }

    fun <T> fromJson(str: String, typeToken: TypeToken<T>): T = gson.fromJson(str, typeToken)
    /**
     * The anonymous TypeToken subclass can capture T only because the function is inline with a
     * reified parameter.
     */
    inline fun <reified T> fromJson(json: String): T = fromJson(json, object : TypeToken<T>() {})

    inline fun <reified T> fromJsonFailSafe(json: String): T? {
        return try {
            fromJson(json, object : TypeToken<T>() {})
        }catch (t:Throwable) {
            // Catches Throwable, so malformed JSON and any other error alike are logged at debug
            // level and turned into null.
            Timber.d(t)
            null
        }
    }

    inline fun <reified T> fromJsonFile(context: Context, rawResourceId: Int): T {
        // use closes the resource stream after the whole file is read into one string.
        val fileJson = context.resources.openRawResource(rawResourceId).bufferedReader().use(BufferedReader::readText)
        return fromJson(fileJson)
    }

    fun toJson(obj: Any?): String {
        // The return inside withLock still releases the lock, because withLock unlocks in a
        // finally block.
        lock.withLock {
            return gson.toJson(obj)
        }
    }
}
