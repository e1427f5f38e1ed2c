/*
 * Parses the "contacts" array into ContactResponse items and offers filtered views by kind. A
 * missing array or any bad element makes the whole parse return null.
 */
package de.elnovel.mlogin.dto.response

import org.json.JSONObject

data class ContactsResponse(
    val contacts: List<ContactResponse>,
) {
    /**
     * Each getter filters contacts again on every access, keeping their order and matching kind
     * exactly. For example, kinds email, mobile, email give two emails, one mobile, and empty
     * lines and faxes.
     */
    val emails: List<ContactResponse>
        get() = contacts.filter { it.kind == "email" }

    val lines: List<ContactResponse>
        get() = contacts.filter { it.kind == "line" }

    val faxes: List<ContactResponse>
        get() = contacts.filter { it.kind == "fax" }

    val mobiles: List<ContactResponse>
        get() = contacts.filter { it.kind == "mobile" }

    companion object {
        fun fromJSON(jsonStr: String?): ContactsResponse? {
            if (jsonStr == null) {
                return null
            }

            try {
                val jsonObj = JSONObject(jsonStr)
                val contacts = mutableListOf<ContactResponse>()
                val contactsArray = jsonObj.getJSONArray("contacts")
                for (i in 0 until contactsArray.length()) {
                    contacts.add(ContactResponse.fromJSON(contactsArray.getJSONObject(i)))
                }
                return ContactsResponse(contacts)
            }catch (e: Exception) {
                return null
            }
        }

    }
}
