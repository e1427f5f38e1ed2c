/*
 * Builds the app's Compose root, which shows one screen for the navigator's current destination
 * under a toolbar and an optional update banner, with onboarding, app messages and modal content
 * layered on top. The navigator is remembered once and returned, so callers and the legacy views
 * that receive it drive the same destination flow. Events from the shared event stream are
 * collected for as long as this host stays composed and are turned into navigator calls or writes
 * to its state holders. Two mapping functions turn a destination into the toolbar's screen enum
 * and a use case into a starting destination.
 */
package de.elnovel.mobitick.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickScreen
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.EventStream
import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.ui.components.AppMessageHost
import de.elnovel.mobitick.ui.components.AppUpdateDownloaded
import de.elnovel.mobitick.ui.components.ErrorAlertDialog
import de.elnovel.mobitick.ui.components.modal.ModalContent
import de.elnovel.mobitick.ui.components.modal.ShowModalContent
import de.elnovel.mobitick.ui.components.toolbar.ToolbarState
import de.elnovel.mobitick.ui.components.toolbar.ToolbarViewModel
import de.elnovel.mobitick.ui.screens.TodoOldScreenView
import de.elnovel.mobitick.ui.screens.abomarketing.MTAboMarketingScreen
import de.elnovel.mobitick.ui.screens.account.MTMainSettingsScreen
import de.elnovel.mobitick.ui.screens.dev.MTDevSettings
import de.elnovel.mobitick.ui.screens.favorites.MTFavoritesEditScreen
import de.elnovel.mobitick.ui.screens.home.MTHomeScreen
import de.elnovel.mobitick.ui.screens.onboarding.OnboardingHost
import de.elnovel.mobitick.ui.screens.plan.MTPlanDetailScreen
import de.elnovel.mobitick.ui.screens.plan.MTPlanListScreen
import de.elnovel.mobitick.ui.screens.settings.account.MTAccountScreen
import de.elnovel.mobitick.ui.screens.settings.generalsettings.GeneralSettingsView
import de.elnovel.mobitick.ui.screens.settings.helpandfeedback.HelpAndFeedbackView
import de.elnovel.mobitick.ui.screens.settings.helpandfeedback.SendFeedbackView
import de.elnovel.mobitick.ui.screens.settings.legalsettings.LegalSettingsView
import de.elnovel.mobitick.ui.screens.settings.privacysettings.PrivacySettingsView
import de.elnovel.mobitick.ui.screens.softwarelicenses.MTSoftwareLicensesDetailScreen
import de.elnovel.mobitick.ui.screens.softwarelicenses.MTSoftwareLicensesListScreen
import de.elnovel.mobitick.ui.screens.ticketdetail.MTTicketDetailScreen
import de.elnovel.mobitick.ui.screens.ticketdetail.TicketDetailViewModel
import de.elnovel.mobitick.ui.screens.ticketdetail.TicketDetailViewModelByTicketFactory
import de.elnovel.mobitick.ui.screens.ticketdetail.TicketDetailViewModelByUuidFactory
import de.elnovel.mobitick.ui.screens.tickethistory.MTTicketHistory
import de.elnovel.mobitick.ui.screens.tickethistory.MTTicketHistoryDetails
import de.elnovel.mobitick.ui.screens.versions.MTVersionScreen
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.cart.CartViewImpl
import de.elnovel.mobitick.view.product.ProductDetailViewImpl
import de.elnovel.mobitick.view.suggestion.TicketSuggestionViewImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the same remembered navigator on every recomposition, so callers can keep the first
 * result and navigate with it while the host stays composed.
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
    // Read during composition and kept for the ON_RESUME callback; the factory lambdas below
    // declare their own context parameter that shadows this one.
    val context = LocalContext.current

    // The navigator is remembered without keys, so if a different view model is passed on a later
    // recomposition, the navigator keeps the model it was created with.
    val navigator = rememberNavigator(viewModel)

    // Starts collecting navigation events as soon as the host enters composition, before the first
    // destination is drawn.
    RegisterEventHandler(navigator)
    // Each new destination emitted by the navigator recomposes the host, which swaps the screen
    // picked by the branches below.
    val destination by navigator.destination.collectAsState()
    // No key is given, so this is the toolbar view model stored in the nearest
    // ViewModelStoreOwner, and it is reused across recompositions.
    val toolbarViewModel: ToolbarViewModel = viewModel()
    val state: ToolbarState by toolbarViewModel.toolbarState.collectAsState()
    // Dismissing the dialog only calls nextError; what the dialog shows next depends entirely on
    // the error flow the view model emits afterwards.
    val error by viewModel.error.collectAsState()
    ErrorAlertDialog(
        result = error,
        onDismiss = { viewModel.nextError() },
    )

    // Keyed on the destination, so the effect runs once on first composition and again whenever
    // the new destination differs from the old one, which keeps the toolbar actions in step with
    // the shown screen.
    LaunchedEffect(destination) {
        toolbarViewModel.destinationChanged(destination)
    }

    // Runs on every resume of the hosting lifecycle, including the first one after start, and
    // passes the context captured at composition.
    LifecycleEventEffect(event = Lifecycle.Event.ON_RESUME) {
        viewModel.onResume(context)
    }

    MTTheme {
        Box(modifier = Modifier) {
            Surface {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The click handler pairs the tapped action with the destination read in this
                    // composition, so the toolbar view model always learns which screen the action
                    // came from.
                    toolbar(
                        destination.toScreen(),
                        state.actions,
                    ) {
                        toolbarViewModel.onActionClicked(destination, it)
                    }

                    // Read as a plain property during composition; the banner appears or
                    // disappears only when the host recomposes.
                    if (viewModel.appUpdateDownloadedBannerEnabled) {
                        AppUpdateDownloaded(destination)
                    }

                    // Each destination type has its own branch; a new destination type needs a
                    // branch here to be drawn and one in toScreen for the toolbar.
                    when (val dest: MobitickNavDestination = destination) {
                        is MobitickNavDestination.ProductList -> {
                            MTHomeScreen()
                        }

                        is MobitickNavDestination.ProductDetail -> {
                            TodoOldScreenView { context ->
                                ProductDetailViewImpl(
                                    context,
                                    null,
                                    dest.productGroup,
                                    dest.productConfig,
                                    dest.defasId,
                                    dest.departureDivaId,
                                    navigator,
                                    dest.consumer,
                                    dest.validityBegin,
                                    dest.showWarning,
                                )
                            }
                        }

                        is MobitickNavDestination.FavoritesEdit -> {
                            MTFavoritesEditScreen()
                        }

                        is MobitickNavDestination.Cart -> TodoOldScreenView { context ->
                            CartViewImpl(context, null, navigator)
                        }

                        is MobitickNavDestination.TicketList -> {
                            MTTicketHistory()
                        }

                        is MobitickNavDestination.TicketListDetail -> {
                            // run only hands the ticket to the history detail screen as this.
                            dest.ticket.run {
                                MTTicketHistoryDetails(this)
                            }
                        }

                        is MobitickNavDestination.TicketDetail -> {
                            val ticket = dest.ticket
                            val ticketUuid = ticket.ticketUuid
                            // The ticket's uuid is the store key, so going back to a ticket reuses
                            // its existing view model, and the factory is used only when no model
                            // is stored under that key yet.
                            val ticketDetailViewModel = viewModel<TicketDetailViewModel>(
                                key = ticketUuid,
                                factory = TicketDetailViewModelByTicketFactory(ticket),
                            )
                            MTTicketDetailScreen(ticketDetailViewModel)
                        }

                        is MobitickNavDestination.TicketDetailById -> {
                            val uuid = dest.uuid
                            // This shares the key space with the branch above, so if a ticket with
                            // uuid "A" was already opened through TicketDetail, opening
                            // TicketDetailById("A") gets that same stored model and this factory
                            // is not used.
                            val ticketDetailViewModel = viewModel<TicketDetailViewModel>(
                                key = uuid,
                                factory = TicketDetailViewModelByUuidFactory(uuid),
                            )
                            MTTicketDetailScreen(ticketDetailViewModel)
                        }

                        is MobitickNavDestination.Settings -> {
                            GeneralSettingsView()
                        }

                        is MobitickNavDestination.MainSettings -> {
                            MTMainSettingsScreen()
                        }

                        is MobitickNavDestination.Privacy -> {
                            PrivacySettingsView()
                        }

                        is MobitickNavDestination.Account -> {
                            MTAccountScreen()
                        }

                        is MobitickNavDestination.Legal -> {
                            LegalSettingsView()
                        }

                        is MobitickNavDestination.Version -> {
                            MTVersionScreen()
                        }

                        is MobitickNavDestination.PlanList -> {
                            MTPlanListScreen()
                        }

                        is MobitickNavDestination.PlanDetail -> {
                            MTPlanDetailScreen(dest.plan)
                        }

                        is MobitickNavDestination.Help -> {
                            HelpAndFeedbackView()
                        }

                        is MobitickNavDestination.Feedback -> {
                            SendFeedbackView()
                        }

                        is MobitickNavDestination.TicketSuggestion -> TodoOldScreenView { ctx ->
                            TicketSuggestionViewImpl(ctx, null, dest.ticketData, navigator)
                        }

                        is MobitickNavDestination.SoftwareLicenses -> {
                            MTSoftwareLicensesListScreen()
                        }

                        is MobitickNavDestination.SoftwareLicenseDetail -> {
                            MTSoftwareLicensesDetailScreen(dest.softwareLicensePackage)
                        }

                        is MobitickNavDestination.DevSettings -> {
                            MTDevSettings()
                        }

                        is MobitickNavDestination.AboMarketingGallery -> MTAboMarketingScreen()
                    }
                }
            }
            // These overlays are drawn after the Surface inside the Box, so they sit above the
            // screen content in drawing order, with the modal content last and therefore topmost.
            OnboardingHost(navigator.onboarding)
            AppMessageHost(
                appMessageFlow = navigator.appMessage,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
            ShowModalContent(navigator.modalContent)
        }
    }

    // The navigator is returned only after the whole tree has been composed for this pass.
    return navigator
}

