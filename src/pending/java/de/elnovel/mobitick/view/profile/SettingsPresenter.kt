/*
 * Runs the settings screen: it reads login state, fetches settings from the backend, loads the
 * user's subscription and user id off the main thread, and rebuilds a list of MenuItem entries for
 * the view to render. Switch and radio callbacks write into SettingsUseCase or
 * AboNotificationUseCase, push settings to the backend, and show failures through the view. The
 * presenter fields for login, abo, user id, zones and ticket flags are the shared state that
 * showMenuItems reads, so they must be set before each rebuild. onAttached takes a snapshot of the
 * zones, and onDetached compares the current zones against it to send tracking events.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.eventSeasonTicketZones
import de.elnovel.mobitick.anayltics.eventSeasonTicketZonesActivation
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.Abo
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.model.toRange
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.AboNotificationUseCase
import de.elnovel.mobitick.usecase.LoadUserAboUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.usecase.ZoneRangeUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter for SettingsView; the navigator is passed to the base presenter and is also used
 * directly for the version screen.
 */
internal class SettingsPresenter(
    private val view: SettingsView,
    private val navigator: MobitickNavigator,
    private val context: Context
) : DeprecationAwareBasePresenter(navigator) {

    // UseCases
    private val sessionUseCase = SessionUseCase()

    // integrator handlers are looked up in the app scope first, then in the activity scope
    private val mobitickEventHandler: MobitickEventHandler =
        ValviNor.services.let { services: ServiceLocator ->
            when {
                // If both scopes implement the handler, the app scope wins; if neither does, error
                // throws IllegalStateException while the presenter is being constructed.
                services.integratorAppScope is MobitickEventHandler ->
                    services.integratorAppScope as MobitickEventHandler
                services.integratorActivityScope is MobitickEventHandler ->
                    services.integratorActivityScope as MobitickEventHandler
                else -> error("integrator not found for ${MobitickEventHandler::class.java}")
            }
        }
    /**
     * Same lookup rule as the event handler; this handler opens the customer portal from the abo
     * links.
     */
    private val mobitickNavigationHandler: MobitickNavigationHandler =
        ValviNor.services.let { services: ServiceLocator ->
            when {
                services.integratorAppScope is MobitickNavigationHandler ->
                    services.integratorAppScope as MobitickNavigationHandler
                services.integratorActivityScope is MobitickNavigationHandler ->
                    services.integratorActivityScope as MobitickNavigationHandler
                else -> error("integrator not found for ${MobitickNavigationHandler::class.java}")
            }
        }
    private val settingsUseCase = SettingsUseCase()
    /**
     * Its getEnabled value sets the abo notification switch, and onChangeSetting stores changes
     * made from it.
     */
    private val aboNotificationUseCase = AboNotificationUseCase(context)
    private val loadUserAboUseCase = LoadUserAboUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()

    // user id of the current session
    private var userMloginId: String? = null

    // Active season ticket zones. If null, the season ticket is not active
    private var seasonTicketZones: ZoneRange? = null

    // Flag if user has season ticket, null until it is first determined
    private var hasSeasonTicket: Boolean? = null

    // helper flag for view to detect if it has, the manual chosen Deutschlandticket
    private var hasDeutschlandticket: Boolean = false

    // Flag whether we send an email notification on a new ticket for our Dauerkarte
    private var sendAboEmailNotification = true

    // Abo of the user, null if we don't have one
    private var abo: Abo? = null
    /**
     * Set by the session observable, reset to false on error, and false until the first emission;
     * it gates both abo loading and the abo menu section.
     */
    private var isLoggedIn = false

    // String snapshot of zones at initial view start
    private var initialZonesString: String? = null

    /**
     * Holds the coroutine that is storing the notification setting, so a new toggle can cancel one
     * still running.
     */
    private var changeAboNotificationJob: Job? = null;

    /**
     * Does nothing when logged out, so abo and userMloginId keep their previous values; the IO
     * dispatcher is used because getUserIdBlocking blocks.
     */
    private suspend fun loadAboStateAndSession() {
        if (isLoggedIn) {

            withContext(Dispatchers.IO) {
                abo = loadUserAboUseCase.getAbo()
                userMloginId = sessionUseCase.getUserIdBlocking()
            }
        }
    }

    private fun refreshSettings() {
        // onErrorReturnItem(Unit) turns a failure of the login stream or of the fetch into one
        // normal emission, so the block below still runs with whatever settingsUseCase currently
        // holds.
        subscribeToDisposer(
            sessionUseCase.isLoggedInObservable()
                .doOnNext {
                    isLoggedIn = it
                }
                .doOnError {
                    isLoggedIn = false
                }
                .flatMap { settingsUseCase.fetchSettingsFromBackend() }
                .onErrorReturnItem(Unit)
                .observeOnMain()
        ) {
            seasonTicketZones = settingsUseCase.seasonTicket
            // The zones only decide this flag the first time; after that the existing value wins.
            // Example: a first fetch with no zones gives false, a later toggle sets true, and the
            // next refresh keeps true even if the backend still has no zones.
            hasSeasonTicket = hasSeasonTicket ?: (seasonTicketZones != null)
            sendAboEmailNotification = settingsUseCase.sendAboEmailNotification

            // reload abo and session, then rebuild the menu
            view.viewScope.launch {
                // Abo and user id must be loaded before the rebuild, because showMenuItems chooses
                // the abo section from them.
                loadAboStateAndSession()
                showMenuItems()
            }
        }

        // Second path, independent of the Rx chain: the menu is rebuilt only when
        // loadAboAndDetectChange reports a change, so the menu may be built twice per refresh.
        view.viewScope.launch {
            try {
                if (loadUserAboUseCase.loadAboAndDetectChange()) {
                    loadAboStateAndSession()
                    showMenuItems()
                }
            } catch (e: Throwable) {
                // errors are ignored here
            }
        }
    }

    /**
     * Returns an empty list unless the user is logged in, the abo has a pt120SubscriptionId, the
     * user id is known and the abo's userUuid equals it; the !! below rely on these checks.
     */
    private fun createAboSettings(): List<MenuItem> {
        val menuItems = mutableListOf<MenuItem>()

        val uuuid = userMloginId

        if (isLoggedIn && abo != null) {
            if (abo?.pt120SubscriptionId != null && uuuid != null) {
                if (abo?.userUuid == uuuid) {

                    menuItems.add(MenuItem.Separator)
                    menuItems.add(MenuItem.Caption(R.string.mt_settings_abo_caption))
                    menuItems.add(
                        MenuItem.IconButton(
                                R.string.mt_settings_abo_number,
                                R.drawable.mt_ic_copy,
                                formatArgs = listOf(abo!!.pt120SubscriptionId!!)) {
                            view.copyAboId(abo!!.pt120SubscriptionId!!)
                        }
                    )
                    menuItems.add(MenuItem.ExternalLink(
                        R.string.mt_settings_abo_manage,
                        callback = {
                            mobitickNavigationHandler.openCustomerPortal()
                        }
                    ))
                }
            }
        }

        return menuItems
    }

    /**
     * Navigates without touching presenter state.
     */
    fun showVersions() {
        navigator.navigate(MobitickNavDestination.Version)
    }

    /**
     * Order of sections: payment switches, then season ticket options, then either the full abo
     * block (returns early) or the generic order-and-manage link; the two endings never both
     * appear.
     */
    private fun showMenuItems() {
        val menuItems = mutableListOf<MenuItem>()

        // payment settings
        menuItems.add(MenuItem.Caption(R.string.mt_settings_securepayment))

        // Each payment switch shows the use case's current value and writes the new value straight
        // back to it on toggle.
        menuItems.add(
            MenuItem.Switch(
                R.string.mt_secure_buy,
                settingsUseCase.secureBuyEnabled,
                R.string.mt_secure_buy_info,
                onToggle = {
                    settingsUseCase.secureBuyEnabled = it
                }
            )
        )

        menuItems.add(
            MenuItem.Switch(
                R.string.mt_duplexpurchasewarning,
                settingsUseCase.duplexPurchaseCheckEnabled,
                R.string.mt_duplexpurchasewarning_info,
                onToggle = {
                    settingsUseCase.duplexPurchaseCheckEnabled = it
                }
            )
        )

        menuItems.add(
            MenuItem.Switch(
                R.string.mt_emailconfirmation,
                settingsUseCase.emailconfirmationEnabled,
                R.string.mt_emailconfirmation_info,
                onToggle = {
                    settingsUseCase.emailconfirmationEnabled = it
                }
            )
        )

        menuItems.add(MenuItem.Separator)

        // season ticket settings
        menuItems.add(MenuItem.Caption(R.string.mt_settings_suggestions))

        // The checked state comes from whether zones are set; toggling goes through
        // toggleSeasonTicketZones, which also rebuilds the menu.
        menuItems.add(
            MenuItem.Switch(
                R.string.mt_settings_suggestions_switch_text,
                seasonTicketZones != null,
                R.string.mt_settings_suggestions_switch_info,
                this::toggleSeasonTicketZones
            )
        )

        // A null flag counts as false here. Both radios set hasDeutschlandticket before saving the
        // current ZoneRangeUseCase zones, because saveSeasonTicketZones copies that flag into the
        // settings; then refreshSettings refetches and rebuilds.
        if (hasSeasonTicket == true) {
            // add mvv zones radio
            menuItems.add(
                MenuItem.Radio(
                    R.string.mt_settings_suggestions_radio_mvv,
                    null,
                    checked = !hasDeutschlandticket,
                    onChecked = {
                        hasDeutschlandticket = false
                        saveSeasonTicketZones(
                            ZoneRangeUseCase().getZones()
                                .toRange()
                        )
                        // refresh menu items to refresh the radio selection
                        refreshSettings()
                    }
                )
            )

            // add dlt zones radio
            menuItems.add(
                MenuItem.Radio(
                    R.string.mt_settings_suggestions_radio_dlt,
                    null,
                    checked = hasDeutschlandticket,
                    onChecked = {
                        hasDeutschlandticket = true
                        saveSeasonTicketZones(
                            ZoneRangeUseCase().getZones().toRange()
                        )
                        // refresh menu items to refresh the radio selection
                        refreshSettings()
                    }
                )
            )

            // The zone picker is shown only for the MVV choice; zones picked in it are saved
            // through saveSeasonTicketZones.
            if (!hasDeutschlandticket) {
                menuItems.add(
                    MenuItem.SeasonTicketZones(
                        seasonTicketZones = seasonTicketZones,
                        saveZones = this::saveSeasonTicketZones
                    )
                )
            }
        }

        val uuuid = userMloginId

        // Same ownership check as createAboSettings, so inside this block that call always adds
        // its entries.
        if (isLoggedIn && abo != null) {
            if (abo?.pt120SubscriptionId != null && uuuid != null) {
                if (abo?.userUuid == uuuid) {

                    // add abo settings
                    menuItems.addAll(createAboSettings())

                    menuItems.add(
                        MenuItem.ExternalLink(
                            R.string.mt_abo_cancel_title,
                            callback = {
                                val url = context.getString(R.string.mt_abo_cancel_url)
                                openUrl(url, context)
                            }
                        )
                    )

                    menuItems.add(MenuItem.Separator)

                    menuItems.add(MenuItem.Caption(R.string.mt_settings_abo__notifications_caption))

                    // Remote config picks both the label and the info text: the push variants when
                    // push notifications are enabled, otherwise the plain ones.
                    menuItems.add(
                        MenuItem.Switch(
                            if (remoteConfigUseCase.isPushNotificationEnabled()) {
                                R.string.mt_abo_send_push_notification
                            } else {
                                R.string.mt_abo_send_notification
                            },
                            aboNotificationUseCase.getEnabled(),
                            if (remoteConfigUseCase.isPushNotificationEnabled()) {
                                R.string.mt_abo_send_push_notification_info
                            } else {
                                R.string.mt_abo_send_notification_info
                            },
                            this::toggleSendAboNotification
                        )
                    )

                    menuItems.add(
                        MenuItem.Switch(
                            R.string.mt_abo_send_email_notification,
                            sendAboEmailNotification,
                            R.string.mt_abo_send_email_notification_info,
                            this::toggleSendAboEmailNotification
                        )
                    )

                    // Returning here keeps the generic order-and-manage section below out of the
                    // menu.
                    return view.showMenuItems(menuItems)
                }
            }
        }

        // Reached when logged out, without an abo or subscription id, with an unknown user id, or
        // when the abo belongs to another user.
        menuItems.add(MenuItem.Separator)
        menuItems.add(MenuItem.Caption(R.string.mt_settings_abo_caption))
        menuItems.add(
            MenuItem.ExternalLink(
                R.string.mt_settings_abo_order_and_manage,
                callback = {
                    mobitickNavigationHandler.openCustomerPortal()
                }
            )
        )

        view.showMenuItems(menuItems)
    }

    /**
     * Only settingsUseCase is updated here; the presenter's seasonTicketZones changes in
     * toggleSeasonTicketZones or on the next refreshSettings. Callers must set
     * hasDeutschlandticket first, because it is stored together with the range.
     */
    internal fun saveSeasonTicketZones(range: ZoneRange?) {
        view.viewScope.launch(context = Dispatchers.IO) {
            settingsUseCase.seasonTicket = range
            settingsUseCase.hasDeutschlandticket = hasDeutschlandticket

            subscribeToDisposer(settingsUseCase.pushSettingsToBackend().observeOnMain(),
                onSuccess = {},
                onError = {
                    view.showSeasonTicketZonesSaveError(it)
                }
            )
        }
    }

    internal fun toggleSeasonTicketZones(enabled: Boolean) {
        // first set hasSeasonTicket state to have correct ui
        // then save setting in backend, then show the menu
        if (enabled) {
            // Enabling always starts on the MVV choice with the zones from ZoneRangeUseCase,
            // whatever was chosen before.
            hasSeasonTicket = true

            //set default to mvv
            hasDeutschlandticket = false
            seasonTicketZones = ZoneRangeUseCase().getZones().toRange()
            saveSeasonTicketZones(seasonTicketZones)
        } else {
            // Disabling clears both the zones and the ticket type, and saves null to the backend.
            hasSeasonTicket = false

            //set default to mvv
            hasDeutschlandticket = false
            seasonTicketZones = null
            saveSeasonTicketZones(null)
        }
        // The menu is rebuilt from the flags and zones set above, without a refetch that could
        // return settings older than the pending push.
        showMenuItems()
    }

    /**
     * The local field is updated together with the use case, so a later rebuild shows the new
     * value; a failed push shows an error but does not revert either value.
     */
    private fun toggleSendAboEmailNotification(send: Boolean) {
        sendAboEmailNotification = send
        settingsUseCase.sendAboEmailNotification = send
        subscribeToDisposer(settingsUseCase.pushSettingsToBackend().observeOnMain(),
            onSuccess = {},
            onError = {
                view.showEmailNotificationSaveError(it)
            }
        )
    }

    private fun toggleSendAboNotification(send: Boolean) {
        // cancel possible running job.
        changeAboNotificationJob?.cancel("value changed")

        // Cancelling first means that when the switch is toggled quickly, only the latest value's
        // coroutine runs to completion.
        changeAboNotificationJob = view.viewScope.launch {
            // store new pref value
            aboNotificationUseCase.onChangeSetting(send)
            // Cleared once the value is stored, so the next toggle has no running job to cancel.
            changeAboNotificationJob = null
        }
    }

    /**
     * Compares display names with the snapshot from onAttached. From none to a range sends
     * activation(true) plus the zones event; from a range to none sends only activation(false);
     * from range A to range B sends only the zones event; equal names send nothing.
     */
    private fun trackZonesChange() {
        val newZoneRange = settingsUseCase.seasonTicket

        val newZonesString = newZoneRange?.displayName()
        if (initialZonesString != newZonesString) {
            if (initialZonesString == null && newZoneRange != null) {
                tracking().eventSeasonTicketZonesActivation(true)
            } else if (initialZonesString != null && newZoneRange == null) {
                tracking().eventSeasonTicketZonesActivation(false)
            }
            // When the zones were switched off there is no range to report, so tracking stops
            // after the deactivation event.
            newZoneRange ?: return
            tracking().eventSeasonTicketZones(newZoneRange.displayName())
        }
    }

    /**
     * Logout is handled entirely by the integrator's event handler.
     */
    fun logout() {
        mobitickEventHandler.onLogout()
    }

    /**
     * The snapshot below reads the use case's value right after refreshSettings starts, so it
     * holds whatever the use case has at that moment.
     */
    override fun onAttached() {
        super.onAttached()

        refreshSettings()

        // for back navigation tracking save the initial state of the zones to compare it later
        initialZonesString = settingsUseCase.seasonTicket?.displayName()

        // The radios and the zone picker read this flag, and the season ticket handlers write it
        // back into the settings on every save.
        hasDeutschlandticket = settingsUseCase.hasDeutschlandticket

        trackScreen(Tracking.Screen.SETTINGS)
    }

    override fun onDetached() {
        // Zone tracking runs before the base class detaches.
        trackZonesChange()
        super.onDetached()
    }

}
