/*
 * Drives the ticket detail screen. On attach it fills the view, then starts coroutines in the
 * view's scope that decrypt the barcode and the control graphic and refresh the UI every second,
 * and it raises display brightness. Resume events and time-offset updates feed back into barcode
 * decryption and the expiry check, and an expired ticket sends the user to the product list.
 * onDetached cancels the jobs and restores brightness.
 */
package de.elnovel.mobitick.view.ticket

import android.content.Context

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickDisplayHandler
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.isFlavorTest
import de.elnovel.mobitick.common.timer
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.DecryptTicketUseCase
import de.elnovel.mobitick.usecase.OnResumeUseCase
import de.elnovel.mobitick.usecase.TimeOffsetUseCase
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * Interval of the ticker in updateUiPeriodically, so updateUi runs about once per second.
 */
private const val COUNTER_PERIOD_TIMER_IN_MS = 1000L
/**
 * Number of barcode clicks after which barcodeClick shows the debug view; clicks count only in
 * test-flavour builds.
 */
private const val BARCODES_CLICK_TO_DEBUG_MODE = 10

/**
 * This class is responsible for creating the barcode and presenting it in the UI.
 *
 */
class TicketDetailPresenter(
    private val view: TicketDetailView,
    private val ticket: Ticket,
    private val navigator: MobitickNavigator,
    private val context: Context,
) : BasePresenter() {

    private val decryptTicketUseCase = DecryptTicketUseCase()
    private var countBarcodeClicks = 0
    private var screenIsBright = false
    private var onResumeUseCase = OnResumeUseCase()

    /**
     * Resolved at construction: the app-scope integrator wins over the activity-scope one, and
     * construction fails with IllegalStateException if neither implements MobitickInfoHandler.
     */
    private val mobitickInfoHandler = ValviNor.services.run {
        integratorAppScope as? MobitickInfoHandler
            ?: integratorActivityScope as? MobitickInfoHandler
            ?: throw IllegalStateException("integrator not found for ${MobitickInfoHandler::class.java}")
    }

    /**
     * Same lookup as mobitickInfoHandler, for the handler that raises and restores brightness.
     */
    private val mobitickDisplayHandler = ValviNor.services.run {
        integratorAppScope as? MobitickDisplayHandler
            ?: integratorActivityScope as? MobitickDisplayHandler
            ?: throw IllegalStateException("integrator not found for ${MobitickDisplayHandler::class.java}")
    }

    override fun onAttached() {
        super.onAttached()
        view.showTicketData(ticket)
        view.updateUi(ticket)
        view.scrollToValidityNoteIfVisible()
        decryptTicket()
        decryptControlGraphic()
        updateUiPeriodically()
        // Each resume re-checks expiry on the main thread, so a ticket that ran out while the app
        // was in the background closes the screen.
        subscribeToDisposer(
            onResumeUseCase.observeOnResume.observeOnMain()
        ) {
            closeIfTicketIsNoLongerValid()
        }
        // Every emitted offset is assigned to timeOffset, whose setter restarts barcode decryption
        // with the new value.
        subscribeToDisposer(timeOffsetUseCase.get().observeOnMain()) {
            timeOffset = it
        }
        trackScreen(Tracking.Screen.TICKET)
        brightenScreen()
    }

    private val timeOffsetUseCase = TimeOffsetUseCase()
    var timeOffset: Long = 0L
        set(value) {
            field = value
            decryptTicket()
        }
    private var decryptJob: Job? = null
    private var graphicJob: Job? = null
    private var timerJob: Job? = null

    /**
     * Decrypts the barcode of the ticket and shows every barcode the decryption emits
     */
    private fun decryptTicket() {
        // Cancelling first keeps only one decryption flow alive when the timeOffset setter calls
        // this repeatedly.
        decryptJob?.cancel()
        decryptJob = view.viewScope.launch {
            // timeOffset is passed by value, so this flow uses whatever it holds at this call;
            // setting timeOffset relaunches it.
            decryptTicketUseCase.decryptBarcode(ticket, timeOffset)
                .catch { e -> view.showError(e) }
                .collect {
                    // Expiry is checked on every emitted barcode, so an expired ticket navigates
                    // away as soon as decryption produces output.
                    closeIfTicketIsNoLongerValid()
                    view.showBarcode(it.first, it.second)
                }
        }
    }

    private fun decryptControlGraphic() {
        graphicJob = view.viewScope.launch {
            try {
                view.showControlGraphic(decryptTicketUseCase.decryptGraphic(ticket))
            } catch (e: Exception) {
                view.showError(e)
            }
        }
    }

    private fun updateUiPeriodically() {
        // An already expired ticket gets no ticker; onAttached has already called updateUi once.
        if (ticket.isExpired()) return
        timerJob = view.viewScope.launch {
            timer(COUNTER_PERIOD_TIMER_IN_MS)
                .collect {
                    view.updateUi(ticket)
                }
        }
    }

    private fun closeIfTicketIsNoLongerValid() {
        // Only an expired ticket gets past this check and navigates to a new ProductList
        // destination.
        if (ticket.isNotExpired()) return
        navigator.navigate(MobitickNavDestination.ProductList())
    }

    fun barcodeClick() {
        // Outside the test flavour, clicks are ignored and not even counted.
        if (mobitickInfoHandler.getAppInfos().appFlavor.isFlavorTest().not()) return
        // Pre-increment: clicks 1 to 9 return here and the tenth reaches the debug path. The
        // counter is never reset, so every later click does too.
        if (++countBarcodeClicks < BARCODES_CLICK_TO_DEBUG_MODE) return
        try {
            // Unlike decryptTicket, this runs directly in the click call, not in a coroutine, and
            // any Exception goes to showError.
            val debugInfo = decryptTicketUseCase.decryptBarcodeOnlyOnce(ticket)
            view.showDebugMode(debugInfo.first, debugInfo.second)
        } catch (e: Exception) {
            view.showError(e)
        }
    }

    private fun brightenScreen() {
        mobitickDisplayHandler.setDisplayBrightnessToMax()
        screenIsBright = true
    }

    private fun resetBrightenScreen() {
        mobitickDisplayHandler.restoreDisplayBrightnessToMax()
        screenIsBright = false
    }

    /**
     * Cancels the three coroutines started from onAttached and undoes brightenScreen. decryptJob
     * always holds the most recent relaunch.
     */
    override fun onDetached() {
        super.onDetached()
        decryptJob?.cancel()
        graphicJob?.cancel()
        timerJob?.cancel()
        resetBrightenScreen()
    }

}
