/*
 * Converts objects to JSON text and back into a reflective type.
 */
package rest.client

import java.lang.reflect.Type

interface JsonSerializer {
    fun serialize(obj: Any?): String
    fun <T> deserialize(json: String, type: Type): T
}
