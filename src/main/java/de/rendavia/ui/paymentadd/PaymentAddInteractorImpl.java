/*
 * Supplies payment methods from an injected List and reports them synchronously to the listener,
 * with no loading or failure path.
 */
package de.rendavia.ui.paymentadd;

import de.rendavia.ui.model.payment.PaymentMethod;

import java.util.List;

import javax.inject.Inject;

public class PaymentAddInteractorImpl implements PaymentAddContract.PaymentAddInteractor {

    @Inject
    List<PaymentMethod> mPaymentMethodList;

    private Listener mListener;

    @Inject
    PaymentAddInteractorImpl() {
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void loadPaymentMethodList()
    {
        // setListener must be called first; with no listener set, this line throws.
        mListener.onLoadPaymentMethodListSuccess(mPaymentMethodList);
    }
}
