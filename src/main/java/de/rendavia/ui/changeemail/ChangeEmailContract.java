/*
 * Declares the three roles of the change-e-mail screen. The view shows forms, dialogs and errors,
 * and the presenter receives form events and the submit request. The interactor runs the server
 * request and reports back through its Listener, which the presenter implements.
 */
package de.rendavia.ui.changeemail;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;

public interface ChangeEmailContract {

    interface ChangeEmailView extends FormManagerView, ErrorView, ActionExecutor {
        /**
         * These idents key the fragment's field-to-view mapping and the presenter's server-error
         * mapping, so both refer to the same form fields.
         */
        FieldIdent FIELD_PASSWORD = new FieldIdent("password");
        FieldIdent FIELD_NEW_EMAIL = new FieldIdent("new_email");

        void closeView();

        void showSuccessDialog();

        void showProgressDialog();

        void dismissProgressDialog();
    }

    interface ChangeEmailPresenter extends Presenter<ChangeEmailView>, FormEventListener {
        void changeEmail(FormValues formValues);
    }

    interface ChangeEmailInteractor {
        void setListener(Listener listener);

        void startChangeEmail(String newEmail, String actualPassword);

        void stop();

        /**
         * Exactly one of these callbacks reports the outcome of a started change.
         */
        interface Listener {
            void onStartChangeEmailSuccess();

            void onStartChangeEmailFailure(Throwable throwable);
        }
    }
}
