package de.rendavia.ui.register;

import de.rendavia.core.model.error.ErrorListResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;

import java.util.Map;
import java.util.Set;

/**
 * Groups the view, presenter and interactor interfaces of the register screen, so each side
 * depends only on these contracts.
 */
public interface RegisterContract {

    /**
     * Interface for interaction with register fragment.
     */
    public interface RegisterView extends ActionExecutor, ErrorView, FormManagerView {

        /**
         * Keys shared by the fragment and the interactor. The interactor reads the email and
         * password values from the form by these idents.
         */
        public final FieldIdent FIELD_EMAIL = new FieldIdent("register_email");
        public final FieldIdent FIELD_PASSWORD = new FieldIdent("register_password");
        public final FieldIdent FIELD_ACCEPT = new FieldIdent("toc_accept");
        /**
         * Every field of the form, including the terms checkbox, in the order email, password,
         * acceptance. The fragment creates its field delegates in this same order.
         */
        public final FieldIdent[] ALL_FIELDS = new FieldIdent[]{
                FIELD_EMAIL,
                FIELD_PASSWORD,
                FIELD_ACCEPT,
        };

        /**
         * Display a progress dialog.
         *
         * @param show <code>true</code> to enable, <code>false</code> otherwise
         */
        void showProgress(boolean show);

        /**
         * Display the given error text for a short time.
         *
         * @param errorText Error text
         */
        void triggerFormErrorMessage(int errorText);


    }

    /**
     * Interface for {@link RegisterPresenter} to interact with view.
     */
    public interface RegisterPresenter extends Presenter<RegisterView>, FormEventListener {

        /**
         * Register with the data from given form.
         *
         * @param form the form with user input
         */
        public void startRegister(FormValues form);

        /**
         * Interrupt all tasks and abort current action.
         */
        public void stop();
    }

    /**
     * Interface for {@link RegisterPresenter} to interact with the backend.
     */
    public interface RegisterInteractor {

        /**
         * Callbacks from the interactor. RegisterInteractorImpl delivers them on the main thread.
         * onRegisterSuccess is also called when the account was created but the login that follows
         * failed.
         */
        public interface Listener {

            /**
             * Called when the register was successful.
             */
            public void onRegisterSuccess();

            /**
             * Called when the register failed.
             *
             * @param exception the error that occurred
             * @param response  the parsed error list, empty if none is available
             */
            public void onRegisterFailed(Throwable exception, ErrorListResponseDto response);

            /**
             * Contact data from contacts may be received.
             *
             * @param contactValues map with possible values. May not contain all fields and may not
             *                      be valid.
             */
            public void onContactDataReceived(Map<FieldIdent, FieldValue> contactValues);
        }

        /**
         * Set the callback listener.
         *
         * @param listener the listener
         */
        public void setListener(Listener listener);

        /**
         * Interrupts all running operations and tasks.
         * Callbacks will not be called.
         */
        public void stop();

        /**
         * Register with the data from given form.
         *
         * @param form the form with user input
         */
        public void startRegister(FormValues form);

        /**
         * Find contact data for the given email address and fill the given fields if possible.
         *
         * @param email      email address to search for
         * @param readFields fields to read the data for
         */
        void findContact(String email, Set<FieldIdent> readFields);
    }
}
