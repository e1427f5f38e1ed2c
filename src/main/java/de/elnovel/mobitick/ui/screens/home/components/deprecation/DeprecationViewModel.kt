/*
 * Exposes the deprecation status, the days left until a forced update and the Google Play in-app
 * update state as StateFlows, and turns a button press into the matching update action. The update
 * state comes from Play only off emulators and while a remote config flag is true. Otherwise it
 * stays None. On a click, the current update state picks the action: a downloaded update is
 * installed, an available one is started, and with no update the app's system details page opens.
 * Each StateFlow holds its initial value until its source first emits.
 */
package de.elnovel.mobitick.ui.screens.home.components.deprecation

import android.app.Application
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow
import de.elnovel.mobitick.common.isEmulator
import de.elnovel.mobitick.common.openAppDetails
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.model.DeprecationType
import de.elnovel.mobitick.model.InAppUpdateState
import de.elnovel.mobitick.usecase.DeprecationUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class DeprecationViewModel(application: Application) : AndroidViewModel(application) {

  /**
   * Lazy, so on emulators, where checkUpdateAvailable returns a constant flow, the Play manager is
   * never built for state tracking.
   */
  private val manager: AppUpdateManager by lazy {
    AppUpdateManagerFactory.create(application)
  }

  private val deprecationUseCase = DeprecationUseCase()
  /**
   * Evaluated once per ViewModel. When false, the update state can only be None.
   */
  private val enabled = !isEmulator()

  private val remoteConfigUseCase = RemoteConfigUseCase()

  val showDeprecation = deprecationUseCase.currentDeprecationType()
    .flowOn(Dispatchers.IO)
    .flowOn(Dispatchers.Main)
    .stateInCatching(
      viewModelScope,
      initialValue = DeprecationType.None
    )

  val forceUpdateInDays = deprecationUseCase.forceUpdateInDays()
    .flowOn(Dispatchers.IO)
    .flowOn(Dispatchers.Main)
    .stateInCatching(
      viewModelScope,
      initialValue = -1L
    )

  val inAppUpdateState = checkUpdateAvailable()
    .flowOn(Dispatchers.IO)
    .flowOn(Dispatchers.Main)
    .stateInCatching(
      viewModelScope,
      initialValue = InAppUpdateState.None
    )

  private fun checkUpdateAvailable(): Flow<InAppUpdateState> {
    return if (!enabled) {
      flowOf(InAppUpdateState.None)
    } else remoteConfigUseCase.getBooleanFlow(RemoteConfigKeyDto.ENABLE_ANDROID_APP_UPDATE)
      .flatMapLatest { updateEnabled ->
        if (updateEnabled) {
          manager.requestUpdateFlow().map {
            when (it) {
              is AppUpdateResult.Available -> InAppUpdateState.UpdateAvailable
              is AppUpdateResult.Downloaded -> InAppUpdateState.UpdateDownloaded
              is AppUpdateResult.InProgress -> InAppUpdateState.UpdateDownloading
              is AppUpdateResult.NotAvailable -> InAppUpdateState.None
            }
          }
        } else {
          flowOf(InAppUpdateState.None)
        }
      }
  }

  private suspend fun startUpdateFlow(launcher: ActivityResultLauncher<IntentSenderRequest>) {
    withContext(Dispatchers.IO) {
      // first() takes only the current Play result rather than listening for changes.
      manager.requestUpdateFlow().first()
        .let {
          if (it is AppUpdateResult.Available) {
            // Reads the deprecation value at click time. While it still holds its initial None, an
            // available update starts as flexible, not immediate.
            if (showDeprecation.value == DeprecationType.Error) {
              it.startImmediateUpdate(launcher)
            } else {
              it.startFlexibleUpdate(launcher)
            }
          }
        }
    }
  }

  fun onButtonClicked(
    activityContext: Context,
    launcher: ActivityResultLauncher<IntentSenderRequest>
  ) {
    viewModelScope.launch(Dispatchers.IO) {
      // Uses whatever state has been emitted so far, so a click before the first emission sees
      // None and opens app details. UpdateDownloading matches no branch, so a click during a
      // download does nothing.
      val state = inAppUpdateState.value
      if (state == InAppUpdateState.UpdateDownloaded) {
        manager.completeUpdate().addOnCompleteListener { result ->
          if (!result.isSuccessful) {
            Timber.e(result.exception, "update complete failed")
          }
        }
      } else if (state == InAppUpdateState.UpdateAvailable) {
        startUpdateFlow(launcher)
      } else if (state == InAppUpdateState.None) {
        val packageName = activityContext.packageName
        packageName.openAppDetails(activityContext)
      }
    }
  }
}
