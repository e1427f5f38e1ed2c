package de.rendavia.core.order;

import io.reactivex.Single;

/**
 * A service for transferring tickets to the currently logged in user's device.
 */
public interface TicketTransferService {

    /**
     * Transfers a ticket to the currently logged in user's device.
     * @param orderItemId the order item id of which the ticket should be transferred.
     * @return a single emitting the transfer status or an error.
     */
    Single<TransferStatus> transferTicketToDevice(long orderItemId);

    /**
     * Transfer status.
     */
    enum TransferStatus {
        /** Ticket transfer successful. */
        OK,

        /** Ticket transfer limit reached. */
        LIMIT_REACHED,
    }
}
