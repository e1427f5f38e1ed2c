/*
 * Defines the three roles of the SEPA bank account screen and how they talk to each other. The
 * view renders the fields, progress, agreement text and error dialogs. The presenter receives form
 * events, the payment method, action results and dismissed errors. The interactor loads a payment
 * process, saves form values and reports back through its nested Listener. The field idents on the
 * view are shared keys: the fragment builds its field delegates under them, and the interactor
 * reads the saved values out of FormValues by the same idents.
 */
package de.rendavia.ui.sepaconfig;

import android.content.Intent;

import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.payment.process.SepaPaymentProcess;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.share.base.ActionExecutorForResultView;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;

import java.util.List;

public interface SepaConfigurationContract {

    interface SepaConfigurationView extends ActionExecutorForResultView, ErrorView, FormManagerView {

        FieldIdent FIELD_ACCOUNT_HOLDER = new FieldIdent("sepa_account_holder");

        FieldIdent FIELD_IBAN = new FieldIdent("sepa_iban");

        FieldIdent FIELD_BIC = new FieldIdent("sepa_bic");

        FieldIdent FIELD_ACCEPT = new FieldIdent("sepa_accept");

        /**
         * Error codes passed to showError. The fragment gives codes 1 to 3 their own dialog and
         * hands any other code, including 0, to its base class.
         */
        int ERROR_OTHER = 0;

        int ERROR_PAYMENT_NOT_SUPPORTED = 1;

        int ERROR_TEMPORARILY_UNAVAILABLE = 2;

        int ERROR_NOT_FOUND = 3;

        void setShowProgress(boolean show);

        void focusField(FieldIdent ident);

        void showOptionalHintOnBicField(boolean visible);

        void setAgreements(List<Agreement> agreements);

        void finishSuccessfully(Intent data);

        void finishWithFailure();

    }

    interface SepaConfigurationPresenter extends Presenter<SepaConfigurationView>, FormEventListener {

        String IBAN_PREFIX_DE = "DE";

        String IBAN_PREFIX_AT = "AT";

        void stopProgress();

        void presentPayment(String paymentMethod);

        /**
         * Receives results only of actions the view started for the presenter through
         * executeActionForResult.
         */
        void receiveResult(int requestCode, int resultCode, Intent data);

        void onErrorDismissed(int errorCode, Throwable error);

        /**
         * The fragment passes its own form manager as the values.
         */
        void save(FormValues values);
    }

    interface SepaConfigurationInteractor {

        void setListener(de.rendavia.ui.sepaconfig.SepaConfigurationContract.SepaConfigurationInteractor.Listener listener);

        void setResumed(boolean resumed);

        void setMethod(String method);

        void stop();

        void resumeProcess(String processId);

        void savePayment(FormValues values);

        /**
         * In the implementation, onPaymentProcessChanged fires after each successful process
         * lookup, before that lookup's save request is registered.
         */
        interface Listener {

            void onPaymentProcessLoadingFailed(Throwable error);

            void onPaymentProcessChanged(SepaPaymentProcess process);

            void onSepaDataSaved();

            void onSepaDataSaveFailed(Throwable error, List<ErrorResponseDto> errors);
        }
    }
}
