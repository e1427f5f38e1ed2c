package de.elnovel.mobitick.ui.screens.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.MobitickGpsHandler
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.api.MobitickOnboardingHandler
import de.elnovel.mobitick.api.MobitickPermissions
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.TourUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * State of the app tour: whether the location permission is granted and the user is logged in
 * (both pages show a check mark then), and its actions, which go to the host's handlers.
 */
class AppOnboardingViewModel : ViewModel() {
    private val tourUseCase = TourUseCase()
    private val gpsHandler = ValviNor.services.getIntegrator<MobitickGpsHandler>()
    private val navigationHandler = ValviNor.services.getIntegrator<MobitickNavigationHandler>()
    private val onboardingHandler = ValviNor.services.getIntegrator<MobitickOnboardingHandler>()

    val gpsPermission = MutableStateFlow(isGpsPermissionGranted())
    val loggedIn: StateFlow<Boolean> =
        SessionUseCase().isLoggedIn().stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private fun isGpsPermissionGranted() = gpsHandler.getPositionPermissions() == MobitickPermissions.ALLOWED

    fun refresh() {
        gpsPermission.value = isGpsPermissionGranted()
    }

    fun onRequestGpsPermission() = gpsHandler.requestPositionPermissions()

    fun openLogin() = navigationHandler.openLogin()

    /**
     * The tour is shown once: it is marked as seen, and the host and the other tours learn that it
     * has ended.
     */
    fun onFinished() {
        tourUseCase.markTourAsRead(MobitickTour.MVG_TICKETLAB)
        ValviNor.isTourVisible.onNext(false)
        onboardingHandler.onFinishedMTAppOnboarding()
    }
}
