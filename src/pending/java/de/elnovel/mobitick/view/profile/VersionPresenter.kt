/*
 * Builds the version and diagnostics menu for VersionView from app infos, backend info, the abo
 * and notification worker status, and the Motics certificate expiry and version. On attach it
 * renders at once with whatever is known. Three asynchronous sources then each store their result
 * in a nullable field and re-render the whole list, so the menu is rebuilt on every emission.
 * Entries whose field is still null are drawn with a separator and no text. A debug entry that
 * navigates to DebugErrors is appended only in test environments.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.format
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.LoadBackendInfoUseCase
import de.elnovel.mobitick.usecase.MoticsUseCase
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import java.util.Date

internal class VersionPresenter(
    private val view: VersionView,
    private val context: Context,
    private val navigator: MobitickNavigator
) : BasePresenter() {
    // Resolved from the integrator's app scope, falling back to its activity scope
    private val mobitickInfoHandler: MobitickInfoHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickInfoHandler) {
            services.integratorAppScope as MobitickInfoHandler
        } else {
            // check throws IllegalStateException when neither scope implements
            // MobitickInfoHandler, failing construction.
            check(services.integratorActivityScope is MobitickInfoHandler) {
                "integrator not found for ${MobitickInfoHandler::class.java}"
            }
            services.integratorActivityScope as MobitickInfoHandler
        }
    }
    /**
     * Null until the backend info emits; showVersions derives the entry's separator flag from
     * this.
     */
    private var backendInfo: String? = null
    private val loadBackendInfoUseCase = LoadBackendInfoUseCase()
    private val aboPropertiesUseCase = AboPropertiesUseCase()
    private val moticsUseCase = MoticsUseCase()
    /**
     * Both Motics fields start null and are filled by the subscriptions in onAttached.
     */
    private var moticsExpirationInfo: String? = null
    private var moticsVersion: String? = null

    override fun onAttached() {
        super.onAttached()
        // The first render runs before any async result, so the backend, certificate and version
        // entries start with null text.
        showVersions()

        subscribeToDisposer(loadBackendInfoUseCase.executeObservable().observeOnMain()) {
            // Four backend fields are joined by newlines into one multi-line text value.
            backendInfo = "${it.environment}\n${it.gitBranch}\n${it.gitCommit}\n${it.buildtime}"
            showVersions()
        }

        subscribeToDisposer(
            moticsUseCase.getExpirationInfo().observeOnMain(),
            {
                moticsExpirationInfo = it.format("dd.MM.yyyy HH:mm")
                showVersions()
            }, {
                // On error a not-available string is stored, so the entry is no longer null and
                // its separator turns off.
                moticsExpirationInfo = context.getString(R.string.mt_version_motics_certificate_na)
                showVersions()
            })

        subscribeToDisposer(moticsUseCase.getVersion().observeOnMain()) {
            moticsVersion = it
            showVersions()
        }

        trackScreen(Tracking.Screen.VERSION)
    }

    /**
     * Returns the same list it was given, extended in place only when the environment is a test
     * environment.
     */
    private fun addTestItems(items: MutableList<MenuItem>): MutableList<MenuItem> {
        if (!ValviNor.services.config.environment.isTestEnviroment) {
            return items
        }
        items.add(MenuItem.Text(R.string.mt_debug_menu) { openDebugErrors() })
        return items
    }

    private fun openDebugErrors() {
        navigator.navigate(MobitickNavDestination.DebugErrors)
    }

    private fun showVersions() {
        // Picks the with-abo or no-abo template from hasAbo; a last run of 0L is treated as never
        // run and becomes "", otherwise the timestamp is formatted as a Date, and the worker
        // result follows as the next argument.
        val abo = context.getString(
            if (aboPropertiesUseCase.hasAbo) R.string.mt_version_abo_text_with_abo
            else R.string.mt_version_abo_text_no_abo,
            if (aboPropertiesUseCase.lastAboWorkerRun == 0L) "" else Date(aboPropertiesUseCase.lastAboWorkerRun).format(),
            aboPropertiesUseCase.aboWorkerResult
        )

        // Same template choice and 0L handling, fed with the notification worker's timestamp and
        // result.
        val notification = context.getString(
            if (aboPropertiesUseCase.hasAbo) R.string.mt_version_abo_text_with_abo
            else R.string.mt_version_abo_text_no_abo,
            if (aboPropertiesUseCase.lastNotificationWorkerRun == 0L) "" else Date(
                aboPropertiesUseCase.lastNotificationWorkerRun
            ).format(),
            aboPropertiesUseCase.notificationWorkerResult
        )


        // The list is rebuilt from scratch on each call, so its order here is the display order,
        // and each nullable field's separator is true exactly while that field is null.
        val menuItems = mutableListOf<MenuItem>(
            MenuItem.Caption(R.string.mt_version),
            MenuItem.Text(
                R.string.mt_version_app,
                text = mobitickInfoHandler.getAppInfos().appVersion
            ),
            MenuItem.Text(
                R.string.mt_version_backend,
                text = backendInfo,
                separator = backendInfo == null
            ),
            MenuItem.Text(R.string.mt_version_api, text = "v7"),
            MenuItem.Text(R.string.mt_version_frontend, text = "V76 (2037  p)"),
            MenuItem.Text(
                R.string.mt_version_m_login,
                text = mobitickInfoHandler.getAppInfos().mloginVersion
            ),
            MenuItem.Text(R.string.mt_version_abo, text = abo),
            MenuItem.Text(R.string.mt_version_notification, text = notification),
            MenuItem.Text(
                R.string.mt_version_motics_certificate,
                text = moticsExpirationInfo,
                separator = moticsExpirationInfo == null
            ),
            MenuItem.Text(
                R.string.mt_version_motics_version,
                text = moticsVersion,
                separator = moticsVersion == null
            ),
        )

        // Rendered only after any debug entry is appended, so that entry appears last.
        view.showMenuItems(addTestItems(menuItems))
    }
}