/**
 * Without a remember key, the navigator holds the context and model from the first composition for
 * as long as this call site stays in composition.
 */
@Composable
private fun rememberNavigator(model: MobitickViewModel): MTComposeNavigator {
    val context = LocalContext.current
    return remember { MTComposeNavigator(context, model) }
}

/**
 * Registers a collector only when the services' event handler is an EventStream; any other handler
 * type means no events reach the navigator. The collector is keyed on the handler instance, is
 * cancelled when the host leaves composition, and restarts if a different handler instance
 * appears. Navigation, messages and URL opening are switched to the main dispatcher, onboarding
 * and modal state are assigned on the collecting coroutine, and event types without a branch are
 * dropped.
 */
@Composable
@Suppress("CyclomaticComplexMethod", "LongMethod")
private fun RegisterEventHandler(navigator: MTComposeNavigator) {
    (ValviNor.services.eventHandler as? EventStream)?.let { eventHandler ->
        LaunchedEffect(eventHandler) {
            // Events are handled one at a time, so a slow withContext switch delays the events
            // behind it rather than running them in parallel.
            eventHandler.events.collect { event ->
                when (event) {
                    is Event.GoTo -> withContext(Dispatchers.Main) {
                        navigator.navigate(event.destination)
                    }

                    is Event.Show -> withContext(Dispatchers.Main) {
                        navigator.show(event.message)
                    }

                    is Event.OpenOnboarding -> navigator.onboarding.value = event.onboarding
                    is Event.OpenUrl -> withContext(Dispatchers.Main) {
                        navigator.openUrl(event.url)
                    }

                    is Event.ShowComposeModal -> navigator.modalContent.value =
                        ModalContent(event.content)

                    is Event.DismissModal -> navigator.modalContent.value = ModalContent()
                    else -> {}
                }
            }
        }
    }
}

/**
 * Maps each destination to the toolbar's screen enum as an exhaustive expression; both ticket
 * detail destinations map to TICKET_DETAIL, and DevSettings maps to DEBUG_ERRORS.
 */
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

/**
 * Turns a use case into its starting destination. OnWidgetClick unwraps by recursion until a plain
 * use case is reached, so OnWidgetClick wrapping TICKETS yields TicketList, and nested wrappers
 * are unwrapped one level per call. TICKET leads to the history detail with the full ticket, while
 * TICKET_DETAIL leads to TicketDetailById with only a uuid. PRODUCTS builds a new ProductList with
 * its default arguments on every call.
 */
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
