/*
 * Builds the privacy menu: a tracking switch and a crash report switch, each followed by
 * collapsible explanatory text. The crash report handler is found at construction among the
 * service locator's integrator scopes, and the tracking flag comes from a SettingsUseCase. Each
 * switch starts from the current stored value and writes the new state back when toggled. The list
 * is rebuilt on every attach.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.common.ServiceLocator
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.usecase.SettingsUseCase
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavigator

class PrivacyPresenter(
    private val view: PrivacyView,
    navigator: MobitickNavigator
) : DeprecationAwareBasePresenter(navigator) {

    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler

    /**
     * Property initialisers and init blocks run in declaration order, so the handler is resolved
     * before settingsUseCase is created.
     */
    init {
        // The app scope is checked before the activity scope, so when both implement the handler
        // the app scope one is used.
        val integratorRaw: Any = ValviNor.services.let { services: ServiceLocator ->
            if (services.integratorAppScope is MobitickCrashlyticsHandler) {
                return@let services.integratorAppScope
            }

            if (services.integratorActivityScope is MobitickCrashlyticsHandler) {
                return@let services.integratorActivityScope
            }

            // If neither scope implements the handler, error throws IllegalStateException, and
            // constructing this presenter fails along with the view that creates it.
            error("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
        }

        // The cast holds for any value the block above returns, since each return follows a
        // passing type check.
        mobitickCrashlyticsHandler = integratorRaw as MobitickCrashlyticsHandler
    }

    private val settingsUseCase = SettingsUseCase()

    /**
     * Switch states are read when the list is built, so a setting changed elsewhere shows up after
     * the next attach.
     */
    private fun showMenuItems() {
        view.showMenuItems(mutableListOf<MenuItem>().apply {
            add(MenuItem.Caption(R.string.mt_caption_privacy))
            add(
                MenuItem.Switch(
                    R.string.mt_caption_tracking,
                    settingsUseCase.trackingEnabled,
                    onSwitchListener = { isChecked ->
                        settingsUseCase.trackingEnabled = isChecked
                    }
                )
            )
            add(MenuItem.CollapsibleText(
                R.string.mt_tour_page_3_info,
                R.string.mt_tour_page_further_information,
                R.string.mt_tour_page_3_detail
            ))
            add(MenuItem.Separator)
            // The crash report state is read from the handler and written back to it by the
            // listener, so the handler is what keeps this setting.
            add(MenuItem.Switch(
                R.string.mt_caption_crashreports,
                mobitickCrashlyticsHandler.isCrashlyticsEnabled,
                onSwitchListener = { isChecked ->
                    mobitickCrashlyticsHandler.isCrashlyticsEnabled = isChecked
                }
            ))
            add(MenuItem.CollapsibleText(
                R.string.mt_tour_page_4_info,
                R.string.mt_tour_page_further_information,
                R.string.mt_tour_page_4_detail
            ))
        })
    }

    /**
     * The base attach runs first, then the menu is shown and the screen tracked.
     */
    override fun onAttached() {
        super.onAttached()
        showMenuItems()
        trackScreen(Tracking.Screen.PRIVACY)
    }
}
