/*
 * Builds the account menu for AccountView from the session and sends menu clicks to the
 * integrator's navigation handler. On attach it renders the menu once from the session username,
 * validates the session on each resume event and tracks the screen. A non-blank username yields
 * logout, profile, payment and delete entries, while a blank username or a failed lookup yields
 * the login/register button. The profile, payment and delete entries read the user id only when
 * clicked and show the not-logged-in state if it cannot be obtained. Logout itself is forwarded to
 * the integrator's event handler.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventMLoginPayment
import de.elnovel.mobitick.anayltics.eventMLoginProfil
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavigator

internal class AccountPresenter(
    private val view: AccountView,
    navigator: MobitickNavigator
) : DeprecationAwareBasePresenter(navigator) {

    private val sessionUseCase = SessionUseCase()

    // Resolved from the integrator's app scope, falling back to its activity scope
    private val mobitickNavigationHandler: MobitickNavigationHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickNavigationHandler) {
            services.integratorAppScope as MobitickNavigationHandler
        } else {
            // check throws IllegalStateException with this message when neither scope implements
            // the interface, so building the presenter fails rather than leaving the handler
            // unset.
            check(services.integratorActivityScope is MobitickNavigationHandler) {
                "integrator not found for ${MobitickNavigationHandler::class.java}"
            }
            services.integratorActivityScope as MobitickNavigationHandler
        }
    }
    /**
     * Resolved the same way as the navigation handler and fails at construction in the same case.
     */
    private val mobitickEventHandler: MobitickEventHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickEventHandler) {
            services.integratorAppScope as MobitickEventHandler
        } else {
            check(services.integratorActivityScope is MobitickEventHandler) {
                "integrator not found for ${MobitickEventHandler::class.java}"
            }
            services.integratorActivityScope as MobitickEventHandler
        }
    }
    private val onResumeUseCase = OnResumeUseCase()

    override fun onAttached() {
        super.onAttached()

        // refreshView is only called here, so the menu is built once per attach; the resume
        // subscription below does not rebuild it.
        refreshView()

        // Each resume emission triggers sessionUseCase.validate(); no result callback is passed,
        // so the outcome is not used to redraw the menu here.
        subscribeToDisposer(
            onResumeUseCase.observeOnResume
                .flatMap { sessionUseCase.validate() }
                .observeOnMain()
        )

        trackScreen(Tracking.Screen.ACCOUNT)
    }

    private fun refreshView() {
        subscribeToDisposer(
            sessionUseCase.username
                .onErrorReturnItem("")
                .observeOnMain()
        ) { username ->
            if (username.isNotBlank()) {
                showAuthenticatedMenuItems(username)
            } else {
                showUnauthenticatedMenuItems()
            }
        }
    }

    private fun showAuthenticatedMenuItems(username: String) {
        val menuItems = mutableListOf<MenuItem>()
        menuItems.add(MenuItem.Caption(R.string.mt_caption_access))

        if (username.isNotBlank()) {
            menuItems.add(
                MenuItem.Logout(
                    R.string.mt_mlogin_logout,
                    username = listOf(username),
                    onClick = { view.showLogout() }
                )
            )
            menuItems.add(MenuItem.ExternalLink(R.string.mt_mlogin_loggedin) {
                eventMLoginProfil(tracking())
                // The user id is read at click time; any Throwable shows the not-logged-in state,
                // and return@ExternalLink leaves only this lambda, so openProfile is skipped while
                // the tracking event above has already fired.
                val userId = try {
                    sessionUseCase.userId
                } catch (e: Throwable) {
                    view.showNotLoggedin()
                    return@ExternalLink
                }
                mobitickNavigationHandler.openProfile(userId, username)
            })
            menuItems.add(MenuItem.ExternalLink(R.string.mt_payment_mlogin) {
                // Payment checks the login state asynchronously through showPayment instead of
                // reading the user id directly.
                showPayment(username)
            })
            menuItems.add(MenuItem.ExternalLink(R.string.mt_mlogin_delete) {
                // Same guarded user id read as the profile entry, but without a tracking event.
                val userId = try {
                    sessionUseCase.userId
                } catch (e: Throwable) {
                    view.showNotLoggedin()
                    return@ExternalLink
                }
                mobitickNavigationHandler.openDelete(userId, username)
            })
        } else {
            menuItems.add(MenuItem.MLoginButton({
                mobitickNavigationHandler.openLogin()
            }, {
                mobitickNavigationHandler.openRegister()
            }))
        }

        view.showMenuItems(menuItems)
    }

    private fun showPayment(username: String) {
        // A blank username returns without subscribing and without showing anything.
        if (username.isBlank()) return

        subscribeToDisposer(sessionUseCase.isLoggedInMaybe().observeOnMain()) { isLoggedIn ->
            if (isLoggedIn) {
                eventMLoginPayment(tracking())
                mobitickNavigationHandler.openPayment(sessionUseCase.userId, username)
            } else {
                view.showNotLoggedin()
            }
        }
    }

    private fun showUnauthenticatedMenuItems() {
        val menuItems = mutableListOf<MenuItem>()
        menuItems.add(MenuItem.Caption(R.string.mt_caption_access))
        menuItems.add(MenuItem.MLoginButton({
            mobitickNavigationHandler.openLogin()
        }, {
            mobitickNavigationHandler.openRegister()
        }))

        view.showMenuItems(menuItems)
    }

    /**
     * The Logout menu item only asks the view to showLogout; this method is what notifies the
     * integrator's event handler.
     */
    fun logout() {
        mobitickEventHandler.onLogout()
    }
}
