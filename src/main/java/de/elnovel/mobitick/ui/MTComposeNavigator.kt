/*
 * Implements the app's navigator interface for Compose by forwarding navigation, back handling and
 * messages to MobitickViewModel, which owns the backstack and all UI state flows. When created, it
 * navigates to the view model's current destination if the backstack is still empty. openUrl
 * intercepts one special URL to start an onboarding on the product list and passes every other URL
 * to the system.
 */
package de.elnovel.mobitick.ui

import android.content.Context
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.ui.components.modal.ModalContent
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import kotlinx.coroutines.flow.MutableStateFlow

class MTComposeNavigator(val context: Context, val viewModel: MobitickViewModel) : MobitickNavigator {

    init {
        // The backstack is seeded only when it is empty; an existing backstack is left unchanged.
        if (viewModel.backstack.isEmpty()) {
            navigate(viewModel.destination.value)
        }
    }

    override fun isMainView(): Boolean {
        return viewModel.isMainView()
    }

    override fun navigate(useCase: MobitickUseCase) {
        viewModel.navigate(useCase)
    }

    override fun navigate(destination: MobitickNavDestination) {
        viewModel.navigate(destination)
    }

    private fun openOnboarding(onboading: Onboarding) {

        // Already on the product list: hand the onboarding over instead of navigating there again
        val currentDestination = viewModel.backstack.peek()
        if (currentDestination is MobitickNavDestination.ProductList) {
            onboarding.value = onboading
        } else {
            navigate(MobitickNavDestination.ProductList(onboarding = onboading))
        }
    }

    override fun onBackPressed(): Boolean {
        return viewModel.onBackPressed()
    }

    override fun openUrl(url: String) {
        when {
            // This is a plain substring test, so any URL that contains the marker anywhere starts
            // the onboarding and is never opened externally.
            url.contains("show-vre-onboarding") -> {
                openOnboarding(Onboarding.Vre23)
            }
            else -> {
                url.openUrl(this.context)
            }
        }
    }

    override fun show(appMessage: AppMessage) {
        viewModel.show(appMessage)
    }

    /**
     * The setter replaces the view model's flow object itself instead of emitting a new value into
     * it, so collectors of the previous flow do not receive it.
     */
    var modalContent: MutableStateFlow<ModalContent>
        get() = viewModel.modalContent
        set(value) {
            viewModel.modalContent = value
        }
    val destination: MutableStateFlow<MobitickNavDestination> get() = viewModel.destination
    val appMessage: MutableStateFlow<AppMessage?> get() = viewModel.appMessage
    val onboarding: MutableStateFlow<Onboarding?> get() = viewModel.onboarding
}
