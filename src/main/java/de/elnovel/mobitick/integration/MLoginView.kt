/*
 * Callbacks through which MLoginIntegrator reports login success, failure and user cancellation.
 */
package de.elnovel.mobitick.integration

import de.elnovel.mobitick.api.auth.MobitickSession

interface MLoginView {
    fun onLoginError(throwable: Throwable?, canceled: Boolean)
    fun onLoginSuccessful(session: MobitickSession?)
}
