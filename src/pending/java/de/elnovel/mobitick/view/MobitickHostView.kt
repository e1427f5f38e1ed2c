/*
 * Hosts one screen at a time inside a FrameLayout and keeps a stack of navigation destinations,
 * with the current screen on top. Each navigate call clears the children and adds the view for the
 * destination. It then adds a ComposeView that draws the onboarding, app message and modal
 * overlays from three state flows. Attaching to a window subscribes to the queued error stream and
 * to the event stream, which feed back into navigate, show, openUrl and the modal flow. Detaching
 * cancels the event collector and disposes the registered subscriptions.
 */
package de.elnovel.mobitick.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.error.DefaultErrorHandler
import de.elnovel.mobitick.error.QueueErrorHandler
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.EventStream
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.reactive.DefaultDisposer
import de.elnovel.mobitick.reactive.Disposer
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.toScreen
import de.elnovel.mobitick.ui.useCaseToNavDestination
import de.elnovel.mobitick.ui.components.AppMessageHost
import de.elnovel.mobitick.ui.components.modal.ModalContent
import de.elnovel.mobitick.ui.components.modal.ShowModalContent
import de.elnovel.mobitick.ui.screens.onboarding.OnboardingHost
import de.elnovel.mobitick.view.MobitickNavDestination.*
import de.elnovel.mobitick.view.cart.CartViewImpl
import de.elnovel.mobitick.view.debug.DevSettingsViewImpl
import de.elnovel.mobitick.view.favorites.FavoritesEditViewImpl
import de.elnovel.mobitick.view.home.HomeViewImpl
import de.elnovel.mobitick.view.home.marketing.AboMarketingGalleryViewImpl
import de.elnovel.mobitick.view.plan.PlanDetailViewImpl
import de.elnovel.mobitick.view.plan.PlanListViewImpl
import de.elnovel.mobitick.view.product.ProductDetailViewImpl
import de.elnovel.mobitick.view.profile.AccountViewImpl
import de.elnovel.mobitick.view.profile.FeedbackViewImpl
import de.elnovel.mobitick.view.profile.HelpViewImpl
import de.elnovel.mobitick.view.profile.LegalViewImpl
import de.elnovel.mobitick.view.profile.MainSettingsViewImpl
import de.elnovel.mobitick.view.profile.PrivacyViewImpl
import de.elnovel.mobitick.view.profile.SettingsViewImpl
import de.elnovel.mobitick.view.profile.VersionViewImpl
import de.elnovel.mobitick.view.softwarelicenses.SoftwareLicenseDetailViewImpl
import de.elnovel.mobitick.view.softwarelicenses.SoftwareLicensesListViewImpl
import de.elnovel.mobitick.view.suggestion.TicketSuggestionViewImpl
import de.elnovel.mobitick.view.ticket.TicketDetailViewFactory
import de.elnovel.mobitick.view.ticket.TicketDetailViewImpl
import de.elnovel.mobitick.view.ticket.TicketListDetailViewImpl
import de.elnovel.mobitick.view.ticket.TicketListViewImpl

