/*
 * Declares the three roles of the credit card registration screen and the callbacks between them.
 * The presenter takes form events, action results and save clicks. It drives the view, which shows
 * the card preview, the agreements, the progress state and the final result. The interactor runs
 * the save against a payment method and reports progress and outcome through its Listener.
 */
package de.rendavia.ui.creditcardconfig;

import android.content.Intent;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.payment.CreditCardData;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.model.share.form.FormError;
import de.rendavia.ui.share.base.ActionExecutorForResultView;
import de.rendavia.ui.share.base.ActionResultReceiver;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Interactor;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;

import java.util.List;

public interface CreditCardConfigContract
{
    public interface CreditCardConfigPresenter extends Presenter<CreditCardConfigView>, FormEventListener, ActionResultReceiver
    {
        void presentPayment(String paymentMethod);

        void onSaveClick();
    }



    public interface CreditCardConfigView extends FormManagerView, ActionExecutorForResultView, ErrorView
    {
        public enum CreditCardType {
            Unknown,
            Amex,
            Mastercard,
            Visa,
        }

        int ERROR_OTHER = 0;

        /**
         * These idents are the shared keys for a field: the fragment builds one field delegate per
         * ident, and updateCard's activeField is looked up with them to pick the card side.
         */
        FieldIdent FIELD_CARD_NUMBER = new FieldIdent("card_number");
        FieldIdent FIELD_EXPIRY_DATE = new FieldIdent("expiry_date");
        FieldIdent FIELD_CVV = new FieldIdent("cvv");
        FieldIdent FIELD_ACCEPT = new FieldIdent("gtc_accept");

        void setAgreements(List<Agreement> agreements);

        /**
         * activeField only picks which side of the card preview is shown; an ident with no card
         * side, such as FIELD_ACCEPT, leaves the side unchanged.
         */
        void updateCard(CreditCardData creditCardData, FieldIdent activeField, CreditCardType creditCardType);
        void finishSuccessfully(Intent data);

        void setProgressVisible(boolean visible);
    }



    public interface CreditCardConfigInteractor extends Interactor<CreditCardConfigInteractor.Listener> {
        public interface Listener {
            void onSaveProcessLoaded(PaymentProcess process);

            void onSaveDataSuccess(String processId);
            /**
             * A failure carries both the cause and a list of form errors, so the presenter can
             * mark single fields as well as report a general error.
             */
            void onSaveDataFailure(Throwable throwable, List<FormError> formErrors);
        }

        void setPaymentMethod(String paymentMethod);

        void saveData(CreditCardData creditCardData);

        void continueSaveData(String processId, CreditCardData creditCardData);

        void continueAfterBrowserInteraction(String processId);
    }
}
