/*
 * Stores product groups as a JSON string, plus a separate hash string, in shared preferences, and
 * decodes that JSON again on every read and on every flow emission.
 */
package de.elnovel.mobitick.repository

import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getStringFlow
import de.elnovel.mobitick.http.ProductGroupDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val SHARED_PREF_PRODUCTS_HASH = "VALVINOR_PRODUCTS_HASH"
private const val SHARED_PREF_PRODUCTS = "VALVINOR_PRODUCTS"

class ProductRepository(
    private val sharedPrefs: SharedPrefs
) {
    private val jsonSerializer = Json()

    /**
     * Resets both stored values; the empty list is written back as JSON rather than the key being
     * removed.
     */
    fun clear() {
        hash = ""
        products = emptyList()
    }

    var hash: String
        get() = sharedPrefs.getString(SHARED_PREF_PRODUCTS_HASH, "")
        set(value) = sharedPrefs.apply { it.putString(SHARED_PREF_PRODUCTS_HASH, value) }

    /**
     * A missing value falls back to "[]", so it decodes like an empty JSON array.
     */
    var products: List<ProductGroupDto>
        get() = jsonSerializer.fromJson(sharedPrefs.getString(SHARED_PREF_PRODUCTS, "[]"))
        set(value) {
            sharedPrefs.apply { it.putString(SHARED_PREF_PRODUCTS, jsonSerializer.toJson(value)) }
        }

    val productsFlow: Flow<List<ProductGroupDto>>
        get() = sharedPrefs.getStringFlow(SHARED_PREF_PRODUCTS, "[]").map {
            jsonSerializer.fromJson<List<ProductGroupDto>>(it)
        }
}