import java.util.Stack

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MobitickHostView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
  MobitickNavigator, Disposer by DefaultDisposer(), CoroutineViewScope {

  /**
   * Bottom is the oldest entry; navigating to ProductList empties it first, so ProductList can
   * only ever sit at the bottom.
   */
  private val backstack = Stack<MobitickNavDestination>()

  /**
   * Kept so detaching, or a repeated registration, can cancel the running event collector.
   */
  private var eventJob: Job? = null

  /**
   * Cleared on every navigate and only set again for ProductList or when openOnboarding finds
   * ProductList on top.
   */
  internal val onboarding = MutableStateFlow<Onboarding?>(null)
  internal var appMessage = MutableStateFlow<AppMessage?>(null)
  /**
   * An empty ModalContent means no modal; the event collector swaps in new content or resets it to
   * empty.
   */
  val modalContent = MutableStateFlow(ModalContent())

  // Coroutine scope bound to the lifecycle of the owner this view is attached to.
  override val viewScope: CoroutineScope
    get() = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope!!

  /**
   * The error subscription and the event collector are created on every attach and torn down in
   * onDetachedFromWindow, so an attach/detach cycle registers them afresh.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    reinitialize()
    registerErrorHandler()
    registerEventHandler()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    // Nulling the job as well lets a later attach start from a clean state.
    eventJob?.cancel()
    eventJob = null
    disposeAll()
  }

  /**
   * If internal navigation stack has more than 1 element, pop this and the previous.
   */
  override fun onBackPressed(): Boolean {
    // With zero or one entry the back press is left to the caller by returning false.
    if (backstack.isEmpty() || backstack.size == 1) {
      return false
    } else {
      backstack.pop()
      // Both pops are needed because navigate pushes its destination again. For example,
      // [ProductList, Cart, TicketList] drops TicketList, pops Cart and re-navigates to it, giving
      // [ProductList, Cart].
      navigate(backstack.pop())
      return true
    }
  }

  /**
   * Stack iterates from the bottom, so this checks the oldest entry. It is true on any screen
   * reached after a ProductList, not only while ProductList is on top.
   */
  override fun isMainView(): Boolean = backstack.firstOrNull() is ProductList

  override fun navigate(useCase: MobitickUseCase) {
    navigate(useCase.useCaseToNavDestination())
  }

  override fun openUrl(url: String) {
    // A URL containing this marker opens the Vre23 onboarding inside the view; every other URL is
    // handed to the openUrl extension.
    if (url.contains("show-vre-onboarding")) {
      openOnboarding(Onboarding.Vre23)
    } else {
      url.openUrl(context)
    }
  }

  private fun openOnboarding(onboarding: Onboarding) {
    // Needs a non-empty stack, since peek throws EmptyStackException otherwise. When home is
    // already on top, only the flow changes and the overlay shows it without rebuilding the
    // screen.
    if (backstack.peek() is ProductList) {
      this.onboarding.value = onboarding
    } else {
      // A fresh ProductList clears the stack, and navigate copies its onboarding into the flow.
      navigate(ProductList(onboarding = onboarding))
    }
  }

  override fun show(appMessage: AppMessage) {
    this.appMessage.value = appMessage
  }

  /**
   * Errors are shown one at a time: next() is called only once a dialog is dismissed or cancelled,
   * or at once for any non-dialog result. A null error is skipped without calling next().
   */
  private fun registerErrorHandler() {
    val errorHandler = ValviNor.services.errorHandler
    // Only a QueueErrorHandler exposes the error stream, so with any other handler nothing is
    // subscribed.
    if (errorHandler !is QueueErrorHandler) return
    val defaultErrorHandler = DefaultErrorHandler(context, this)
    errorHandler.errorObservable
      .observeOnMain()
      .subscribeToDisposer { (error, errorContext) ->
        error ?: return@subscribeToDisposer
        when (val result = defaultErrorHandler.handle(error, errorContext)) {
          is ErrorHandlerResult.DialogResult -> {
            result.dialog.setOnDismissListener {
              errorHandler.next()
            }
            result.dialog.setOnCancelListener {
              errorHandler.next()
            }
          }
          else -> errorHandler.next()
        }
      }
  }

  private fun registerEventHandler() {
    val eventHandler = ValviNor.services.eventHandler
    (eventHandler as? EventStream)?.let {
      // The collector runs in the lifecycle owner's scope and is cancelled when the view is
      // detached.
      eventJob?.cancel()
      // viewScope uses !!, so this throws if no lifecycle owner is found; calling it from
      // onAttachedToWindow is what makes an owner available.
      eventJob = viewScope.launch {
        it.events.collect { event ->
          when (event) {
            is Event.GoTo -> withContext(Dispatchers.Main) {
              // Calls that touch views are moved to the main dispatcher. The modal branches below
              // only assign StateFlow values, which is allowed from any thread.
              navigate(event.destination)
            }

            is Event.Show -> withContext(Dispatchers.Main) {
              show(event.message)
            }

            is Event.OpenUrl -> withContext(Dispatchers.Main) {
              openUrl(event.url)
            }

            is Event.ShowComposeModal -> {
              modalContent.value = ModalContent(event.content)
            }

            is Event.DismissModal -> {
              modalContent.value = ModalContent()
            }
          }
        }
      }
    }
  }

  /**
   * Adds the page view first and the ComposeView last, so the overlays draw above the page. A
   * destination matching no branch gets only the overlay.
   */
  override fun navigate(destination: MobitickNavDestination) {
    val isProductList = destination is ProductList
    if (isProductList) {
      backstack.clear()
    }
    // Resetting here stops the onboarding of the previous screen from reappearing over the new
    // one.
    this.onboarding.value = null

    backstack.push(destination)
    removeAllViews()

    if (isProductList) {
      addView(HomeViewImpl(context))
      this.onboarding.value = destination.onboarding
      // The app message is only set when navigating home; other destinations leave the current
      // value in place.
      appMessage.value = destination.appMessage
    } else if (destination is ProductDetail) {
      addView(
        ProductDetailViewImpl(
          context,
          productGroup = destination.productGroup,
          productConfig = destination.productConfig,
          defasId = destination.defasId,
          departureDivaId = destination.departureDivaId,
          navigator = this,
          productConsumerDto = destination.consumer,
          validityBegin = destination.validityBegin,
          showWarning = destination.showWarning
        )
      )
    } else if (destination is FavoritesEdit) {
      addView(FavoritesEditViewImpl(context))
    } else if (destination is Cart) {
      addView(CartViewImpl(context, navigator = this))
    } else if (destination is TicketList) {
      addView(TicketListViewImpl(context))
    } else if (destination is TicketListDetail) {
      addView(TicketListDetailViewImpl(context, null, destination.ticket))
    } else if (destination is TicketDetail) {
      addView(TicketDetailViewImpl(context, null, destination.ticket, navigator = this))
    } else if (destination is TicketDetailById) {
      addView(
        TicketDetailViewFactory().createByTicketUuid(
          context,
          destination.uuid,
          this
        )
      )
    } else if (destination is Settings) {
      addView(SettingsViewImpl(context, navigator = this))
    } else if (destination is MainSettings) {
      addView(MainSettingsViewImpl(context, navigator = this))
    } else if (destination is Privacy) {
      addView(PrivacyViewImpl(context, navigator = this))
    } else if (destination is Account) {
      addView(AccountViewImpl(context))
    } else if (destination is Help) {
      addView(HelpViewImpl(context, navigator = this))
    } else if (destination is Legal) {
      addView(LegalViewImpl(context, navigator = this))
    } else if (destination is Version) {
      addView(VersionViewImpl(context))
    } else if (destination is PlanList) {
      addView(PlanListViewImpl(context))
    } else if (destination is PlanDetail) {
      addView(PlanDetailViewImpl(context, plan = destination.plan))
    } else if (destination is Feedback) {
      addView(FeedbackViewImpl(context = context))
    } else if (destination is TicketSuggestion) {
      addView(TicketSuggestionViewImpl(context, null, ticketData = destination.ticketData, this))
    } else if (destination is SoftwareLicenses) {
      addView(SoftwareLicensesListViewImpl(context))
    } else if (destination is SoftwareLicenseDetail) {
      addView(
        SoftwareLicenseDetailViewImpl(
          context,
          softwareLicensePackage = destination.softwareLicensePackage
        )
      )
    } else if (destination is DevSettings) {
      addView(DevSettingsViewImpl(context))
    } else if (destination is AboMarketingGallery) {
      addView(AboMarketingGalleryViewImpl(context))
    }

    // The integrator is looked up in the app scope first, then in the activity scope.
    val services = ValviNor.services
    // The app-scope integrator wins when both scopes implement MobitickEventHandler. If neither
    // does, error() throws IllegalStateException after the new view has already been added.
    val integrator = when {
      services.integratorAppScope is MobitickEventHandler -> services.integratorAppScope
      services.integratorActivityScope is MobitickEventHandler -> services.integratorActivityScope
      else -> error("integrator not found for ${MobitickEventHandler::class.java}")
    } as MobitickEventHandler
    integrator.onScreenChanged(destination.toScreen())

    val composeView = ComposeView(context).apply {
      // The composition is disposed when the next removeAllViews detaches this view, so each
      // screen change builds a new overlay bound to the same flows.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
      setContent {
        MTTheme {
          OnboardingHost(onboarding = onboarding)
          Box {
            AppMessageHost(
              appMessage, modifier = Modifier
                .align(Alignment.BottomCenter))
          }
          ShowModalContent(modalContent = modalContent)
        }
      }
    }

    addView(composeView)
  }

  /**
   * Only removes the children; the event job and the subscriptions are released in
   * onDetachedFromWindow.
   */
  fun destroy() {
    removeAllViews()
  }
}
