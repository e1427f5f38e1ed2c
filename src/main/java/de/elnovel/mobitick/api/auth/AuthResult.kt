/*
 * Models the outcome of an auth action; only a login with a non-empty list of missing AGBs passes
 * that list to the hasMissingAgbs callback.
 */
package de.elnovel.mobitick.api.auth

import de.elnovel.mobitick.error.AgbDto

sealed class AuthResult {
    fun hasMissingAgbs(callback: (List<AgbDto>) -> Unit) {
        if (this is LoginSuccess && this.missingAgbs.isNotEmpty())
            callback.invoke(this.missingAgbs)
    }

    object LogoutSuccess : AuthResult()

    class LoginSuccess(val missingAgbs: List<AgbDto>) : AuthResult()
}
