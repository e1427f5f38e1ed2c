package de.elnovel.mobitick.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import de.elnovel.mobitick.api.MobitickScreen
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

/*
 * Temporary bridge of the core part: ValviNor calls these two functions of the host view
 * (MobitickComposeHostView.kt, UI part), which does not compile without the screens, and the view
 * model calls toScreen from the same file. Here they are
 * in their plainest form: the navigator, the host's toolbar and the refresh on every resume, with
 * no screen content. Delete this file once MobitickComposeHostView.kt is in the build.
 */

@Composable
fun createMobitickHostView(
    viewModel: MobitickViewModel,
    toolbar: @Composable (
        currentScreen: MobitickScreen,
        actions: List<ToolbarAction>,
        onToolbarActionClicked: (ToolbarAction) -> Unit,
    ) -> Unit,
): MobitickNavigator {
    val context = LocalContext.current
    val navigator = remember { MTComposeNavigator(context, viewModel) }
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        viewModel.onResume(context)
    }
    toolbar(MobitickScreen.PRODUCTS, emptyList()) {}
    return navigator
}

fun useCaseToNavDestination(useCase: MobitickUseCase): MobitickNavDestination =
    when (useCase) {
        is MobitickUseCase.PRODUCTS -> MobitickNavDestination.ProductList()
        is MobitickUseCase.TICKETS -> MobitickNavDestination.TicketList
        is MobitickUseCase.TICKET -> MobitickNavDestination.TicketListDetail(useCase.ticket)
        is MobitickUseCase.TICKET_DETAIL -> MobitickNavDestination.TicketDetailById(useCase.uuid)
        is MobitickUseCase.CART -> MobitickNavDestination.Cart
        is MobitickUseCase.SETTINGS -> MobitickNavDestination.Settings
        is MobitickUseCase.MAIN_SETTINGS -> MobitickNavDestination.MainSettings
        is MobitickUseCase.PRIVACY -> MobitickNavDestination.Privacy
        is MobitickUseCase.ACCOUNT -> MobitickNavDestination.Account
        is MobitickUseCase.HELP -> MobitickNavDestination.Help
        is MobitickUseCase.FEEDBACK -> MobitickNavDestination.Feedback
        is MobitickUseCase.LEGAL -> MobitickNavDestination.Legal
        is MobitickUseCase.VERSIONS -> MobitickNavDestination.Version
        is MobitickUseCase.PLANS -> MobitickNavDestination.PlanList
        is MobitickUseCase.SUGGESTIONS -> MobitickNavDestination.TicketSuggestion(useCase.ticketData)
        is MobitickUseCase.OnWidgetClick -> useCaseToNavDestination(useCase.useCase)
    }
fun MobitickNavDestination.toScreen() = when (this) {
    is MobitickNavDestination.ProductList -> MobitickScreen.PRODUCTS
    is MobitickNavDestination.ProductDetail -> MobitickScreen.PRODUCT
    is MobitickNavDestination.TicketList -> MobitickScreen.TICKETS
    is MobitickNavDestination.Cart -> MobitickScreen.CART
    is MobitickNavDestination.Settings -> MobitickScreen.SETTINGS
    is MobitickNavDestination.MainSettings -> MobitickScreen.MAIN_SETTINGS
    is MobitickNavDestination.Privacy -> MobitickScreen.PRIVACY
    is MobitickNavDestination.Account -> MobitickScreen.ACCOUNT
    is MobitickNavDestination.Help -> MobitickScreen.HELP
    is MobitickNavDestination.Feedback -> MobitickScreen.FEEDBACK
    is MobitickNavDestination.Legal -> MobitickScreen.LEGAL
    is MobitickNavDestination.Version -> MobitickScreen.VERSIONS
    is MobitickNavDestination.PlanList -> MobitickScreen.PLANS
    is MobitickNavDestination.TicketSuggestion -> MobitickScreen.SUGGESTIONS
    is MobitickNavDestination.FavoritesEdit -> MobitickScreen.FAVORITES_EDIT
    is MobitickNavDestination.PlanDetail -> MobitickScreen.PLAN_DETAIL
    is MobitickNavDestination.TicketDetail -> MobitickScreen.TICKET_DETAIL
    is MobitickNavDestination.TicketDetailById -> MobitickScreen.TICKET_DETAIL
    is MobitickNavDestination.TicketListDetail -> MobitickScreen.TICKET_LIST_DETAIL
    is MobitickNavDestination.SoftwareLicenses -> MobitickScreen.SOFTWARE_LICENSES
    is MobitickNavDestination.SoftwareLicenseDetail -> MobitickScreen.SOFTWARE_LICENSE_DETAIL
    is MobitickNavDestination.DevSettings -> MobitickScreen.DEBUG_ERRORS
    is MobitickNavDestination.AboMarketingGallery -> MobitickScreen.ABO_MARKETING
}
