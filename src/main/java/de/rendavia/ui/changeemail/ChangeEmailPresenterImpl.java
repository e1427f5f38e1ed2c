/*
 * Presenter for the change-e-mail screen that validates the form and drives the interactor. The
 * submitted e-mail and password go to the interactor while a progress dialog is shown. The
 * interactor's success and failure callbacks update the view. On failure, a server error response
 * is parsed into field errors where possible: a wrong-password code marks the password field, and
 * known error refs mark their fields. Otherwise the throwable goes to the general error display.
 * The presenter registers itself as the interactor's listener when constructed.
 */
package de.rendavia.ui.changeemail;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFormPresenter;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.attribute.ErrorAttribute;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;

public class ChangeEmailPresenterImpl extends BaseFormPresenter<ChangeEmailContract.ChangeEmailView>
        implements ChangeEmailContract.ChangeEmailInteractor.Listener, ChangeEmailContract.ChangeEmailPresenter {

    /**
     * Maps the ref names used in server error entries to the form's field idents. Refs not in this
     * map are ignored when assigning field errors.
     */
    private static final Map<String, FieldIdent> REF_TO_FIELD;

    static {
        Map<String, FieldIdent> map = new HashMap<>();
        map.put("password", ChangeEmailContract.ChangeEmailView.FIELD_PASSWORD);
        map.put("newEmail", ChangeEmailContract.ChangeEmailView.FIELD_NEW_EMAIL);
        REF_TO_FIELD = Collections.unmodifiableMap(map);
    }

    private static final String ERROR_CODE_CHANGE_EMAIL_ERROR = "changeEmailError";

    private ChangeEmailContract.ChangeEmailInteractor mInteractor;
    private ErrorResponseParser mErrorResponseParser;

    @Inject
    ChangeEmailPresenterImpl(ChangeEmailContract.ChangeEmailInteractor interactor, ErrorResponseParser errorResponseParser) {
        mInteractor = interactor;
        mErrorResponseParser = errorResponseParser;
        // Registering in the constructor guarantees the interactor has a listener before any
        // changeEmail call, which the interactor relies on when it subscribes.
        mInteractor.setListener(this);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen disposes a running change, so no result reaches a view that is gone.
        mInteractor.stop();
        super.onDestroy();
    }

    @Override
    protected FormManager getFormManager() {
        return getView().getFormManager();
    }

    @Override
    public void changeEmail(FormValues formValues) {
        // Nothing is sent unless validation passes, so both values are read only from a valid
        // form.
        if (validateForm(formValues)) {
            String newEmail = formValues.getValue(ChangeEmailContract.ChangeEmailView.FIELD_NEW_EMAIL).getString();
            String password = formValues.getValue(ChangeEmailContract.ChangeEmailView.FIELD_PASSWORD).getString();

            // The progress dialog is shown before the request starts. Each interactor callback
            // dismisses it first, including an immediate failure when not logged in.
            getView().showProgressDialog();
            mInteractor.startChangeEmail(newEmail, password);
        }
    }

    @Override
    public void onStartChangeEmailSuccess() {
        getView().dismissProgressDialog();
        getView().showSuccessDialog();
    }

    @Override
    public void onStartChangeEmailFailure(Throwable throwable) {
        getView().dismissProgressDialog();
        // When at least one error was attached to a field, every field is updated with a
        // FocusErrorAttribute. Otherwise the failure is shown through the view's general error
        // display.
        if (handleFieldErrors(throwable)) {
            getFormManager().updateAttributeAll(new FocusErrorAttribute());
        } else {
            getView().showError(0, throwable);
        }
    }

    private boolean handleFieldErrors(Throwable throwable) {
        boolean responseHandled = false;
        if (throwable instanceof ResponseException) {
            Response response = ((ResponseException) throwable).getResponse();

            // Each entry counts as handled only if it lands on a field. For example, entries with
            // refs "newEmail" and "unknown" mark only the e-mail field and return true. Entries
            // with only unknown refs, or a non-ResponseException, return false.
            for (ErrorResponseDto error : SafeUtils.safe(mErrorResponseParser.parse(response).getErrors())) {
                // This error code is always shown as a wrong password on the password field,
                // whatever ref the entry carries.
                if (ERROR_CODE_CHANGE_EMAIL_ERROR.equals(error.getErrorCode())) {
                    showWrongPasswordError();
                } else {
                    FieldIdent fieldIdent = REF_TO_FIELD.get(error.getRef());
                    if (fieldIdent == null) {
                        continue;
                    }
                    getFormManager().updateAttribute(fieldIdent, new ErrorAttribute(error.toValidationError()));
                }

                responseHandled = true;
            }
        }
        return responseHandled;
    }

    /**
     * Show an error in the password field when the provided password is wrong.
     */
    private void showWrongPasswordError() {
        ValidationError error = ValidationError.resMessage(R.string.ems_account_error_password_wrong);
        getFormManager().updateAttribute(ChangeEmailContract.ChangeEmailView.FIELD_PASSWORD, new ErrorAttribute(error));
    }
}
