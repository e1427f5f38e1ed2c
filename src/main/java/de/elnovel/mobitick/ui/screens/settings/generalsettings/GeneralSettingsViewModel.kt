/*
 * The view model backs the general settings screen, with most properties reading and writing
 * straight through to one SettingsUseCase instance. Only the secure-buy and abo-email setters push
 * changes to the backend themselves; the other setters wait for an explicit save(). load() has to
 * run first: it fetches settings, reloads the abo and fills aboId, and hasAbo is derived from
 * aboId. The loading flow reports that work, while the URL, toast and navigation helpers hand off
 * to openUrl or emitEvent inside viewModelScope.
 */
package de.elnovel.mobitick.ui.screens.settings.generalsettings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.reactive.DefaultDisposer
import de.elnovel.mobitick.reactive.Disposer
import de.elnovel.mobitick.usecase.AboNotificationUseCase
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.LoadUserAboUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GeneralSettingsViewModel : ViewModel(), Disposer by DefaultDisposer() {
    private val settingsUseCase = SettingsUseCase()
    private var aboPropertiesUseCase = AboPropertiesUseCase()
    private val loadUserAboUseCase = LoadUserAboUseCase()
    private val sessionUseCase = SessionUseCase()

    private val internalLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = internalLoading
    private var seasonTicketZones: ZoneRange? = null
    private var aboNotificationUseCase: AboNotificationUseCase? = null
    var aboId: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * True whenever aboId holds any non-null id; it starts as false and collects only while
     * something subscribes.
     */
    var hasAbo = aboId.map { id ->
        id != null
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Only environment P counts as production, and every other value selects the k URLs.
     */
    private val isProductionEnvironment get() = ValviNor.services.config.environment == MobitickEnvironment.P

    /**
     * This setter, like those for email confirmation, DLT, the season ticket and preset zones,
     * changes local settings only; the backend sees the change on the next save().
     */
    var duplexPurchaseCheckEnabled: Boolean
        get() = settingsUseCase.duplexPurchaseCheckEnabled
        set(value) {
            settingsUseCase.duplexPurchaseCheckEnabled = value
        }

    var emailConfirmationEnabled: Boolean
        get() = settingsUseCase.emailconfirmationEnabled
        set(value) {
            settingsUseCase.emailconfirmationEnabled = value
        }

    var hasDLT: Boolean
        get() = settingsUseCase.hasDeutschlandticket
        set(value) {
            settingsUseCase.hasDeutschlandticket = value
        }

    /**
     * Derived from whether a zone range is stored, so setting true only clears
     * hasDeutschlandticket and the getter stays false until presetZones is assigned; setting false
     * drops the stored zones.
     */
    var hasSeasonTicket: Boolean
        get() = settingsUseCase.seasonTicket != null
        set(value) {
            if (!value) {
                settingsUseCase.seasonTicket = null
            } else {
                settingsUseCase.hasDeutschlandticket = false
            }
        }

    val libMode: Boolean
        get() = ValviNor.services.config.libMode

    var presetZones: ZoneRange?
        get() = settingsUseCase.seasonTicket
        set(value) {
            settingsUseCase.seasonTicket = value
        }

    var secureBuyEnabled: Boolean
        get() = settingsUseCase.secureBuyEnabled
        set(value) {
            settingsUseCase.secureBuyEnabled = value
            save()
        }

    var isAboEMailActive: Boolean
        get() = settingsUseCase.sendAboEmailNotification
        set(value) {
            settingsUseCase.sendAboEmailNotification = value
            save()
        }

    /**
     * Stored in aboPropertiesUseCase rather than the settings, and no save() follows.
     */
    var isAboNotificationsActive: Boolean
        get() = aboPropertiesUseCase.aboNotification
        set(value) {
            aboPropertiesUseCase.aboNotification = value
        }

    val version = MutableStateFlow("")


    fun load(context: Context) {
        viewModelScope.launchCatchingInIO {
            internalLoading.value = true
            try {
                settingsUseCase.fetchSettingsFromBackend()
            } catch (e: Throwable) {
                // A failed fetch is ignored; loading continues
            }
            // The finally block resets loading even if the abo load throws, and that exception
            // still leaves this block.
            try {
                seasonTicketZones = settingsUseCase.seasonTicket
                loadUserAboUseCase.loadAboAndDetectChange()
                // For a session never logged in, aboId keeps its previous value, which starts as
                // null, so hasAbo stays false; a logged-in user without an abo sets it to null.
                if (sessionUseCase.isLoggedInOnce())
                    aboId.value = loadUserAboUseCase.getAbo()?.pt120SubscriptionId
            } finally {
                internalLoading.value = false
            }
        }
        // A new instance is created on each load call and replaces the previous one.
        aboNotificationUseCase = AboNotificationUseCase(context)
        // The version text is a fixed literal and is not read from the build.
        version.value = "V82 (2321  p)"
    }

    fun openAboCancel(context: Context) {
        viewModelScope.launch {
            context.getString(R.string.mt_abo_cancel_url).openUrl(context)
        }
    }

    fun openAboOrderAndManage(context: Context) {
        viewModelScope.launch {
            // For example, environment P opens mt_settings_abo_url_p and any other opens
            // mt_settings_abo_url_k.
            val urlRes = if (isProductionEnvironment) {
                R.string.mt_settings_abo_url_p
            } else {
                R.string.mt_settings_abo_url_k
            }
            context.getString(urlRes).openUrl(context)
        }
    }

    fun openCustomerService(context: Context) {
        viewModelScope.launch {
            // Resolves the same two URL resources as openAboOrderAndManage, chosen by environment
            // in the same way.
            val urlRes = if (isProductionEnvironment) {
                R.string.mt_settings_abo_url_p
            } else {
                R.string.mt_settings_abo_url_k
            }
            context.getString(urlRes).openUrl(context)
        }
    }

    /**
     * Runs asynchronously and returns before the push finishes, so callers can't tell whether it
     * succeeded.
     */
    fun save() {
        viewModelScope.launchCatchingInIO {
            settingsUseCase.pushSettingsToBackend()
        }
    }

    fun showCopiedToast(context: Context) {
        // Runs on the main dispatcher whatever thread the caller is on.
        viewModelScope.launch(Dispatchers.Main) {
            val text = context.getString(R.string.mt_settings_abo_number_copy_toast)
            val type = AppMessageType.SUCCESS
            val message = AppMessage(text, type)
            emitEvent(Event.Show(message))
        }
    }

    fun showVersions() {
        viewModelScope.launch {
            // Navigation happens wherever Event.GoTo is collected; this only emits the request.
            emitEvent(Event.GoTo(MobitickNavDestination.Version))
        }
    }
}
