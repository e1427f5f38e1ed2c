/*
 * Backs the developer settings screen with three actions: resetting the rating state, sending an
 * email and showing the app-crashed alert. The email handler is looked up once, when the ViewModel
 * is constructed, from ValviNor.services. Emails go through that handler, the rating reset runs in
 * a coroutine, and the alert is delegated to AlertHelper.
 */
package de.elnovel.mobitick.ui.screens.dev

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEmailHandler
import de.elnovel.mobitick.usecase.AboPropertiesUseCase
import de.elnovel.mobitick.usecase.RatingUseCase
import de.elnovel.mobitick.view.AlertHelper
import kotlinx.coroutines.launch

/**
 * ViewModel for Dev settings screen.
 */
class DevSettingsViewModel : ViewModel() {

    val aboPropertiesUseCase = AboPropertiesUseCase()

    /**
     * The app scope is checked before the activity scope. If neither implements
     * MobitickEmailHandler, error() throws IllegalStateException, so constructing the ViewModel
     * fails.
     */
    private val mobitickEmailHandler = ValviNor.services.run {
        integratorAppScope as? MobitickEmailHandler
            ?: integratorActivityScope as? MobitickEmailHandler
            ?: error(
                "integrator not found for ${MobitickEmailHandler::class.java}"
            )
    }

    fun resetRating() {
        // The reset runs in viewModelScope, so it is cancelled if the ViewModel is cleared before
        // it finishes.
        viewModelScope.launch {
            RatingUseCase().reset()
        }
    }

    fun sendEmail(subject: String, body: String, email: String) {
        mobitickEmailHandler.sendEmail(subject, body, email)
    }

    /**
     * Shows the app crashed alert.
     */
    fun showAppCrashed(context: Context) {
        AlertHelper.showAppCrashed(context)
    }

}
