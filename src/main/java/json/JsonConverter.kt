package json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Turns objects into JSON text and back, with Gson.
 */
class JsonConverter {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun <T> fromJson(json: String?, type: Class<T>): T? = if (json == null) null else gson.fromJson(json, type)

    fun <T> fromJson(json: String?, type: TypeToken<T>): T? = if (json == null) null else gson.fromJson(json, type.type)
}
