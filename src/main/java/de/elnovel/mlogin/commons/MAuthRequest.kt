/*
 * Holds the login request parameters as an immutable value assembled by a mutable Builder. By
 * default the Builder gives SSO on, no scopes, an empty login action, the device locale and empty
 * state affixes.
 */
package de.elnovel.mlogin.commons

import java.util.Locale

class MAuthRequest private constructor(val statePrefix: String,
                                       val stateSuffix: String,
                                       val scopes: List<String>,
                                       val sso: Boolean,
                                       val loginAction: String,
                                       val locale: String) {

    data class Builder(var sso: Boolean = true,
                       var scopesList: List<String> = listOf(),
                       var loginAction: String = "",
                       var locale: String = "${Locale.getDefault().language}_${Locale.getDefault()
                               .country}",
                       var statePrefix: String = "",
                       var stateSuffix: String = "") {

        /**
         * These three setters return Unit and so cannot be chained, unlike the with methods below
         * them, which return the Builder through apply.
         */
        fun withSSO(value: Boolean) { this.sso = value }

        fun withLoginAction(value: String) { this.loginAction = value }

        fun withLocale(value: String) { this.locale = value }

        fun withScopes(scopes: List<String>) = apply { scopesList = scopes }

        fun withStatePrefix(prefix: String) = apply { statePrefix = prefix }

        fun withStateSuffix(suffix: String) = apply { stateSuffix = suffix }

        /**
         * The scopes list reference is passed on as it is, and statePrefix and stateSuffix are
         * stored separately rather than being joined here.
         */
        fun build() = MAuthRequest(statePrefix = statePrefix,
                                   stateSuffix = stateSuffix,
                                   scopes = scopesList,
                                   sso = sso,
                                   loginAction = loginAction,
                                   locale = locale)
    }
}
