/*
 * Login screen built on the base form fragment. It requires email and password, hands the form to
 * LoginViewModel to log in, and returns RESULT_OK and finishes once a login result event arrives.
 * The view model holds the state and the fragment renders it: one-shot events for errors, login
 * and reset success, and nullable values that drive the progress dialog and the password-reset
 * dialog. onCreate creates the view model that the onCreateView listeners and initLastAuthUid use.
 * onPause writes any open reset dialog's text back into the view model.
 */
package de.rendavia.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;
import de.rendavia.ui.share.form.validation.DefaultFormValidator;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.utils.SoftInputUtils;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegate;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

public class LoginFragment extends BaseFormFragment {

    /**
     * Maps each form field ident to the layout id of its text input layout. onCreateView builds
     * one delegate per entry, so a new entry needs a matching view in the inflated layout.
     */
    private static final Map<FieldIdent, Integer> FIELD_VIEW_IDS = new HashMap<>();

    static {
        FIELD_VIEW_IDS.put(LoginViewModel.FIELD_EMAIL, R.id.til_email);
        FIELD_VIEW_IDS.put(LoginViewModel.FIELD_PASSWORD, R.id.til_password);
    }

    @Inject
    ActionRegistry mActionRegistry;
    @Inject
    EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory;
    @Inject
    ViewModelProvider.Factory mViewModelProviderFactory;
    /**
     * When false, the forgot-password button is made invisible in onCreateView and its listener is
     * never reached.
     */
    @Inject
    @Named("password_reset_enabled")
    boolean isPasswordResetEnabled;
    private LoginViewModel mViewModel;
    /**
     * Delegates for the current view only; cleared in onDestroyView along with the views they
     * wrap.
     */
    private List<FieldDelegate> mFields;
    private ProgressDialog mProgressDialog;
    /**
     * Set when the reset dialog is built here, and cleared when the reset text becomes null or in
     * onPause.
     */
    private ThemeDialog mPasswordResetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getText(R.string.ems_eos_login_title));

        // Both fields are required, each with its own empty-field message resource. validateForm
        // in the login button and the password Done handler checks against this validator.
        setFormValidator(DefaultFormValidator.create(FormValidator.Parameters.builder()
                                                             .required(LoginViewModel.FIELD_EMAIL,
                                                                     ValidationError.resMessage(
                                                                             R.string.ems_account_error_email_empty))
                                                             .required(LoginViewModel.FIELD_PASSWORD,
                                                                     ValidationError.resMessage(
                                                                             R.string.ems_account_error_password_empty))
                                                             .build()));

        mViewModel = ViewModelProviders
                .of(this, mViewModelProviderFactory)
                .get(LoginViewModel.class);

        mViewModel.getLastError().observe(this, event -> {
            Objects.requireNonNull(event);
            if (event.once()) {
                showError(event.getValue());
            }
        });

        mViewModel.getLoginResult().observe(this, event -> {
            Objects.requireNonNull(event);
            if (event.once()) {
                // A successful login returns RESULT_OK with no data and closes the screen.
                returnResult(Activity.RESULT_OK, null);
                finish();
            }
        });

        mViewModel.getPasswordResetResult().observe(this, event -> {
            Objects.requireNonNull(event);
            if (event.once()) {
                showPasswordResetSuccess();
            }
        });

        // Reset text and progress are plain state, not one-shot events. A null value closes the
        // matching dialog, and a value opens or updates it.
        mViewModel.getPasswordResetText().observe(this, this::updatePasswordResetDialog);

        mViewModel.getCurrentProgress().observe(this, this::updateProgress);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ems_eos_account_login_fragment, container, false);

        // If the form is invalid, no login call is made; every field gets a FocusErrorAttribute
        // instead.
        v.findViewById(R.id.btn_login).setOnClickListener(view -> {
            if (validateForm()) {
                mViewModel.login(getFormManager());
            } else {
                getFormManager().updateAttributeAll(new FocusErrorAttribute());
            }
        });
        final View btnRegister = v.findViewById(R.id.btn_register);
        // INVISIBLE rather than GONE keeps the button's space in the layout when no register
        // action is registered.
        btnRegister.setVisibility(mActionRegistry.hasAction("register") ? View.VISIBLE : View.INVISIBLE);
        btnRegister.setOnClickListener(view -> executeAction(mActionRegistry.get("register")));

        final View btnForgotPassword = v.findViewById(R.id.btn_forgot_password);
        btnForgotPassword.setVisibility(isPasswordResetEnabled ? View.VISIBLE : View.INVISIBLE);
        // Seeds the reset flow with the current email value. The dialog appears only when the view
        // model publishes non-null text through getPasswordResetText.
        btnForgotPassword.setOnClickListener(view -> mViewModel.setPasswordResetText(getFormManager().getValue(LoginViewModel.FIELD_EMAIL).getString()));

        mFields = new ArrayList<>();
        for (final Map.Entry<FieldIdent, Integer> entry : FIELD_VIEW_IDS.entrySet()) {
            final EosTextInputLayout til = v.findViewById(entry.getValue());

            // Both inputs send editor actions to onEditorAction, which reacts only to Done on the
            // password field.
            til.getEditText().setOnEditorActionListener(this::onEditorAction);

            final EosTextInputLayoutFieldDelegate field = mEosTextInputLayoutFieldDelegateFactory.create(entry.getKey(), til);
            mFields.add(field);
        }

        getFormManager().setEventListener(this);
        setFieldDelegates(mFields);

        // Called after setFieldDelegates, so the form manager already holds the email and password
        // fields the view model may fill.
        mViewModel.initLastAuthUid(getFormManager());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If email already has a value, for example a restored or prefilled address, focus goes to
        // password instead.
        if (getFormManager().getValue(LoginViewModel.FIELD_EMAIL).isEmpty()) {
            focusField(LoginViewModel.FIELD_EMAIL);
        } else {
            focusField(LoginViewModel.FIELD_PASSWORD);
        }
    }

    @Override
    public void onDestroyView() {
        // Only the progress dialog is dismissed here. The reset dialog is handled in onPause,
        // which runs before onDestroyView in the fragment lifecycle.
        mFields = null;

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (mPasswordResetDialog != null) {
            // The typed text is saved to the view model before dismissing, so the reset-text
            // observer can rebuild the dialog with the same input later.
            mViewModel.setPasswordResetText(mPasswordResetDialog.getInputText().toString());
            mPasswordResetDialog.dismiss();
            mPasswordResetDialog = null;
        }
        // The keyboard is hidden only when the fragment is being removed; a pause for any other
        // reason leaves it as it is.
        if (isRemoving() && getView() != null) {
            SoftInputUtils.hideSoftInput(getView());
        }
        super.onPause();
    }

    private void focusField(FieldIdent fieldIdent) {
        final FieldDelegate field = getFormManager().getField(fieldIdent);
        // getField can return null for an ident with no delegate, and then nothing is focused.
        if (field != null) {
            field.getFocusView().requestFocus();
        }
    }

    private void showPasswordResetSuccess() {
        new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_login_reset_password_success_title)
                .setMessage(R.string.ems_eos_login_reset_password_success)
                .setPositiveButton(R.string.ems_btn_ok, null)
                .show();

    }

    /**
     * Four cases: with a dialog open, null text dismisses it and a value replaces its input; with
     * no dialog, a value builds one and null does nothing.
     */
    private void updatePasswordResetDialog(CharSequence passwordReset) {
        if (mPasswordResetDialog != null) {
            if (passwordReset == null) {
                mPasswordResetDialog.dismiss();
                mPasswordResetDialog = null;
            } else {
                mPasswordResetDialog.setInputText(passwordReset);
            }
        } else {
            if (passwordReset != null) {
                mPasswordResetDialog = new ThemeDialog.Builder(getContext())
                        .setTitle(R.string.ems_eos_login_reset_password_title)
                        .setMessage(R.string.ems_eos_login_reset_password_msg)
                        .setPositiveButton(R.string.ems_eos_login_reset_password_btn_reset, (dialog, which) -> {
                            // The field is checked again because onPause or a null update may have
                            // cleared it before the click is handled.
                            if (mPasswordResetDialog != null) {
                                mViewModel.passwordResetSubmitMailAddress(mPasswordResetDialog.getInputText().toString());
                            }
                        })
                        .setNegativeButton(R.string.ems_btn_cancel, null)
                        .setShowInputField(true)
                        .setInputText(passwordReset)
                        .setInputHint(R.string.ems_eos_login_reset_password_hint_email)
                        .show();
            }
        }
    }

    private void updateProgress(@Nullable Integer progressStringId) {
        // Any existing dialog is closed first, so a new string id replaces it and null leaves
        // none.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (progressStringId != null) {
            // The dialog is indeterminate and cancelable (the two true arguments), and cancelling
            // it tells the view model to stop progress.
            mProgressDialog = ProgressDialog.show(getContext(),
                                                  getText(progressStringId),
                                                  getText(R.string.ems_eos_login_msg),
                                                  true,
                                                  true,
                                                  dialog -> mViewModel.stopProgress());
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the password field validates the form before calling login, like the login
        // button.
        if (v.getId() == R.id.edt_password) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateForm()) {
                    mViewModel.login(getFormManager());
                } else {
                    getFormManager().updateAttributeAll(new FocusErrorAttribute());
                }
                // Returning true consumes Done on the password field. Any other action or field
                // returns false, so the default editor handling applies.
                return true;
            }
        }
        return false;
    }

}
