package de.rendavia.ui.paymentlist;

import android.content.Intent;

import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.Interactor;
import de.rendavia.ui.share.base.Presenter;

import java.util.List;

/**
 * Ties together the presenter, interactor and view of the payment list screen.
 */
public interface PaymentListContract {

    /**
     * The key is prefixed with this interface's qualified name, giving
     * "de.rendavia.ui.paymentlist.PaymentListContract.CHOOSE_PAYMENT", so it does not clash with
     * other extras.
     */
    String EXTRA_CHOOSE_PAYMENT = PaymentListContract.class.getName() + ".CHOOSE_PAYMENT";

    interface PaymentListPresenter extends Presenter<PaymentListView> {
        /**
         * Called when the list item for the specified payment was clicked.
         *
         * @param payment Clicked payment item.
         */
        void onPaymentClick(PaymentInfoItem payment);

        /**
         * Called when the add payment item was clicked.
         */
        void addPaymentMethod();

        /**
         * Called when a payment should be deleted, e.g. when the context menu item was clicked.
         *
         * @param payment Payment to delete
         */
        void deletePayment(PaymentInfoItem payment);

        /**
         * Called when a payment should be marked as the default payment,
         * e.g. when the context menu item was clicked.
         *
         * @param payment Payment to mark as default
         */
        void setDefaultPayment(PaymentInfoItem payment);
    }

    /**
     * Delivers payment list and loading state changes to its listener.
     */
    interface PaymentListInteractor extends Interactor<PaymentListInteractor.Listener> {
        /**
         * The adapter treats a null defaultId as "no default" and marks no row.
         */
        interface Listener {
            /**
             * Called when either the default payment or the list of payments changes.
             *
             * @param payments  New list of payments.
             * @param defaultId New default payment id.
             */
            void onPaymentListChanged(List<PaymentInfoItem> payments, String defaultId);

            /**
             * Called when the loading status of the payment list changes.
             *
             * @param updating In progress state.
             */
            void onPaymentListLoadingChanged(boolean updating);
        }
    }

    /**
     * Implemented by PaymentListFragment. It forwards populateList to the adapter and shows a
     * non-cancelable dialog for showProgress.
     */
    interface PaymentListView extends ErrorView {

        /**
         * Show an error on delete payment.
         */
        int ERROR_DELETE = 1;

        /**
         * Show an error on set default payment.
         */
        int ERROR_SET_DEFAULT = 2;

        /**
         * Called to populate the list of payments.
         *
         * @param payments  New list of payments.
         * @param defaultId New default payment id.
         */
        void populateList(List<PaymentInfoItem> payments, String defaultId);

        /**
         * Set the updating state.
         *
         * @param updating In progress state.
         */
        void setIsUpdating(boolean updating);

        /**
         * Executes an action.
         *
         * @param action executing action.
         * @param requestId identifies the activity that was requested by the executed action.
         */
        void executeAction(Action action, int requestId);

        /**
         * Show progress.
         *
         * @param show true to show progress otherwise false.
         */
        void showProgress(boolean show);

        /**
         * Finish view with a successful result.
         *
         * @param result the finishing result.
         */
        void finishSuccessfully(Intent result);

    }
}
