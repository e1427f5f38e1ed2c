/*
 * Backs the version screen. Three upstream sources are wrapped in string-mapping flows and held as
 * state that starts at null. createItems turns the values passed to it, plus handler and abo data,
 * into menu entries. A null argument marks the matching entry as loading. A debug entry is added
 * only in test environments.
 */
package de.elnovel.mobitick.ui.screens.versions

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.format
import de.elnovel.mobitick.coroutine.stateInCatching
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.LoadBackendInfoUseCase
import de.elnovel.mobitick.usecase.MoticsUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import java.util.Date

class VersionViewModel : ViewModel() {
    /**
     * Looks up the handler in the app scope first, then in the activity scope. If neither
     * implements MobitickInfoHandler, error() throws IllegalStateException while the view model is
     * being constructed.
     */
    private val mobitickInfoHandler: MobitickInfoHandler = (ValviNor.services.integratorAppScope
        .takeIf { it is MobitickInfoHandler }
        ?: ValviNor.services.integratorActivityScope
            .takeIf { it is MobitickInfoHandler }
        ?: error("integrator not found for ${MobitickInfoHandler::class.java}"))
        as MobitickInfoHandler

    private val loadBackendInfoUseCase: LoadBackendInfoUseCase = LoadBackendInfoUseCase()
    private val aboPropertiesUseCase: AboPropertiesUseCase = AboPropertiesUseCase()
    private val moticsUseCase: MoticsUseCase = MoticsUseCase()

    /**
     * Each state is null until the upstream emits, and createItems reads null as loading. For the
     * two Motics flows, a later empty string means the value failed or is missing.
     */
    val backendInfo = BackendInfoFlow(loadBackendInfoUseCase.executeFlow()).stateInCatching(viewModelScope, initialValue = null)
    val moticsExpirationInfo = ExpirationInfoTextFlow(moticsUseCase.expirationInfo).stateInCatching(viewModelScope, initialValue = null)
    val moticsVersion = MoticsVersionFlow(moticsUseCase.version).stateInCatching(viewModelScope, initialValue = null)

    private fun addTestItems(items: MutableList<MenuItem>): MutableList<MenuItem> {
        // Outside a test environment the list comes back unchanged. Otherwise a debug entry is
        // appended, and clicking it emits a navigation event to the developer settings.
        if (!ValviNor.services.config.environment.isTestEnviroment()) return items
        items.add(MenuItem.Text(R.string.mt_debug_menu) {
            openDevSettings()
        })
        return items
    }

    private fun openDevSettings() = emitEvent(Event.GoTo(MobitickNavDestination.DevSettings))

    /**
     * Builds the entries in a fixed order and ends by passing the list to addTestItems. The
     * backend, certificate and Motics version rows show loading while their argument is null. The
     * abo and notification rows both choose the with-abo or no-abo template from hasAbo, and a
     * last run time of 0L becomes an empty string instead of a formatted time zero. For the
     * certificate row, null shows loading. A blank string, which ExpirationInfoTextFlow produces
     * for a failure or a null date, shows the not-available text. Any other formatted date is
     * shown as it is.
     */
    fun createItems(
        context: Context,
        backendInfo: String?,
        moticsExpirationInfo: String?,
        moticsVersion: String?
    ) = listOf(
        MenuItem.Caption(R.string.mt_version),
        MenuItem.Separator,
        MenuItem.Text(R.string.mt_version_app, version = mobitickInfoHandler.appInfos.appVersion),
        MenuItem.Text(R.string.mt_version_backend, version = backendInfo, isLoading = backendInfo == null),
        MenuItem.Text(R.string.mt_version_api, version = "v7"),
        MenuItem.Text(R.string.mt_version_frontend, version = "V82 (2321  p)"),
        MenuItem.Text(R.string.mt_version_m_login, version = mobitickInfoHandler.appInfos.mloginVersion),
        MenuItem.Text(
            R.string.mt_version_abo,
            version = context.getString(
                if (aboPropertiesUseCase.hasAbo) R.string.mt_version_abo_text_with_abo else R.string.mt_version_abo_text_no_abo,
                if (aboPropertiesUseCase.lastAboWorkerRun == 0L) "" else Date(aboPropertiesUseCase.lastAboWorkerRun).format(),
                aboPropertiesUseCase.aboWorkerResult
            )
        ),
        MenuItem.Text(
            R.string.mt_version_notification,
            version = context.getString(
                if (aboPropertiesUseCase.hasAbo) R.string.mt_version_abo_text_with_abo else R.string.mt_version_abo_text_no_abo,
                if (aboPropertiesUseCase.lastNotificationWorkerRun == 0L) "" else Date(aboPropertiesUseCase.lastNotificationWorkerRun).format(),
                aboPropertiesUseCase.notificationWorkerResult
            )
        ),
        MenuItem.Text(
            R.string.mt_version_motics_certificate,
            version =
            if (moticsExpirationInfo?.isBlank() == true)
                context.getString(R.string.mt_version_motics_certificate_na)
            else
                moticsExpirationInfo,
            isLoading = moticsExpirationInfo == null
        ),
        MenuItem.Text(R.string.mt_version_motics_version,
            version = moticsVersion,
            isLoading = moticsVersion == null),
    ).toMutableList().run(::addTestItems)
}
