/*
 * Parses the "addresses" array of a JSON object into AddressResponse items, kept in array order.
 */
package de.elnovel.mlogin.dto.response

import org.json.JSONObject

data class AddressesResponse(val addresses: List<AddressResponse>) {
    companion object {
        fun fromJSON(jsonStr: String?): AddressesResponse? {
            if (jsonStr == null) {
                return null
            }

            // All or nothing: a missing array, or any element that fails to parse, lands in the
            // catch and makes the whole result null. An empty array gives an empty list.
            try {
                val jsonObj = JSONObject(jsonStr)
                val addresses = mutableListOf<AddressResponse>()
                val addressArray = jsonObj.getJSONArray("addresses")
                for (i in 0 until addressArray.length()) {
                    addresses.add(AddressResponse.fromJSON(addressArray.getJSONObject(i)))
                }
                return AddressesResponse(addresses)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
