package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.io.Serializable
import timber.log.Timber

/**
 * Set of line labels the user marked as favorites.
 */
class LineFavorites(json: String) : Serializable {

    /**
     * HashSet keeps each label once, so duplicates in the JSON collapse and iteration order is not
     * kept.
     */
    private val lineFavorites = HashSet<String>()

    init {
        val objectMapper = ObjectMapper()
        // An empty string, which toJson returns on failure, starts with no favorites.
        if (json.isNotEmpty()) {
            try {
                // Expects a JSON string array such as ["U3","S8"]; the parse finishes before
                // anything is added.
                val jsonFavorites =
                    objectMapper.readValue(json, Array<String>::class.java)
                lineFavorites.addAll(jsonFavorites.asIterable())
            } catch (ex: IOException) {
                // Malformed JSON is only logged, so the object still builds with an empty set.
                Timber.e(ex, "Failed to read line favorites from json string: $json ${ex.message}")
            }
        }
    }

    /**
     * Adds a new favorite to the set of line favorites
     * @param lineLabeling label of the line to add
     */
    private fun addFavorite(lineLabeling: String) {
        // check if we already have this fav in the set
        if (!lineFavorites.contains(lineLabeling)) {
            // Add and remove are private, so all changes go through setFavorite.
            lineFavorites.add(lineLabeling)
        }
    }

    /**
     * Removes a favorite.
     * @param lineLabeling label of the line to be removed
     */
    private fun removeFavorite(lineLabeling: String) {
        // check if we have this fav in the set
        if (lineFavorites.contains(lineLabeling)) {
            lineFavorites.remove(lineLabeling)
        }
    }

    /**
     * Get the labels of all favorites
     */
    val all : Array<String>
    get() = lineFavorites.toTypedArray()

    /**
     * @return true if lineLabeling is marked as a favorite, returns false otherwise.
     */
    fun isFavorite(lineLabeling: String) = lineFavorites.contains(lineLabeling)

    /**
     * Sets or unsets a line as favorite. Setting a line as favorite will result in adding it to the set of line favorites.
     * Unsetting a line a as favorite will result in removing it from the set of line favorites.
     */
    fun setFavorite(lineLabeling: String, isFavorite: Boolean) {
        // A call that matches the current state changes nothing.
        if (isFavorite && !lineFavorites.contains(lineLabeling)) {
            addFavorite(lineLabeling)
        }
        else if (!isFavorite && lineFavorites.contains(lineLabeling)) {
            removeFavorite(lineLabeling)
        }
    }

    /**
     * Converts all favorites to a json string.
     */
    fun toJson() : String {
        val objectMapper = ObjectMapper()
        return try {
            // The array order follows the HashSet, so output order may differ from input order.
            objectMapper.writeValueAsString(lineFavorites.toTypedArray())
        } catch (e: JsonProcessingException) {
            // Returning "" keeps this readable by the constructor as an empty set.
            Timber.e(e, "Failed to convert to json string: $lineFavorites")
            ""
        }
    }
}
