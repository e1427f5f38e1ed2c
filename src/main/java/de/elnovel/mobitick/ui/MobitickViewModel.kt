/*
 * Holds the navigation and overlay state of the Mobitick screens: a back stack of destinations
 * with the current one published as a flow, plus onboarding, app-message and modal state.
 * navigate() is the one path that changes screens. It updates the stack, sets or clears the
 * banners, publishes the destination and reports the screen to the integrator's event handler, and
 * onBackPressed() reuses it. Errors come from the shared queue error handler and are turned into
 * dialog results one at a time, and nextError() advances that queue. Onboarding and crash
 * reporting go to integrator objects looked up first in the app scope, then in the activity scope.
 */
package de.elnovel.mobitick.ui

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickOnboardingHandler
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.error.DefaultErrorHandler
import de.elnovel.mobitick.error.QueueErrorHandler
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.ui.components.modal.ModalContent
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.TourUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.Stack

class MobitickViewModel(
    initialDestination: MobitickNavDestination,
    context: Context,
    val appUpdateDownloadedBannerEnabled: Boolean =
        ValviNor.services.config.appUpdateDownloadedBannerEnabled,
) : ViewModel() {

    /**
     * The top of the stack is always the current destination, and the bottom is the root screen.
     */
    val backstack: Stack<MobitickNavDestination> = Stack()
    val destination = MutableStateFlow(initialDestination)
    /**
     * The `as` cast throws ClassCastException during construction if the configured error handler
     * is not a QueueErrorHandler.
     */
    private val queueErrorHandler =
        ValviNor.services.errorHandler as QueueErrorHandler

    // Only dialog results are exposed; any other result skips to the next queued error.
    val error: StateFlow<ErrorHandlerResult.DialogResult?> = queueErrorHandler.errorFlow.map {
        // A new handler and navigator are built for each emission, and a pair with a null first
        // element yields null without touching the queue.
        val resultError = DefaultErrorHandler(context, MTComposeNavigator(context, this))
            .handle(it.first ?: return@map null, it.second)

        if (resultError is ErrorHandlerResult.DialogResult) {
            return@map resultError
        } else {
            queueErrorHandler.next()
            return@map null
        }
    }
        .flowOn(Dispatchers.Default)
        .flowOn(Dispatchers.IO)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            null
        )
    val onboarding: MutableStateFlow<Onboarding?> = MutableStateFlow(null)
    val appMessage: MutableStateFlow<AppMessage?> = MutableStateFlow(null)
    var modalContent = MutableStateFlow(ModalContent())

    private val tourUseCase = TourUseCase()
    /**
     * This is resolved eagerly, so the view model cannot be built unless one scope implements
     * MobitickOnboardingHandler.
     */
    private val onboardingHandler =
        (ValviNor.services.integratorAppScope as? MobitickOnboardingHandler)
            ?: (ValviNor.services.integratorActivityScope as? MobitickOnboardingHandler)
            ?: throw IllegalStateException("integrator not found for ${MobitickOnboardingHandler::class.java}")

    init {
        // Seeding the stack with the start screen makes onBackPressed() return false at the root
        // instead of emptying the stack.
        backstack.add(initialDestination)
        initOnboarding(initialDestination)
    }

    fun navigate(useCase: MobitickUseCase) {
        navigate(useCaseToNavDestination(useCase))
    }

    fun navigate(destination: MobitickNavDestination) {
        // A ProductList destination becomes the new root. For example, from the stack
        // [ProductList, A, B], navigating to ProductList leaves a stack of size 1. Its onboarding
        // and message go into the flows, while a plain ProductList() is pushed.
        val navDestination = when (destination) {
            is MobitickNavDestination.ProductList -> {
                backstack.clear()
                this.onboarding.value = destination.onboarding
                this.appMessage.value = destination.appMessage
                MobitickNavDestination.ProductList()
            }

            else -> {
                // Leaving for any other screen hides both banners, including a message set through
                // show().
                onboarding.value = null
                appMessage.value = null
                destination
            }
        }
        backstack.push(navDestination)
        this.destination.value = navDestination
        // The handler is looked up on every navigation, and the call throws if neither scope
        // implements MobitickEventHandler.
        val eventHandler =
            (ValviNor.services.integratorAppScope as? MobitickEventHandler)
                ?: (ValviNor.services.integratorActivityScope as? MobitickEventHandler)
                ?: throw IllegalStateException("integrator not found for ${MobitickEventHandler::class.java}")
        eventHandler.onScreenChanged(navDestination.toScreen())
    }

    private fun initOnboarding(initialDestination: MobitickNavDestination) {
        viewModelScope.launch(Dispatchers.Default) {
            with(ValviNor.services.config) {
                // The tour logic only runs for the MVG ticket app when it starts on the product
                // list.
                if (isMVGTicketApp() && initialDestination is MobitickNavDestination.ProductList) {
                    if (!tourUseCase.hasTourAlreadySeen(MobitickTour.MVG_TICKETLAB)) {
                        onboarding.value = Onboarding.App
                        ValviNor.isTourVisible.onNext(true)
                    } else {
                        onboardingHandler.onFinishedMTAppOnboarding()
                        ValviNor.isTourVisible.onNext(false)
                    }
                }
            }
        }
    }

    /**
     * This checks the bottom of the stack, not the top, so it is true whenever the root is the
     * product list.
     */
    fun isMainView() = backstack.firstOrNull() is MobitickNavDestination.ProductList

    fun nextError() {
        queueErrorHandler.next()
    }

    // Drops the current screen and navigates to the previous one, which navigate() pushes again.
    fun onBackPressed(): Boolean {
        // Trace with the stack [A, B, C]: C and B are popped, then navigate(B) pushes B back,
        // which leaves [A, B] with B published.
        return if (backstack.isNotEmpty() && backstack.size != 1) {
            backstack.pop()
            val previousDestination = backstack.pop()!!
            navigate(previousDestination)
            true
        } else {
            false
        }
    }

    @SuppressLint("CheckResult")
    fun onResume(context: Context) {
        // Both the success and error paths emit true, so subscribers to onResumeSubject continue
        // even when the resume work fails.
        OnResumeUseCase().execute(context).subscribe({
            OnResumeUseCase.onResumeSubject.onNext(true)
        }, {
            // The crash handler is resolved only on failure, and the lookup itself throws if no
            // scope provides one.
            val crashlyticsHandler =
                (ValviNor.services.integratorAppScope as? MobitickCrashlyticsHandler)
                    ?: (ValviNor.services.integratorActivityScope as? MobitickCrashlyticsHandler)
                    ?: throw IllegalStateException("integrator not found for ${MobitickCrashlyticsHandler::class.java}")
            if (crashlyticsHandler.isCrashlyticsEnabled()) {
                crashlyticsHandler.recordException(it, mapOf("type" to "onResume"))
            }
            handleError(it)
            OnResumeUseCase.onResumeSubject.onNext(true)
        })
    }

    /**
     * The message stays visible until the next navigation to a screen other than the product list
     * clears it.
     */
    fun show(appMessage: AppMessage) {
        this.appMessage.value = appMessage
    }
}
