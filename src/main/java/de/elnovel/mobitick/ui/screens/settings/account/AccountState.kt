/*
 * Models the account screen as loading, signed out, or signed in with a username.
 */
package de.elnovel.mobitick.ui.screens.settings.account

sealed class AccountState {
    data object Loading : AccountState()
    data object NotAuthenticated : AccountState()
    data class Authenticated(val username: String) : AccountState()
}
