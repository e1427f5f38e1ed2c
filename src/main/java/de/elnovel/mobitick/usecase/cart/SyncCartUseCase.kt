/*
 * Synchronizes a cart's tickets with the backend. Each ticket that needs a download is downloaded,
 * saved, and confirmed, and on error the chain is retried every second until the ticket is older
 * than the sync timeout. The per-ticket observables are zipped, so the cart is rebuilt only after
 * all tickets finish, and one final failure fails the whole sync. The start-trigger path first
 * requests barcode generation, resets the created tickets in the repository and attaches the
 * returned download keys before running the same sync.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.repository.MobitickDatabase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Passed to isOlderThan to decide when retrying stops.
 */
private const val TICKET_SYNC_TIMEOUT_MS = 60 * 1000L
private const val TICKET_SYNC_RETRY_DELAY_MS = 1000L

class SyncCartUseCase(
  private val backendService: BackendService = ValviNor.services.backendService,
  private val db: MobitickDatabase = ValviNor.services.database
) {

  suspend fun execute(cart: Cart): Cart =
    withContext(Dispatchers.IO) {
      // Blocks the IO thread until the zipped result arrives; a sync error is rethrown here.
      sync(cart).blockingFirst()
    }

  fun executeObservable(cart: Cart): Observable<Cart> =
    sync(cart).subscribeOn(Schedulers.io())

  fun executeWithStartTrigger(cart: Cart): Observable<Cart> =
      backendService.startAsyncBarcodeGeneration(cart.purchasePayload)
          .map { purchaseResponse ->
            val created = purchaseResponse.productsWithDownloadKeys.map { it.concreteProductUUID }
            db.ticketRepo.resetCreated(created)

            // The !! throws if any download key is null, which errors the observable; for
            // duplicate UUIDs, toMap keeps the last key.
            val downloadKeys = purchaseResponse.productsWithDownloadKeys.map { it.concreteProductUUID to it.downloadKey!! }.toMap()

            cart
                .copyWithPurchasePayload(purchaseResponse.purchaseToken)
                .copyWithResetCreated()
                .copyWithUpdatedDownloadKey(downloadKeys)
          }
          .flatMap { cart ->
            executeObservable(cart)
          }.subscribeOn(Schedulers.io())


  private fun sync(cart: Cart): Observable<Cart> =
    Observable.just(TicketSyncTasks(cart.tickets))
      .doOnNext { ValviNor.log.d(javaClass.simpleName, "Will synchronize ${it.tickets.size} tickets") }
      .flatMap { it.executeAll() }
      .doOnNext { ValviNor.log.i(javaClass.simpleName, "Tickets synchronized successfully") }
      .map { Cart(it, cart.purchasePayload) }
      .subscribeOn(Schedulers.io())

  private inner class TicketSyncTasks(val tickets: List<Ticket>) {
    fun executeAll(): Observable<List<Ticket>> {
      // Zip over an empty list would complete without emitting, and blockingFirst would then
      // throw, so the empty list is emitted as is.
      if (tickets.isEmpty()) return Observable.just(tickets)
      val downloadObservables = tickets.map { syncTicket(it) }
      return Observable
        .zip(downloadObservables) { it.toList() }
        .map { it.filterIsInstance<Ticket>() } // Convert to tickets
    }

    // Retries after a delay until the ticket is older than the sync timeout, then fails
    private fun retryIfNotTimedOut(attempts: Observable<Throwable>, ticket: Ticket): Observable<Any> =
      attempts.flatMap {
        // This is checked on every error, so a ticket already past the timeout fails on its first
        // error.
        if (ticket.isOlderThan(TICKET_SYNC_TIMEOUT_MS)) {
          ValviNor.log.w(
            javaClass.simpleName,
            "Ticket konnte nicht innerhalb $TICKET_SYNC_TIMEOUT_MS ms erzeugt werden"
          )
          Observable.error<Ticket>(
            SyncCartError(
              "Could not sync ticket id=${ticket.id}"
            )
          )
        } else {
          // Each timer emission resubscribes the whole download, save and confirm chain.
          Observable.timer(TICKET_SYNC_RETRY_DELAY_MS, TimeUnit.MILLISECONDS)
        }
      }

    private fun syncTicket(ticket: Ticket): Observable<Ticket> {
      // These tickets pass through without a network call.
      if (ticket.status == TicketStatus.NODOWNLOAD) return Observable.just(ticket)
      return backendService
        .download(ticket.downloadKey)
        .map { response ->
          val downloadedTicket = ticket.toDownloaded(response)
          // The value returned by save is what gets confirmed and emitted.
          db.ticketRepo.save(downloadedTicket)
        }
        .flatMap { downloadedTicket ->
          backendService.downloadConfirm(downloadedTicket.downloadKey).map {
            downloadedTicket
          }
        }
        .doOnError { t ->
          Timber.tag("ticket").e(t, "failed buy")
        }
        .retryWhen { attempts ->
          retryIfNotTimedOut(attempts, ticket)
        }
    }
  }
}
