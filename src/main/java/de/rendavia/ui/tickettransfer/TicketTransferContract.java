/*
 * Declares the two sides of the ticket transfer screen: a view that shows progress, success,
 * rate-limit and general errors, and a presenter that starts a transfer.
 */
package de.rendavia.ui.tickettransfer;

import de.rendavia.ui.share.base.SimpleErrorView;

public interface TicketTransferContract {
    interface View extends SimpleErrorView {
        void showProgress(boolean progress);

        void showTicketTransferSuccess();

        void showTransferLimitExceededError();
    }

    interface Presenter {
        void transferTicketToDevice(long id, TicketTransferContract.View view);
    }
}
