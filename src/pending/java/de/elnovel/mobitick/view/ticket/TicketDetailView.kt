/*
 * Callbacks the ticket detail presenter drives: ticket data, barcode, control graphic, debug info,
 * errors and UI refresh. Its viewScope hosts the presenter's coroutines, which onDetached cancels.
 */
package de.elnovel.mobitick.view.ticket

import android.graphics.Bitmap

import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.view.CoroutineViewScope

interface TicketDetailView : CoroutineViewScope {

    fun showControlGraphic(controlImg: Bitmap)

    fun showBarcode(barcode: Bitmap, barcodeContent: String)

    fun showDebugMode(barcode: Bitmap, barcodeContent: String)

    fun showTicketData(ticket: Ticket)

    fun updateUi(ticket: Ticket)

    fun showError(error: Throwable)

    fun scrollToValidityNoteIfVisible()

}
