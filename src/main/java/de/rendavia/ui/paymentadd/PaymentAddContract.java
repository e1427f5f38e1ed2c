/*
 * Declares the roles of the add-payment screen and how they call each other. The presenter asks
 * the interactor for the method list, and the interactor answers through its Listener. The
 * presenter then pushes the list, errors, actions and the final result to the view. The constants
 * are codes shared by the presenter and the view.
 */
package de.rendavia.ui.paymentadd;

import android.content.Intent;

import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.Presenter;

import java.util.List;

import retrofit2.Response;

public interface PaymentAddContract {

    interface PaymentAddInteractor {

        interface Listener {

            void onLoadPaymentMethodListSuccess(List<PaymentMethod> paymentMethodList);

            void onLoadPaymentMethodListFailure(Throwable throwable, Response response);
        }

        void setListener(Listener listener);

        void loadPaymentMethodList();
    }

    interface PaymentAddView extends ErrorView {

        int ERROR_NOT_SUPPORTED = 1;
        /**
         * The two codes are 1 and 2; the fragment's showError gives each its own dialog.
         */
        int ERROR_CANNOT_ADD_FROM_HERE = ERROR_NOT_SUPPORTED + 1;

        void populateList(List<PaymentMethod> paymentMethodList);

        void executeAction(Action action, int requestCode);

        void finishPaymentAdd(Intent data);
    }

    interface PaymentAddPresenter extends Presenter<PaymentAddView> {

        int REQUEST_PAYMENT_ADD = 1;
        /**
         * REQUEST_LAST equals the highest request code the presenter uses, which is currently 1.
         */
        int REQUEST_LAST = REQUEST_PAYMENT_ADD;

        void addPaymentMethod(PaymentMethod paymentMethod);

        void receivedResult(int requestCode, int resultCode, Intent data);
    }
}
