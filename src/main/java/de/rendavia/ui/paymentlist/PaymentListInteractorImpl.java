/*
 * Supplies the payment list and its loading state to a listener while the owner is resumed. On
 * resume it pushes the current list and default id from the connector and the current updating
 * flag from the data manager, then registers a local broadcast receiver; on pause it unregisters
 * it. A list-changed broadcast reloads the list, and a status-changed broadcast re-reads the
 * loading flag. Changes are therefore only reported between resume and pause.
 */
package de.rendavia.ui.paymentlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.ui.share.base.BaseInteractor;

import javax.inject.Inject;

public class PaymentListInteractorImpl
        extends BaseInteractor<PaymentListContract.PaymentListInteractor.Listener>
        implements PaymentListContract.PaymentListInteractor {

    private final PaymentListConnector mConnector;
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final PaymentDataManager mPaymentDataManager;

    @Inject
    public PaymentListInteractorImpl(
            final PaymentListConnector connector,
            final LocalBroadcastManager localBroadcastManager,
            final PaymentDataManager paymentDataManager) {
        this.mConnector = connector;
        this.mLocalBroadcastManager = localBroadcastManager;
        this.mPaymentDataManager = paymentDataManager;
    }

    @Override
    protected void onResumedChanged(final boolean resumed) {
        if (resumed) {
            // Current values are pushed before registering, so the listener is up to date even if
            // no broadcast arrives afterwards.
            reloadList();
            updateLoading();

            final IntentFilter filter = new IntentFilter(PaymentDataManager.ACTION_LIST_CHANGED);
            filter.addAction(PaymentDataManager.ACTION_STATUS_CHANGED);

            this.mLocalBroadcastManager.registerReceiver(this.mReceiver, filter);
        } else {
            this.mLocalBroadcastManager.unregisterReceiver(this.mReceiver);
        }
    }

    /**
     * Held in one final field so that the receiver unregistered on pause is the same object
     * registered on resume.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (PaymentDataManager.ACTION_LIST_CHANGED.equals(action)) {
                reloadList();
            } else if (PaymentDataManager.ACTION_STATUS_CHANGED.equals(action)) {
                updateLoading();
            }
        }
    };

    private void updateLoading() {
        getListener().onPaymentListLoadingChanged(mPaymentDataManager.isUpdating());
    }

    private void reloadList() {
        getListener().onPaymentListChanged(mConnector.getList(), mConnector.getDefaultPaymentUid());
    }
}
