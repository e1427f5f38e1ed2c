/*
 * Validates the password form and drives the change through the interactor, turning its callbacks
 * into view updates. The constructor registers a non-empty check for each of the two password
 * fields with the OldBaseFormPresenter base, and subscribes this presenter as the interactor's
 * listener. changePassword runs those checks, shows progress and starts the request. onStop stops
 * the interactor, which disposes any pending request.
 */
package de.rendavia.ui.changepassword;

import de.rendavia.core.form.validation.Linter;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.OldBaseFormPresenter;

import java.util.Map;

import javax.inject.Inject;

public class PasswordChangePresenterImpl extends
        OldBaseFormPresenter<ChangePasswordContract.PasswordChangeView>
        implements
        ChangePasswordContract.PasswordChangeInteractor.Listener,
        ChangePasswordContract.PasswordChangePresenter {

    private final ActionRegistry mActionRegistry;
    private final ChangePasswordContract.PasswordChangeInteractor mInteractor;

    @Inject
    PasswordChangePresenterImpl(final ChangePasswordContract.PasswordChangeInteractor interactor,
            final ActionRegistry actionRegistry) {
        mInteractor = interactor;
        mActionRegistry = actionRegistry;

        // Linters are registered per FieldIdent, so these idents must match the keys of the map
        // the fragment builds from its input views.
        setLinter(ChangePasswordContract.PasswordChangeView.FIELD_OLD_PASSWORD, new Linter<FieldValue>() {

            @Override
            public ValidationResult lint(final FieldValue value) {
                // Only emptiness is checked: an empty value gets a resource error message, and any
                // non-empty password passes.
                if (value.isEmpty()) {
                    return ValidationError.resMessage(R.string.ems_account_error_password_empty);
                }
                return ValidationSuccess.INSTANCE;
            }
        });

        setLinter(ChangePasswordContract.PasswordChangeView.FIELD_NEW_PASSWORD, new Linter<FieldValue>() {

            @Override
            public ValidationResult lint(final FieldValue value) {
                if (value.isEmpty()) {
                    return ValidationError.resMessage(R.string.ems_account_error_new_password_empty);
                }
                return ValidationSuccess.INSTANCE;
            }
        });

        // The listener is set here, so it is in place before any changePassword call, as the
        // interactor requires.
        mInteractor.setListener(this);
    }

    @Override
    public void onStop() {
        // The interactor is stopped before the base class's onStop runs, so the request chain is
        // disposed first.
        mInteractor.stop();
        super.onStop();
    }

    @Override
    public void changePassword(final Map<FieldIdent, FieldValue> fields) {
        // Passwords are read only when lintAllFields accepts the map. Progress is shown only if a
        // view is attached, but the request starts either way.
        if (lintAllFields(fields)) {
            final String oldPassword = fields.get(ChangePasswordContract.PasswordChangeView.FIELD_OLD_PASSWORD).getString();
            final String newPassword = fields.get(ChangePasswordContract.PasswordChangeView.FIELD_NEW_PASSWORD).getString();
            if (getView() != null) {
                getView().showProgress(true);
            }
            mInteractor.changePassword(oldPassword, newPassword);
        }
    }

    @Override
    public void changeEmail() {
        // The action is looked up under the key "change_email" and run with request code 0, so the
        // fragment sets no target and expects no result.
        final Action action = mActionRegistry.get("change_email");
        getView().executeAction(action, 0);
    }

    @Override
    public void onPasswordChangeSuccess() {
        getView().showPasswordChangeSuccess();
    }

    @Override
    public void onPasswordChangeRequestFailure(final Throwable throwable) {
        // The progress dialog is closed first, then the throwable goes to the view's ErrorView
        // handling with 0 as its first argument.
        getView().showProgress(false);
        getView().showError(0, throwable);
    }

    @Override
    public void onPasswordChangeFailureNoHint() {
        // Reached both when there is no account id and when the re-login fails. The view closes
        // without showing a message.
        getView().showPasswordChangeFailure();
    }
}
