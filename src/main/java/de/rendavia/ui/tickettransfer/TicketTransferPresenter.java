/*
 * Runs a ticket transfer for a position and sends its outcome to a view. A call shows progress,
 * subscribes to the transfer service, moves results onto the main scheduler and hides progress
 * when the stream ends. A limit-reached status shows the limit error, and any other status
 * refreshes orders and shows success. Subscriptions live in one composite that is cleared on stop.
 */
package de.rendavia.ui.tickettransfer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import de.rendavia.core.order.OrderManager;
import de.rendavia.core.order.TicketTransferService;
import de.rendavia.core.share.rx.EmsSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class TicketTransferPresenter implements LifecycleObserver, TicketTransferContract.Presenter {

    private final TicketTransferService mTicketTransferService;

    private final EmsSchedulers mSchedulers;
    private final OrderManager mOrderManager;
    /**
     * Holds in-flight transfers. It is cleared rather than disposed, so it still accepts new
     * subscriptions after the owner restarts.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Inject
    TicketTransferPresenter(TicketTransferService ticketTransferService, EmsSchedulers emsSchedulers, OrderManager orderManager, LifecycleOwner lifecycleOwner) {
        mTicketTransferService = ticketTransferService;
        mSchedulers = emsSchedulers;
        mOrderManager = orderManager;
        // Registration makes the owner's lifecycle call onStop on this presenter.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        mDisposables.clear();
    }

    @Override
    public void transferTicketToDevice(long positionId, final TicketTransferContract.View view) {
        view.showProgress(true);
        mDisposables.add(mTicketTransferService.transferTicketToDevice(positionId)
                .observeOn(mSchedulers.main())
                .doFinally(() -> view.showProgress(false))
                .subscribe(status -> {
                    if (status == TicketTransferService.TransferStatus.LIMIT_REACHED) {
                        view.showTransferLimitExceededError();
                    } else {
                        mOrderManager.updateOrders(true);
                        view.showTicketTransferSuccess();
                    }
                }, view::showError));
    }
}
