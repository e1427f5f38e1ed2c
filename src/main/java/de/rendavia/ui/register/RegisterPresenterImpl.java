/*
 * Runs the registration screen's form. It checks the entered values locally, passes valid input to
 * the interactor to register, and handles the interactor's callbacks by hiding progress and then
 * either running a success action or showing server errors on the matching form fields. While the
 * user types, it rates the password and shows its strength. When the e-mail field loses focus and
 * contacts permission is granted, it asks the interactor to look up a contact to fill the empty
 * first and last name fields. The contacts permission is requested at most once, and that flag is
 * kept in the saved state bundle.
 */
package de.rendavia.ui.register;

import android.Manifest;
import android.os.Bundle;

import de.rendavia.core.assetpipe.text.AssetString;
import de.rendavia.core.client.gson.GsonUtils;
import de.rendavia.core.model.error.ErrorListResponseDto;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PersonIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.register.password.PasswordStrength;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormPresenter;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.attribute.ErrorAttribute;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;
import de.rendavia.ui.share.form.attribute.PasswordStrengthAttribute;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.form.validation.validators.SingleFieldValidator;
import de.rendavia.ui.share.perm.PermissionManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Implements the view presenter logic for the registration.
 */
public class RegisterPresenterImpl extends BaseFormPresenter<RegisterContract.RegisterView>
        implements RegisterContract.RegisterInteractor.Listener, RegisterContract.RegisterPresenter {

    /**
     * Fields that a contact lookup may fill; getEmptyPersonFields checks only these two.
     */
    static final FieldIdent[] PERSON_IDENTS = {
            PersonIdent.FIRST_NAME,
            PersonIdent.LAST_NAME
    };
    /**
     * Maps an error ref from the server to a local form field, e.g. ref "password" marks
     * FIELD_PASSWORD; errors with refs not in this map are not shown on any field.
     */
    private static final Map<String, FieldIdent> API_TO_LOCAL_IDENTS;
    /**
     * Bundle key for mPermissionAsked, made from this class's canonical name plus a suffix.
     */
    private static final String SAVE_REQUESTED_PERMISSION = RegisterPresenterImpl.class.getCanonicalName() + ".REQ_PERM";

    static {
        Map<String, FieldIdent> localIdents = new HashMap<>();
        localIdents.put("authUID", RegisterContract.RegisterView.FIELD_EMAIL);
        localIdents.put("password", RegisterContract.RegisterView.FIELD_PASSWORD);
        // Wrapped as unmodifiable, so the shared static map cannot be changed after class
        // initialisation.
        API_TO_LOCAL_IDENTS = Collections.unmodifiableMap(localIdents);
    }

    private final RegisterContract.RegisterInteractor mInteractor;
    private final PasswordStrength mPasswordStrength;

    private final ActionRegistry mActionRegistry;

    private final PermissionManager mPermissionManager;
    /**
     * True once the contacts permission has been requested; onSaveState and onRestoreState carry
     * it across state restore, so the prompt is not repeated.
     */
    private boolean mPermissionAsked;

    // constructed by dagger via RegisterPresenterImpl_Factory
    @Inject
    RegisterPresenterImpl(RegisterContract.RegisterInteractor interactor,
                          PasswordStrength passwordStrength,
                          PermissionManager pm,
                          ActionRegistry actionRegistry) {
        mInteractor = interactor;
        mPasswordStrength = passwordStrength;
        mPermissionManager = pm;
        mActionRegistry = actionRegistry;

        // From here on, register results and contact data arrive through onRegisterSuccess,
        // onRegisterFailed and onContactDataReceived.
        mInteractor.setListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Ask for contacts permission. Ask it once, and only for the first time.
        if (getView() != null && !mPermissionAsked &&
                !mPermissionManager.hasPermission(Manifest.permission.READ_CONTACTS)) {
            // The flag is set before the request, so later onStart calls do not prompt again even
            // if the user denies the permission.
            mPermissionAsked = true;
            mPermissionManager.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS});
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mInteractor.stop();
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // Bundle.getBoolean returns false when the key is absent, so a bundle without it allows
        // the prompt to be shown again.
        mPermissionAsked = bundle.getBoolean(SAVE_REQUESTED_PERMISSION);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        bundle.putBoolean(SAVE_REQUESTED_PERMISSION, mPermissionAsked);
    }

    @Override
    public void startRegister(FormValues formValues) {
        // validate the form values before registering
        if (validateForm(formValues)) {
            // Progress is shown only for valid input; both interactor callbacks hide it again.
            getView().showProgress(true);
            mInteractor.startRegister(formValues);

        } else {
            // Invalid input never reaches the interactor.
            doAfterFieldError();
        }
    }

    @Override
    public void stop() {
        mInteractor.stop();
    }

    @Override
    public void onFieldValueChanged(FieldIdent ident, FieldValue value) {
        super.onFieldValueChanged(ident, value);

        // Only password changes are rated; the integer strength is sent to that field as an
        // attribute for display.
        if (ident == RegisterContract.RegisterView.FIELD_PASSWORD && getView() != null) {
            final int strength = mPasswordStrength.getPasswordStrength(value.getText().toString());
            final FormManager fm = getView().getFormManager();
            fm.updateAttribute(ident, new PasswordStrengthAttribute(strength));
        }
    }

    @Override
    public void onFieldFocusChanged(FieldIdent ident, boolean hasFocus) {
        super.onFieldFocusChanged(ident, hasFocus);
        if (hasFocus) {
            // only act when the field loses focus
            return;
        }

        // filter for "E-Mail" field
        if (!RegisterContract.RegisterView.FIELD_EMAIL.equals(ident) ||
                getView() == null || !mPermissionManager.hasPermission(Manifest.permission.READ_CONTACTS)) {
            // A lookup also needs an attached view and the contacts permission.
            return;
        }
        final FormManager fm = getView().getFormManager();
        final FieldValue fieldValue = fm.getValue(RegisterContract.RegisterView.FIELD_EMAIL);

        // Don't search if it's empty
        if (fieldValue.isEmpty()) {
            return;
        }

        // Only the name fields that are still empty are passed to the lookup.
        final Set<FieldIdent> emptyPersonFields = getEmptyPersonFields(getView().getFormManager());

        // nothing to fill if all person fields are already set
        if (emptyPersonFields.isEmpty()) {
            return;
        }

        // The e-mail text is the search key; results come back through onContactDataReceived.
        mInteractor.findContact(fieldValue.getText().toString(),
                Collections.unmodifiableSet(emptyPersonFields));
    }

    @Override
    protected FormManager getFormManager() {
        // Delegates to the attached view's form manager; showResponseErrors and doAfterFieldError
        // reach the form through this.
        return getView().getFormManager();
    }

    @Override
    public void onRegisterSuccess() {
        if (getView() != null) {
            getView().showProgress(false);
            // Runs the action registered under "register_success".
            getView().executeAction(mActionRegistry.get("register_success"));
        }
    }

    @Override
    public void onRegisterFailed(Throwable exception, ErrorListResponseDto errorResponse) {
        if (getView() != null) {
            getView().showProgress(false);
            // If any error matches a local field, it is shown on that field and the general form
            // error follows; if none match, the exception is passed to showError instead.
            if (!showResponseErrors(errorResponse)) {
                getView().showError(0, exception);
            } else {
                doAfterFieldError();
            }
        }
    }

    @Override
    public void onContactDataReceived(Map<FieldIdent, FieldValue> person) {
        setValuesByContactData(person);
    }

    /**
     * Adds an ErrorAttribute to each field whose ref is mapped and returns whether at least one
     * matched; e.g. refs "authUID" and "x" mark the e-mail field and return true, while "x" alone
     * marks nothing and returns false.
     */
    private boolean showResponseErrors(ErrorListResponseDto errorResponse) {
        boolean matchLocalFields = false;
        for (ErrorResponseDto error : errorResponse.getErrors()) {
            final FieldIdent ident = API_TO_LOCAL_IDENTS.get(error.getRef());
            if (ident != null) {
                matchLocalFields = true;
                final FormManager fm = getFormManager();
                fm.updateAttribute(ident, new ErrorAttribute(error.toValidationError()));
            }
        }
        return matchLocalFields;
    }

    /**
     * Returns the members of PERSON_IDENTS whose values are empty; an empty set means both names
     * are filled.
     */
    private Set<FieldIdent> getEmptyPersonFields(FormManager fm) {
        final Set<FieldIdent> emptyFields = new HashSet<>();

        for (FieldIdent personField : PERSON_IDENTS) {
            final FieldValue fieldValue = fm.getValue(personField);
            if (fieldValue.isEmpty()) {
                emptyFields.add(personField);
            }
        }
        return emptyFields;
    }

    @Override
    protected void configureFormValidator(FormValidator.Parameters.ParametersBuilder parameters) {
        // E-mail is required, and the password needs at least 4 characters: "abc" (length 3) fails
        // with asset message SizeTooShort, field ref "password" and placeholder min 4, while
        // "abcd" passes.
        parameters.required(RegisterContract.RegisterView.FIELD_EMAIL)
                .validator(new SingleFieldValidator(RegisterContract.RegisterView.FIELD_PASSWORD) {
            @Override
            protected ValidationResult validate(FieldIdent fieldIdent, FieldValue fieldValue) {
                if (fieldValue.getText().length() < 4) {
                    return ValidationError.assetMessage(AssetString.builder()
                            .messageId("SizeTooShort")
                            .fieldRef("password")
                            .placeholders(
                                    GsonUtils.jsonObjectBuilder().property("min", 4).build()
                            )
                            .build());
                }
                return ValidationSuccess.INSTANCE;
            }
        });
        // Any non-zero int value of the accept field passes; 0 yields the empty-field error.
        parameters.validator(new SingleFieldValidator(RegisterContract.RegisterView.FIELD_ACCEPT) {
            @Override
            protected ValidationResult validate(FieldIdent fieldIdent, FieldValue fieldValue) {
                final boolean isValid = fieldValue.getInt() != 0;
                if (!isValid) {
                    return ValidationError.resMessage(R.string.ems_field_error_empty);
                }
                return ValidationSuccess.INSTANCE;
            }
        });
    }

    /**
     * Shared by local validation failures and server field errors: shows the general form error,
     * then adds a FocusErrorAttribute to every field.
     */
    private void doAfterFieldError() {
        getView().triggerFormErrorMessage(R.string.ems_form_error);
        getFormManager().updateAttributeAll(new FocusErrorAttribute());
    }

    private void setValuesByContactData(Map<FieldIdent, FieldValue> person) {
        if (getView() != null) {
            // Writes the contact values into the form; skipped when no view is attached, e.g. when
            // the data arrives after the view is gone.
            getView().getFormManager().setValues(person);
        }
    }
}
