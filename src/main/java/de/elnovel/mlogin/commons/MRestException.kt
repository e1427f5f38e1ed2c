/*
 * Throwable carrying an error code string, which toString returns unchanged.
 */
package de.elnovel.mlogin.commons

class MRestException(val error: String) : Throwable() {

    override fun toString(): String {
        return error
    }

    fun isEmailAlreadyInUse(): Boolean {
        return  error == "email_already_in_use"
    }
}
