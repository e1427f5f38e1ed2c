/*
 * Defines the three roles of the password-change screen and how they talk to each other. The
 * presenter takes the form's field values or a request to change the email. It forwards password
 * changes to the interactor, which performs the request and answers through its Listener. The
 * presenter turns those callbacks into view calls for progress, success, failure, errors and
 * actions.
 */
package de.rendavia.ui.changepassword;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;

import java.util.Map;

/**
 * Shared change password contract.
 */
public interface ChangePasswordContract {

    interface PasswordChangeView extends ErrorView, FormManagerView {

        /**
         * These idents key the values map passed to changePassword, the fragment's mapping to
         * input views and the presenter's linters. All three must use these same constants.
         */
        FieldIdent FIELD_OLD_PASSWORD = new FieldIdent("old_password");
        FieldIdent FIELD_NEW_PASSWORD = new FieldIdent("new_password");

        /**
         * A requestCode of 0 means no result is expected, and the fragment then sets no target
         * fragment.
         */
        void executeAction(final Action action, final int requestCode);

        void showProgress(boolean show);

        void showPasswordChangeSuccess();

        void showPasswordChangeFailure();
    }

    interface PasswordChangePresenter extends Presenter<PasswordChangeView>,
            FormEventListener {

        void changePassword(Map<FieldIdent, FieldValue> fields);

        void changeEmail();
    }

    interface PasswordChangeInteractor {

        void setListener(Listener listener);

        void stop();

        void changePassword(String oldPassword, String newPassword);

        /**
         * In PasswordChangeInteractorImpl, each changePassword call ends in one of these
         * callbacks, unless stop() disposes the request first.
         */
        interface Listener {
            void onPasswordChangeRequestFailure(Throwable throwable);

            void onPasswordChangeSuccess();

            void onPasswordChangeFailureNoHint();
        }
    }
}
