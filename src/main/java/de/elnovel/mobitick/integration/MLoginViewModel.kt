/*
 * Runs the Mobitick login and logout calls in viewModelScope on the IO dispatcher, so they are
 * cancelled when the ViewModel is cleared. The code exchange hands its callbacks to the auth
 * service unchanged, and nothing here switches them to the main thread.
 */
package de.elnovel.mobitick.integration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mlogin.commons.MAuthResponse
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.auth.MobitickAuthException
import de.elnovel.mobitick.api.auth.MobitickSession
import de.elnovel.mobitick.http.HostAppDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MLoginViewModel : ViewModel() {

    fun loginInMobitick(
        response: MAuthResponse,
        hostAppDto: HostAppDto,
        onSuccess: (MobitickSession) -> Unit,
        onError: (MobitickAuthException) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            ValviNor.authService.login(
                hostAppDto,
                response.authCode,
                response.codeVerifier,
                onSuccess,
                onError,
            )
        }
    }

    fun logout(afterLogout: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // afterLogout is passed as both the success and the error callback, so it runs
            // whichever way logout ends.
            ValviNor.authService.logout(
                { afterLogout() },
                { afterLogout() },
            )
        }
    }
}
