/*
 * Drives the add-payment screen. On start it asks the interactor for the available payment methods
 * and passes them to the view; when the user picks one, it checks that the method is supported and
 * launches the matching configuration action. The interactor listener is set in init, which runs
 * after construction, so loadPaymentMethodList in onStart can report back. If a stored payment
 * with method LOGPAY_SEPA already exists, the SEPA entry is shown with a replace title and its
 * action is told it is replacing. Only a RESULT_OK answer to REQUEST_PAYMENT_ADD ends the screen
 * with the returned data.
 */
package de.rendavia.ui.paymentadd;

import android.app.Activity;
import android.content.Intent;

import de.rendavia.common.CollectionUtils;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.sepaconfig.SepaConfigurationFragment;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.NullAction;
import de.rendavia.ui.share.base.BasePresenter;

import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

public class PaymentAddPresenterImpl extends BasePresenter<PaymentAddContract.PaymentAddView> implements PaymentAddContract.PaymentAddInteractor.Listener, PaymentAddContract.PaymentAddPresenter {

    private final PaymentAddContract.PaymentAddInteractor mInteractor;
    private final ProcessManager<PaymentProcess> mProcessManager;
    private final ActionRegistry mActionRegistry;
    private final PaymentDataManager paymentDataManager;

    private boolean sepaAlreadySet;

    @Inject
    PaymentAddPresenterImpl(PaymentAddContract.PaymentAddInteractor interactor,
            ProcessManager<PaymentProcess> processManager, ActionRegistry actionRegistry,
            PaymentDataManager paymentDataManager) {
        mInteractor = interactor;
        mProcessManager = processManager;
        mActionRegistry = actionRegistry;
        this.paymentDataManager = paymentDataManager;
    }

    @Inject
    void init() {
        mInteractor.setListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mInteractor.loadPaymentMethodList();
    }

    @Override
    public void onLoadPaymentMethodListSuccess(List<PaymentMethod> paymentMethodList) {

        if (hasSepaPayment()) {
            // Only the entry whose method is LOGPAY_SEPA is swapped for its withTitleRes copy with
            // the replace title; every other entry passes through unchanged.
            paymentMethodList = CollectionUtils.map(paymentMethodList, paymentMethod -> "LOGPAY_SEPA".equals(paymentMethod.getMethod()) ?
                    paymentMethod.withTitleRes(R.string.ems_eos_payment_sepa_replace) :
                    paymentMethod);
        }

        getView().populateList(paymentMethodList);
    }

    @Override
    public void onLoadPaymentMethodListFailure(Throwable throwable, Response response) {

    }

    @Override
    public void addPaymentMethod(PaymentMethod paymentMethod) {
        // Two checks run in order. First the process manager must accept the method's REGISTER
        // form, otherwise the view gets ERROR_NOT_SUPPORTED. Then the registry must return a real
        // action for the config key, because NullAction.INSTANCE leads to
        // ERROR_CANNOT_ADD_FROM_HERE.
        if (mProcessManager.isValidMethod(paymentMethod.internalMethod("REGISTER"))) {
            final Action action = mActionRegistry.get(paymentMethod.getConfigAction());
            if (action != NullAction.INSTANCE) {
                action.initArguments().putString(ActionKeys.Extra.PAYMENT_METHOD, paymentMethod.getMethod());

                if ("LOGPAY_SEPA".equals(paymentMethod.getMethod())) {
                    action.initArguments().putBoolean(SepaConfigurationFragment.EXTRA_IS_REPLACING, hasSepaPayment());
                }

                // The view raises REQUEST_PAYMENT_ADD into its own range and hands it back lowered
                // to receivedResult.
                getView().executeAction(action, REQUEST_PAYMENT_ADD);
            } else {
                getView().showError(PaymentAddContract.PaymentAddView.ERROR_CANNOT_ADD_FROM_HERE, new RuntimeException());
            }
        } else {
            getView().showError(PaymentAddContract.PaymentAddView.ERROR_NOT_SUPPORTED, new RuntimeException());
        }
    }

    @Override
    public void receivedResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_PAYMENT_ADD:
                // Any other result code, such as a cancel, leaves the screen open.
                if (resultCode == Activity.RESULT_OK) {
                    getView().finishPaymentAdd(data);
                }
                break;
        }
    }

    private boolean hasSepaPayment() {
        return paymentDataManager.getFirstPaymentByMethod("LOGPAY_SEPA") != null;
    }
}
