/*
 * Sets out how the user session is managed. The current session is offered both as a coroutine
 * Flow and as an RxJava Observable, and getSession returns it directly. setSession, login and
 * logout report their outcome through onSuccess and onError callbacks, and saveSession through
 * onError and its Boolean result, with each failure passed as a MobitickAuthException.
 */
package de.elnovel.mobitick.api.auth

import de.elnovel.mobitick.http.HostAppDto

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.flow.Flow

interface  MobitickAuthService {

    val sessionFlow: Flow<MobitickSession>
    val sessionObservable: Observable<MobitickSession>

    suspend fun getSession(): MobitickSession

    suspend fun setSession(
        authToken: String,
        onSuccess: (MobitickSession) -> Unit,
        onError: (MobitickAuthException) -> Unit
    )

    suspend fun login(
        hostAppDto: HostAppDto,
        mloginAuthCode: String,
        mloginVerifier: String,
        onSuccess: (MobitickSession) -> Unit,
        onError: (MobitickAuthException) -> Unit
    )

    suspend fun logout(
        onSuccess: () -> Unit,
        onError: (MobitickAuthException) -> Unit
    )

    suspend fun saveSession(
        session: MobitickSession,
        onError: (MobitickAuthException) -> Unit
    ): Boolean
}
