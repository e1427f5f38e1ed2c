/*
 * Drives the SEPA direct-debit form. On start it prefills the account holder from customer data,
 * seeds the IBAN field with "DE" once, and resumes a payment process whose id comes from the
 * arguments or from saved state. Field edits are validated as they happen, and save validates the
 * whole form before handing the values to the interactor, which reports back through the listener
 * callbacks. A successful save finishes the view with the method, process id and payment id. A
 * failed save either sends customer-data errors to a separate action, whose OK result triggers
 * another save, or maps server error codes onto the IBAN and BIC fields.
 */
package de.rendavia.ui.sepaconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.common.CollectionUtils;
import de.rendavia.core.assetpipe.text.AssetString;
import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.exception.CanceledException;
import de.rendavia.core.exception.NotFoundException;
import de.rendavia.core.exception.process.StateException;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.payment.process.SepaPaymentProcess;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.model.share.form.FormError;
import de.rendavia.ui.sepaconfig.SepaConfigurationContract.SepaConfigurationView;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.attribute.ErrorAttribute;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.form.validation.validators.BaseFieldValidator;
import de.rendavia.ui.share.form.validation.validators.SingleFieldValidator;
import de.rendavia.ui.share.utils.PaymentErrorHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SepaConfigurationPresenterImpl extends BasePresenter<SepaConfigurationContract.SepaConfigurationView>
        implements SepaConfigurationContract.SepaConfigurationInteractor.Listener
        , SepaConfigurationContract.SepaConfigurationPresenter {

    /**
     * Request code for the customer data entry action; receiveResult and onErrorDismissed react
     * only to this code.
     */
    private static final int REQUEST_PROCEED = 1;

    /**
     * Bundle keys are prefixed with the class name so they don't collide with other entries in the
     * same saved-state bundle.
     */
    private static final String SAVE_IBAN_PREFIX_SET = SepaConfigurationPresenterImpl.class.getName() + ".IBAN_PREFIX_SET";
    private static final String SAVE_PROCESS_ID = SepaConfigurationPresenterImpl.class.getName() + ".PID";


    /**
     * Maps server error codes to the form field they concern; mapError turns codes not in the map
     * into global errors. The static block at the end fills it, and it is unmodifiable afterward.
     */
    private static final Map<String, FieldIdent> ERROR_CODE_FIELD_MAP;

    private final SepaConfigurationContract.SepaConfigurationInteractor mInteractor;
    private final Bundle mArgs;
    private final ActionRegistry mActionRegistry;
    private final FormValidator mFormValidator;
    private final CustomerDataProvider mCustomerDataProvider;
    /**
     * Available methods with their agreements; may be null, in which case getAgreements returns an
     * empty list.
     */
    private List<PaymentMethod> mPaymentMethods;
    /**
     * Method last passed to presentPayment, used to pick agreements from mPaymentMethods.
     */
    private String mPaymentMethod;

    /**
     * True once the IBAN prefix has been seeded; saved and restored so a recreated screen does not
     * overwrite what the user typed.
     */
    private boolean mIbanPrefixSet;

    /**
     * Current payment process as reported by the interactor; null until loaded, and reset to null
     * after a failed save.
     */
    private PaymentProcess mProcess;
    /**
     * Process id read back from saved state, used in onStart only when the launch arguments carry
     * none.
     */
    private String mRestoreProcessId;

    @Inject
    SepaConfigurationPresenterImpl(SepaConfigurationContract.SepaConfigurationInteractor interactor,
                                   Bundle args,
                                   ActionRegistry actionRegistry,
                                   FormValidator.Factory formValidatorFactory,
                                   CustomerDataProvider customerDataProvider,
                                   List<PaymentMethod> paymentMethods) {
        mInteractor = interactor;
        mArgs = args;
        mActionRegistry = actionRegistry;
        mFormValidator = createFormValidator(formValidatorFactory);
        mCustomerDataProvider = customerDataProvider;
        mPaymentMethods = paymentMethods;

        mInteractor.setListener(this);
        // The payment method comes from the launch arguments; a missing extra passes null.
        mInteractor.setMethod(mArgs.getString(ActionKeys.Extra.PAYMENT_METHOD));
    }

    @Override
    public void onStart() {
        // Runs on every start; prefill only writes an empty account holder, so repeating it keeps
        // a name already entered.
        prefillCustomerData();

        // Seeds "DE" only on the first start; onRestoreState carries the flag over so recreation
        // keeps the user's IBAN.
        if (!mIbanPrefixSet) {
            getFormManager().setValue(SepaConfigurationView.FIELD_IBAN, FieldValue.of("DE"));
            getView().focusField(SepaConfigurationView.FIELD_IBAN);
            mIbanPrefixSet = true;
        }

        // Marks the interactor resumed; onStop clears this again.
        mInteractor.setResumed(true);

        // Resumes a process only when none is held yet. The argument id wins over the id restored
        // from saved state, and with neither nothing is loaded.
        if (mProcess == null) {
            String processId = mArgs.getString(ActionKeys.Extra.PAYMENT_PROCESS_ID);
            if (processId == null)
                processId = mRestoreProcessId;

            if (processId != null)
                mInteractor.resumeProcess(processId);
        }
    }

    @Override
    public void onStop() {
        mInteractor.setResumed(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the interactor's ongoing work before the base class tears down.
        mInteractor.stop();
        super.onDestroy();
    }

    @Override
    public void onFieldValueChanged(FieldIdent ident, FieldValue value) {
        // Validates only the changed field and applies the result lazily, unlike the eager
        // application of the whole form in checkSave.
        mFormValidator.validateField(getFormManager(), ident).applyLazily(getFormManager());

        // Each IBAN edit updates the optional hint on the BIC field: an IBAN starting with "AT"
        // shows it, one starting with "FR" does not.
        if (ident.equals(SepaConfigurationView.FIELD_IBAN)) {
            String iban = value.getString();
            getView().showOptionalHintOnBicField(isBicOptionalForIban(iban));
        }
    }

    @Override
    public void onFieldFocusChanged(FieldIdent ident, boolean hasFocus) {

    }

    @Override
    public void onSaveState(Bundle out) {
        out.putBoolean(SAVE_IBAN_PREFIX_SET, mIbanPrefixSet);

        // The process id is saved only once a process has been loaded; otherwise onRestoreState
        // reads back null.
        if (mProcess != null)
            out.putString(SAVE_PROCESS_ID, mProcess.getProcessId());
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        mIbanPrefixSet = savedInstanceState.getBoolean(SAVE_IBAN_PREFIX_SET);
        mRestoreProcessId = savedInstanceState.getString(SAVE_PROCESS_ID);
    }

    @Override
    public void save(FormValues formValues) {
        // Save always goes through checkSave, so nothing is sent before validation passes.
        checkSave(formValues);
    }

    @Override
    public void stopProgress() {
        // Stops the interactor's work and hides the progress indicator.
        mInteractor.stop();
        getView().setShowProgress(false);
    }

    @Override
    public void onErrorDismissed(int requestCode, Throwable error) {
        // Dismissing an error raised for the customer data entry request ends the screen with
        // failure; other dismissals keep it open.
        if (requestCode == REQUEST_PROCEED)
            getView().finishWithFailure();
    }

    @Override
    public void receiveResult(int requestCode, int resultCode, Intent data) {
        // The current form is validated and saved again only when customer data entry succeeded.
        if (requestCode == REQUEST_PROCEED && resultCode == Activity.RESULT_OK)
            checkSave(getFormManager());
    }

    @Override
    public void onPaymentProcessChanged(SepaPaymentProcess process) {
        // Holds the latest process; onSepaDataSaved reads its method and ids from here.
        mProcess = process;
    }

    @Override
    public void onPaymentProcessLoadingFailed(Throwable error) {
        if (getView() != null) {
            // A NotFoundException is shown with error type 3, any other failure with type 1;
            // nothing is shown while no view is attached.
            int errorType = error instanceof NotFoundException ? 3 : 1;

            getView().showError(errorType, error);
        }
    }

    @Override
    public void onSepaDataSaved() {
        // The callback may arrive after the view detached, in which case the result is dropped.
        if (getView() == null) {
            return;
        }

        getView().setShowProgress(false);

        PaymentProcess process = mProcess;
        Intent data = new Intent();
        // The result extras let the caller identify the method, process and payment.
        data.putExtra(ActionKeys.Extra.PAYMENT_METHOD, process.getMethod());
        data.putExtra(ActionKeys.Extra.PAYMENT_PROCESS_ID, process.getProcessId());
        data.putExtra(ActionKeys.Extra.PAYMENT_ID, process.getPaymentId());
        getView().finishSuccessfully(data);
    }

    @Override
    public void onSepaDataSaveFailed(Throwable error, List<ErrorResponseDto> errors) {
        if (getView() == null) {
            return;
        }

        getView().setShowProgress(false);
        // Clears both the held and the restored process so neither is saved nor resumed; an id in
        // the launch arguments is still used by onStart.
        mProcess = null;
        mRestoreProcessId = null;
        handleProcessErrors(error, errors);
    }

    private void prefillCustomerData() {
        // prefill name if it is not already set
        if (getFormManager().getValue(SepaConfigurationView.FIELD_ACCOUNT_HOLDER).isEmpty()) {
            // Reads the current customer data value; when it is null the field stays empty.
            CustomerData customerData = mCustomerDataProvider.getCustomerDataResource().getValue();

            if (customerData != null) {
                // Joins the non-null name parts with one space. A first name alone gives just that
                // name, and both parts null give an empty string, which is still written to the
                // field.
                String customerName = "";
                if (customerData.getFirstName() != null)
                    customerName = customerData.getFirstName();

                if (customerData.getLastName() != null) {
                    if(!customerName.isEmpty())
                        customerName += " ";

                    customerName += customerData.getLastName();
                }

                getFormManager().setValue(SepaConfigurationView.FIELD_ACCOUNT_HOLDER, FieldValue.of(customerName));
            }
        }
    }

    private void checkSave(FormValues values) {
        // applyEagerly pushes all errors to the form and returns whether validation passed; only
        // then is progress shown and the values sent.
        if (mFormValidator.validate(values).applyEagerly(getFormManager())) {
            getView().setShowProgress(true);
            mInteractor.savePayment(values);
        } else {
            // On failure, marks every field with the focus-error attribute.
            getFormManager().updateAttributeAll(new FocusErrorAttribute());
        }
    }

    private void handleProcessErrors(Throwable error, List<ErrorResponseDto> errors) {
        // A canceled save shows nothing.
        if (error instanceof CanceledException)
            return;

        // Customer-data errors take priority. They go to the customer data entry action, and its
        // OK result in receiveResult re-runs checkSave on the current form.
        ArrayList<ErrorResponseDto> customerErrors = PaymentErrorHandler.getCustomerErrors(errors);

        if (!customerErrors.isEmpty()) {
            Action action = mActionRegistry.get("customer_data_entry");
            action.initArguments().putParcelableArrayList(ActionKeys.Extra.FORM_ERRORS, customerErrors);
            getView().executeActionForResult(action, REQUEST_PROCEED);
        } else {
            // Otherwise the errors are mapped to form errors and shown on fields or as a general
            // error.
            List<FormError> formErrors = mapFormErrors(errors);
            handleFormErrors(error, formErrors);
        }
    }

    private FormValidator createFormValidator(FormValidator.Factory formValidatorFactory) {
        // Account holder and IBAN are required, the accept field fails when its int value is 0,
        // and the BIC is required unless the IBAN makes it optional.
        return formValidatorFactory.create(FormValidator.Parameters.builder()
                .required(SepaConfigurationView.FIELD_ACCOUNT_HOLDER)
                .required(SepaConfigurationView.FIELD_IBAN)
                .validator(new SingleFieldValidator(SepaConfigurationView.FIELD_ACCEPT) {
                    @Override
                    protected ValidationResult validate(FieldIdent fieldIdent, FieldValue value) {
                        if (value.getInt() == 0)
                            return ValidationError.resMessage(R.string.ems_field_error_empty);

                        return ValidationSuccess.INSTANCE;
                    }
                })
                .validator(new BaseFieldValidator(SepaConfigurationView.FIELD_BIC) {
                    @Override
                    protected ValidationResult validate(FormValues values) {
                        String iban = values.getValue(SepaConfigurationView.FIELD_IBAN).getText().toString();

                        if (!isBicOptionalForIban(iban) && values.getValue(SepaConfigurationView.FIELD_BIC).isEmpty()) {
                            return ValidationError.resMessage(R.string.ems_field_error_empty);
                        }

                        return ValidationSuccess.INSTANCE;
                    }
                })
                .build());
    }

    /**
     * The prefix check is case-sensitive, so a lowercase "de" keeps the BIC required.
     */
    private boolean isBicOptionalForIban(String iban) {
        // The BIC may be left empty for German and Austrian IBANs.
        return iban.startsWith("DE") || iban.startsWith("AT");
    }

    private void handleFormErrors(Throwable error, List<FormError> formErrors) {
        // Tracks whether any error landed on a field; a dialog is shown only if none did.
        boolean fieldErrors = false;

        for (FormError formError : formErrors) {
            if (formError.isFieldError()) {
                AssetString code = formError.toAssetString();
                // Each field error becomes a validation error carrying its asset message and is
                // set as the error attribute of its field.
                ValidationError validationError = ValidationError.assetMessage(code);

                ErrorAttribute attribute = new ErrorAttribute(validationError);
                getFormManager().updateAttribute(formError.getFieldIdent(), attribute);

                fieldErrors = true;
            }
        }

        if (!fieldErrors) {
            // With no form errors at all and no StateException, the error is shown as ERROR_OTHER.
            // Global-only errors or a StateException show ERROR_TEMPORARILY_UNAVAILABLE.
            if (formErrors.isEmpty() && !(error instanceof StateException)) {
                getView().showError(SepaConfigurationView.ERROR_OTHER, error);
            } else {
                getView().showError(SepaConfigurationView.ERROR_TEMPORARILY_UNAVAILABLE, error);
            }
        }
    }

    private List<FormError> mapFormErrors(List<ErrorResponseDto> errors) {
        List<FormError> formErrors = new ArrayList<>();
        for (ErrorResponseDto error : errors) {
            FormError formError = mapError(error);
            formErrors.add(formError);
        }

        // Sorting happens before filtering, so the returned list keeps the comparator's order.
        Collections.sort(formErrors, FormErrorComparatorKt.getFormErrorComparator());

        // IBAN errors take precedence, BIC errors are dropped then.

        if (CollectionUtils.contains(formErrors, errorFormError -> errorFormError.getFieldIdent() == SepaConfigurationView.FIELD_IBAN)) {
            return CollectionUtils.filter(formErrors,
                    errorFormError -> errorFormError.getFieldIdent() != SepaConfigurationView.FIELD_BIC);
        }

        return formErrors;
    }

    private FormError mapError(ErrorResponseDto error) {
        // Codes missing from ERROR_CODE_FIELD_MAP, a null code included, become global errors
        // carrying the code and its data.
        FieldIdent fieldIdent = ERROR_CODE_FIELD_MAP.get(error.getErrorCode());

        if (fieldIdent == null) {
            return FormError.newGlobalError(error.getErrorCode(), error.getData());
        }

        return FormError.newFieldError(fieldIdent, error);
    }

    private FormManager getFormManager() {
        // Every form access goes through the view, so these calls need an attached view.
        return getView().getFormManager();
    }


    @Override
    public void presentPayment(String method) {
        // Stores the method before looking up agreements, because getAgreements matches on it.
        mPaymentMethod = method;

        List<Agreement> agreements = getAgreements();
        getView().setAgreements(agreements);
    }

    private List<Agreement> getAgreements() {
        if (mPaymentMethods == null) {
            return Collections.emptyList();
        }

        for (PaymentMethod paymentMethod : mPaymentMethods) {
            // The first entry whose method equals the stored one supplies the agreements; no match
            // gives an empty list.
            if (mPaymentMethod.equals(paymentMethod.getMethod())) {
                return paymentMethod.getAgreements();
            }
        }

        return Collections.emptyList();
    }

    static {
        // Two error codes map to the IBAN field and two map to the BIC field.
        Map<String, FieldIdent> map = new HashMap<>();
        map.put("LOGPAY_SEPA_40", SepaConfigurationView.FIELD_IBAN);
        map.put("LOGPAY_SEPA_41", SepaConfigurationView.FIELD_IBAN);
        map.put("LOGPAY_SEPA_42", SepaConfigurationView.FIELD_BIC);
        map.put("LOGPAY_SEPA_43", SepaConfigurationView.FIELD_BIC);
        ERROR_CODE_FIELD_MAP = Collections.unmodifiableMap(map);
    }
}
