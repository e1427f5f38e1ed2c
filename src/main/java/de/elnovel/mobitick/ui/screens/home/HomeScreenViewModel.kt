/*
 * Backs the home screen with two observable states: a loading flag and whether the end-of-life
 * notice should appear. showEndOfLife merges a local debug override with a remote config flag and
 * the configured host app, and is shared only while the UI collects it. refresh runs the
 * manual-reload resume work on the IO dispatcher and raises the loading flag for its duration.
 */
package de.elnovel.mobitick.ui.screens.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.usecase.DebugUseCase
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow

class HomeScreenViewModel : ViewModel() {

    private val remoteConfigUseCase = RemoteConfigUseCase()
    private val debugUseCase = DebugUseCase()
    private val onResumeUseCase = OnResumeUseCase()

    /**
     * Written only by refresh and exposed read-only through loading.
     */
    private val internalLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = internalLoading

    /**
     * Starts as false until both sources emit, and sharing stops 500 ms after the last collector
     * leaves; for example, local false and remote true with another host app gives false.
     */
    val showEndOfLife =
        combine(
            debugUseCase.getDebugForceFahrinfoEndOfLifeFlow(),
            remoteConfigUseCase.getBooleanFlow(RemoteConfigKeyDto.ENABLE_ENDOFLIFE_FAHRINFO)
        ) { localFlag, enableEndOfLifeFromRemote ->
            val fahrinfoHostApp = ValviNor.services.config.hostApp
            // Forced locally, or enabled remotely while hosted in MVG Fahrinfo
            localFlag || (enableEndOfLifeFromRemote && fahrinfoHostApp == HostAppDto.MVG_FAHRINFO)
        }
            .stateIn(scope = viewModelScope, SharingStarted.WhileSubscribed(500), false)

    fun refresh(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            internalLoading.value = true
            // firstOrNull waits for the first emission or completion, so loading stays true until
            // the reload ends; errors are logged, not rethrown.
            try {
                onResumeUseCase
                    .execute(context, OnResumeReason.ManuallyReload)
                    .toObservable<Unit>()
                    .asFlow()
                    .firstOrNull()
            } catch (e: Exception) {
                ValviNor.log.e("HomeScreenViewModel", "error manual onResume refresh", e)
            } finally {
                // Resets the flag after success, failure or cancellation alike.
                internalLoading.value = false
            }
        }
    }
}
