/*
 * Drives the account settings screen by turning the session's username stream into an AccountState
 * and holding a flag for the logout confirmation dialog. Register, login, profile, payment, delete
 * and logout actions are forwarded to handlers supplied by the integrating app. Profile, payment
 * and delete first check the current state and fetch a user id from the session use case, so they
 * do nothing until the state is Authenticated.
 */
package de.elnovel.mobitick.ui.screens.settings.account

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
     * Starts as Loading until the username flow emits. A blank username maps to NotAuthenticated,
     * so both "" and "   " mean signed out. WhileSubscribed stops collecting upstream once no
     * collector remains.
     */
    val state: StateFlow<AccountState> =
        sessionUseCase.usernameFlow
            .map { if (it.isNotBlank()) AccountState.Authenticated((it)) else AccountState.NotAuthenticated }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), AccountState.Loading)

    // UI event
    val showConfirmLogout = MutableStateFlow(false)

    // Resolved from the integrator's app scope, falling back to its activity scope.
    private val mobitickEventHandler: MobitickEventHandler
        get() {
            // The handler is looked up again on every access and never cached. check throws
            // IllegalStateException when neither scope implements the interface.
            val services = ValviNor.services
            return if (services.integratorAppScope is MobitickEventHandler) {
                services.integratorAppScope as MobitickEventHandler
            } else {
                check(services.integratorActivityScope is MobitickEventHandler) {
                    "integrator not found for ${MobitickEventHandler::class.java}"
                }
                services.integratorActivityScope as MobitickEventHandler
            }
        }

    // Resolved from the integrator's app scope, falling back to its activity scope.
    private val mobitickNavigationHandler: MobitickNavigationHandler
        get() {
            // Same lookup rules as the event handler, including the exception when no scope
            // matches.
            val services = ValviNor.services
            return if (services.integratorAppScope is MobitickNavigationHandler) {
                services.integratorAppScope as MobitickNavigationHandler
            } else {
                check(services.integratorActivityScope is MobitickNavigationHandler) {
                    "integrator not found for ${MobitickNavigationHandler::class.java}"
                }
                services.integratorActivityScope as MobitickNavigationHandler
            }
        }

    fun onRegister() = mobitickNavigationHandler.openRegister()

    fun onLogin() = mobitickNavigationHandler.openLogin()

    fun onProfile() {
        // Tracking happens only after a user id was obtained, so nothing is tracked when the user
        // is not signed in.
        goToWithUser { userId, username ->
            tracking().eventMLoginProfil()
            mobitickNavigationHandler.openProfile(userId, username)
        }
    }

    fun onPayment() {
        goToWithUser { userId, username ->
            tracking().eventMLoginPayment()
            mobitickNavigationHandler.openPayment(userId, username)
        }
    }

    fun onLogout() {
        // Only raises the dialog flag; the actual logout waits for onConfirmedLogout.
        showConfirmLogout.value = true
    }

    fun onConfirmedLogout() {
        // The flag is cleared before calling the handler, so the dialog closes even if onLogout
        // throws.
        showConfirmLogout.value = false
        mobitickEventHandler.onLogout()
    }

    fun onCancelLogout() {
        showConfirmLogout.value = false
    }

    fun onDeleteAccount() {
        goToWithUser { userId, username ->
            mobitickNavigationHandler.openDelete(userId, username)
        }
    }

    fun validateSessionOnResume() {
        // Launched in viewModelScope, so validation is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            sessionUseCase.validate()
        }
    }


    /**
     * Reads state.value once. If the screen is Loading, NotAuthenticated or has a blank name, the
     * action is dropped without feedback.
     */
    private fun goToWithUser(open: (userId: String, username: String) -> Unit) {
        val s = state.value
        if (s !is AccountState.Authenticated || s.username.isBlank()) return
        // getUserIdBlocking runs on the calling thread. Any Throwable from it is reported as a
        // missing session, and the action is not opened.
        val userId = try {
            sessionUseCase.getUserIdBlocking()
        } catch (_: Throwable) {
            showNotLoggedIn()
            return
        }
        // The username passed on comes from the state snapshot taken at the start, not from the
        // session use case.
        open(
            userId,
            s.username,
        )
    }

    private fun showNotLoggedIn() {
        handleError(NoSessionError())
    }
}
