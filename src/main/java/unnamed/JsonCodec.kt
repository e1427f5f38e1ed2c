package unnamed

import com.google.gson.Gson
import com.google.gson.stream.JsonWriter
import de.cydenor.etmo.EncryptedData

/**
 * Reads and writes the EncryptedData values of the StorageHandler as JSON.
 */
internal class JsonCodec {
    private val gson = Gson()

    fun read(json: String): Any = gson.fromJson(json, EncryptedData::class.java)

    fun write(value: Any, writer: JsonWriter) {
        gson.toJson(value, value.javaClass, writer)
    }
}
