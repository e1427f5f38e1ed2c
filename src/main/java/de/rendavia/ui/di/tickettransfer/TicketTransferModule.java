/*
 * Binds the ticket transfer contract interfaces to their concrete types, so injecting the
 * Presenter or the View yields TicketTransferPresenter or TicketTransferView.
 */
package de.rendavia.ui.di.tickettransfer;

import dagger.Binds;

import de.rendavia.ui.tickettransfer.TicketTransferContract;
import de.rendavia.ui.tickettransfer.TicketTransferPresenter;
import de.rendavia.ui.tickettransfer.TicketTransferView;

@dagger.Module
public interface TicketTransferModule {

    @Binds
    TicketTransferContract.Presenter presenter(TicketTransferPresenter presenter);

    @Binds
    TicketTransferContract.View view(TicketTransferView view);
}
