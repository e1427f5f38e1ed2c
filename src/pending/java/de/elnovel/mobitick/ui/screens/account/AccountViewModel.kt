/*
 * Drives the account screen by turning the session username stream into AccountState, holding the
 * logout confirmation flag and forwarding user actions to integrator handlers. Actions that need a
 * signed-in user go through goToWithUser, which reads the current state and fetches the user id
 * before it runs the navigation callback. Logout takes two steps: onLogout raises the dialog, and
 * onConfirmedLogout clears it and notifies the event handler.
 */
package de.elnovel.mobitick.ui.screens.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.anayltics.eventMLoginPayment
import de.elnovel.mobitick.anayltics.eventMLoginProfil
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.usecase.SessionUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AccountViewModel : ViewModel() {

    private val sessionUseCase = SessionUseCase()

    /**
     * A blank username, such as "" or "  ", means signed out; anything else is wrapped as
     * Authenticated.
     */
    val state: StateFlow<AccountState> = sessionUseCase.usernameFlow
        .map { username ->
            if (username.isBlank()) {
                AccountState.NotAuthenticated
            } else {
                AccountState.Authenticated(username)
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), AccountState.Loading)

    val showConfirmLogout = MutableStateFlow(false)

    /**
     * Resolved on every access: the app-scope integrator is tried first, then the activity scope,
     * and if neither implements the interface, error throws IllegalStateException.
     */
    private val mobitickEventHandler: MobitickEventHandler
        get() {
            val scope = ValviNor.services.integratorAppScope
            return if (scope is MobitickEventHandler) scope else {
                val activityScope = ValviNor.services.integratorActivityScope
                if (activityScope is MobitickEventHandler) activityScope else {
                    error("integrator not found for ${MobitickEventHandler::class.java}")
                }
            }
        }

    private val mobitickNavigationHandler: MobitickNavigationHandler
        get() {
            val scope = ValviNor.services.integratorAppScope
            return if (scope is MobitickNavigationHandler) scope else {
                val activityScope = ValviNor.services.integratorActivityScope
                if (activityScope is MobitickNavigationHandler) activityScope else {
                    error("integrator not found for ${MobitickNavigationHandler::class.java}")
                }
            }
        }

    private fun goToWithUser(open: (userId: String, username: String) -> Unit) {
        // Reads the current snapshot, so while state is still Loading or NotAuthenticated the
        // action silently does nothing.
        val authenticated = state.value as? AccountState.Authenticated ?: return
        if (authenticated.username.isBlank()) return
        // Blocks the calling thread; any throwable, not only a missing session, shows the
        // no-session error and skips the callback.
        val userId = try {
            sessionUseCase.getUserIdBlocking()
        } catch (_: Throwable) {
            showNotLoggedIn()
            return
        }
        open(userId, authenticated.username)
    }

    private fun showNotLoggedIn() {
        handleError(NoSessionError())
    }

    fun onCancelLogout() {
        showConfirmLogout.value = false
    }

    fun onConfirmedLogout() {
        // The dialog flag is cleared before the handler runs, so the dialog closes even if
        // resolving the handler throws.
        showConfirmLogout.value = false
        mobitickEventHandler.onLogout()
    }

    fun onDeleteAccount() {
        goToWithUser { userId, username ->
            mobitickNavigationHandler.openDelete(userId, username)
        }
    }

    fun onLogin() {
        mobitickNavigationHandler.openLogin()
    }

    fun onLogout() {
        showConfirmLogout.value = true
    }

    fun onPayment() {
        goToWithUser { userId, username ->
            eventMLoginPayment(tracking())
            mobitickNavigationHandler.openPayment(userId, username)
        }
    }

    fun onProfile() {
        goToWithUser { userId, username ->
            eventMLoginProfil(tracking())
            mobitickNavigationHandler.openProfile(userId, username)
        }
    }

    fun onRegister() {
        mobitickNavigationHandler.openRegister()
    }

    fun validateSessionOnResume() {
        // Runs in viewModelScope, so validation is cancelled when the view model is cleared.
        viewModelScope.launch {
            sessionUseCase.validate()
        }
    }
}
