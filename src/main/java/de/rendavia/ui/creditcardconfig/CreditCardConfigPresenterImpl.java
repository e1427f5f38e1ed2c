/*
 * Presents the credit card entry form. It validates card number, expiry date, CVV and acceptance,
 * keeps the card preview and detected brand in step with the input, and starts saving through the
 * interactor. Results return through onSaveProcessLoaded, onSaveDataSuccess and onSaveDataFailure.
 * A failure that needs user interaction opens a webview action, whose result comes back through
 * receiveResult and continues the same process. mRequestRunning and mRunningProcess track the
 * pending save, so the progress indicator and the process id survive stop and state restore.
 * presentPayment must run before saving, because it sets the method that selects both process and
 * agreements.
 */
package de.rendavia.ui.creditcardconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.exception.process.UserInteractionNeededException;
import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.payment.CreditCardData;
import de.rendavia.core.payment.process.BrowserInteractionProcess;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.creditcardconfig.CreditCardConfigContract.CreditCardConfigView.CreditCardType;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.model.share.form.FormError;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormPresenter;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.attribute.ErrorAttribute;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.form.validation.validators.SingleFieldValidator;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class CreditCardConfigPresenterImpl extends BaseFormPresenter<CreditCardConfigContract.CreditCardConfigView>
        implements CreditCardConfigContract.CreditCardConfigInteractor.Listener,
        CreditCardConfigContract.CreditCardConfigPresenter {

    /**
     * Request code of the webview action; receiveResult ignores results with any other code.
     */
    private final static int REQUEST_BROWSER = 1;
    /**
     * Saved-state key for the id of a running save. It has the same text as EXTRA_PROCESS_ID,
     * which is used in the webview request bundle instead.
     */
    private static final String SAVE_RUNNING_PROCESS = CreditCardConfigPresenterImpl.class.getName() + ".PROCESS_ID";
    private static final String EXTRA_PROCESS_ID = CreditCardConfigPresenterImpl.class.getName() + ".PROCESS_ID";

    /**
     * Checked in list order against the start of the card number, and the first match gives the
     * brand. Examples: 371 gives Amex, 2221 or 55 give Mastercard and 4 gives Visa. 2300 or 6 give
     * Unknown, because in the 2-series only the prefixes 2221 and 2720 match.
     */
    private static final List<Map.Entry<Pattern, CreditCardType>> CARD_PAN_TYPE_PATTERNS = Collections
            .unmodifiableList(new ArrayList<Map.Entry<Pattern, CreditCardType>>() {
                {
                    add(new AbstractMap.SimpleEntry<>(Pattern.compile("^(34|37)"), CreditCardType.Amex));
                    add(new AbstractMap.SimpleEntry<>(Pattern.compile("^(5[1-5]|2221|2720)"), CreditCardType.Mastercard));
                    add(new AbstractMap.SimpleEntry<>(Pattern.compile("^4"), CreditCardType.Visa));
                }
            });
    private final CreditCardConfigContract.CreditCardConfigInteractor mInteractor;
    private final TimeSource mTimeSource;
    private final ActionRegistry mActionRegistry;
    private List<PaymentMethod> mPaymentMethods;
    private String mPaymentMethod;
    /**
     * True from starting or continuing a save until success or failure is reported; it drives the
     * progress indicator in onStart and decides whether onSaveState stores the process id.
     */
    private boolean mRequestRunning;
    /**
     * Process of the pending save as reported by the interactor; onSaveState reads its id while a
     * request runs.
     */
    private PaymentProcess mRunningProcess;

    /**
     * Create a new CreditCardConfigPresenterImpl
     *
     * @param interactor The CreditCardConfig Interactor
     * @param timeSource is used to check for expired cards
     */
    @Inject
    CreditCardConfigPresenterImpl(CreditCardConfigContract.CreditCardConfigInteractor interactor,
            TimeSource timeSource, ActionRegistry actionRegistry, List<PaymentMethod> paymentMethods) {
        mInteractor = interactor;
        mTimeSource = timeSource;
        mActionRegistry = actionRegistry;
        mPaymentMethods = paymentMethods;
        // Registers this presenter to receive the interactor's process and save results.
        interactor.setListener(this);
    }

    @Override
    protected void configureFormValidator(FormValidator.Parameters.ParametersBuilder params) {
        params
                .validator(new SingleFieldValidator(CreditCardConfigContract.CreditCardConfigView.FIELD_CARD_NUMBER) {
                    @Override
                    protected ValidationResult validate(FieldIdent field, FieldValue value) {
                        if (value.isEmpty()) {
                            return ValidationError.resMessage(R.string.ems_field_error_empty);
                        }

                        // Spaces are removed before the check, so 4111 1111 passes while 4111-1111
                        // fails.
                        String saneValue = value.getText().toString().replace(" ", "");

                        if (!saneValue.matches("^[0-9]*$")) {
                            return ValidationError.resMessage(R.string.ems_eos_credit_card_field_error_pan_invalid);
                        }

                        return ValidationSuccess.INSTANCE;
                    }
                })

                .validator(new SingleFieldValidator(CreditCardConfigContract.CreditCardConfigView.FIELD_EXPIRY_DATE) {
                    @Override
                    protected ValidationResult validate(FieldIdent ident, FieldValue value) {
                        // Expects MM/YY. 12/25 splits into month 12 and year 25, while 12 alone or
                        // 12/ gives a single part and is reported as an invalid date.
                        String[] expiry = value.getText().toString().split("/");
                        if (value.isEmpty() || expiry.length == 0) {
                            return ValidationError.resMessage(R.string.ems_field_error_empty);
                        } else if (expiry.length < 2) {
                            return ValidationError.resMessage(R.string.ems_eos_credit_card_field_error_date_invalid);
                        }

                        // Parse and sanity check inputs
                        int expiryMonth = 0;
                        int expiryYear = 0;
                        boolean decodeFailed = false;
                        try {
                            expiryMonth = Integer.parseInt(expiry[0]);
                            expiryYear = Integer.parseInt(expiry[1]);
                            // Month must be 1 to 12 and year 0 to 99. A non-numeric part such as
                            // 1a/25 fails parsing and gives the same invalid-date error, as does a
                            // year like 123.
                            decodeFailed = (expiryMonth < 1 || expiryMonth > 12 || expiryYear < 0 || expiryYear > 99);
                        } catch (NumberFormatException nfe) {
                            decodeFailed = true;
                        }
                        if (decodeFailed) {
                            return ValidationError.resMessage(R.string.ems_eos_credit_card_field_error_date_invalid);
                        }

                        // get full year
                        if (expiryYear < 50) {
                            expiryYear += 2000;
                        } else {
                            expiryYear += 1900;
                        }

                        // The card is valid until the end of the expiry month; Calendar months start at 0.
                        Calendar calendar = new GregorianCalendar(expiryYear, expiryMonth - 1, 1);
                        // Example: 12/25 gives 1 December 2025 plus one month, which is midnight
                        // on 1 January 2026 in the default time zone. The card counts as expired
                        // once the time source reaches that instant.
                        calendar.add(Calendar.MONTH, 1);
                        long expiryDate = calendar.getTimeInMillis();
                        if (expiryDate <= mTimeSource.getEpochMillis()) {
                            return ValidationError.resMessage(R.string.ems_eos_credit_card_field_error_date_past);
                        }
                        return ValidationSuccess.INSTANCE;
                    }
                })

                .validator(new SingleFieldValidator(CreditCardConfigContract.CreditCardConfigView.FIELD_CVV) {
                    @Override
                    protected ValidationResult validate(FieldIdent ident, FieldValue value) {
                        // Only emptiness and length are checked, so any entry of three or more
                        // characters passes.
                        if (value.isEmpty()) {
                            return ValidationError.resMessage(R.string.ems_field_error_empty);
                        }

                        // the CVV needs at least three characters
                        if (value.getText().length() < 3) {
                            return ValidationError.resMessage(R.string.ems_eos_credit_card_field_error_cvv_minlength);
                        }
                        return ValidationSuccess.INSTANCE;
                    }
                })

                .validator(new SingleFieldValidator(CreditCardConfigContract.CreditCardConfigView.FIELD_ACCEPT) {
                    @Override
                    protected ValidationResult validate(FieldIdent ident, FieldValue value) {
                        // A value of 0 fails with the empty-field message; any other value passes.
                        if (value.getInt() == 0) {
                            return ValidationError.resMessage(R.string.ems_field_error_empty);
                        }
                        return ValidationSuccess.INSTANCE;
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        mInteractor.setResumed(true);
        // Shows the progress indicator again if a save was still pending when the screen stopped.
        getView().setProgressVisible(mRequestRunning);

        // initialize card view with or without values
        updateCardViewState(null);
    }

    @Override
    public void onStop() {
        // Progress is hidden while stopped, but mRequestRunning is kept, so onStart shows it again
        // while the save is pending.
        getView().setProgressVisible(false);
        mInteractor.setResumed(false);
        super.onStop();
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        if (mRequestRunning) {
            // Only the process id is stored; mRunningProcess is set by onSaveProcessLoaded once
            // the interactor has loaded the process.
            String processId = mRunningProcess.getProcessId();
            outState.putString(SAVE_RUNNING_PROCESS, processId);
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        if (savedInstanceState.containsKey(SAVE_RUNNING_PROCESS)) {
            String processId = savedInstanceState.getString(SAVE_RUNNING_PROCESS);
            // Marks the save as running again and hands the id to the interactor, which restarts
            // the save only if that process is not already loaded there.
            mRequestRunning = true;
            mInteractor.continueSaveData(processId, getFormData());
        }
    }

    @Override
    public void onFieldValueChanged(FieldIdent ident, FieldValue value) {
        super.onFieldValueChanged(ident, value);

        // Every edit refreshes the preview and brand, passing the changed field to updateCard.
        updateCardViewState(ident);
    }

    @Override
    public void onFieldFocusChanged(FieldIdent ident, boolean focused) {
        super.onFieldFocusChanged(ident, focused);

        // Losing focus leaves the preview as it is.
        if (focused) {
            updateCardViewState(ident);
        }
    }

    private List<Agreement> getAgreements() {
        // Without a method list, or without a matching method, no agreements are shown; the first
        // entry whose method equals mPaymentMethod wins.
        if (mPaymentMethods == null) {
            return Collections.emptyList();
        }

        for (PaymentMethod paymentMethod : mPaymentMethods) {
            if (mPaymentMethod.equals(paymentMethod.getMethod())) {
                return paymentMethod.getAgreements();
            }
        }

        return Collections.emptyList();
    }

    @Override
    public void presentPayment(String method) {
        // The method is set here and in the interactor, where it selects the REGISTER process;
        // agreements are then looked up for it.
        mPaymentMethod = method;
        mInteractor.setPaymentMethod(mPaymentMethod);

        List<Agreement> agreementItems = getAgreements();

        getView().setAgreements(agreementItems);
    }

    @Override
    public void onSaveClick() {
        // An invalid form starts no save; a FocusErrorAttribute is applied through
        // updateAttributeAll instead.
        if (validateForm(getFormManager())) {
            getView().setProgressVisible(true);
            mRequestRunning = true;
            mInteractor.saveData(getFormData());
        } else {
            getFormManager().updateAttributeAll(new FocusErrorAttribute());
        }
    }

    /**
     * Receive the result of the WebView executed in the presenter and
     * continue with the data saving process
     */
    @Override
    public void receiveResult(int requestCode, int resultCode, Intent result) {
        // Only a successful result of the webview request continues the save; any other result
        // leaves the form unchanged.
        if (requestCode == REQUEST_BROWSER && resultCode == Activity.RESULT_OK) {
            String processId = null;
            // The id is read from the REQUEST_DATA bundle under EXTRA_PROCESS_ID, the same keys
            // handleErrors uses when it launches the webview. A missing intent, bundle or id ends
            // here.
            Bundle options = (result == null) ? null : result.getBundleExtra(ActionKeys.Extra.REQUEST_DATA);
            if (options != null) {
                processId = options.getString(EXTRA_PROCESS_ID);
            }

            if (processId != null) {
                getView().setProgressVisible(true);
                mRequestRunning = true;
                mInteractor.continueAfterBrowserInteraction(processId);
            }
        }
    }

    @Override
    public void onSaveProcessLoaded(PaymentProcess process) {
        // Kept so that onSaveState and handleErrors can reach the running process.
        mRunningProcess = process;
    }

    @Override
    public void onSaveDataSuccess(String paymentId) {
        getView().setProgressVisible(false);
        mRunningProcess = null;
        mRequestRunning = false;
        // The result carries the new payment id and the method name back to the caller of this
        // screen.
        final Intent data = new Intent();
        data.putExtra(ActionKeys.Extra.PAYMENT_ID, paymentId);
        data.putExtra(ActionKeys.Extra.PAYMENT_METHOD, mPaymentMethod);

        getView().finishSuccessfully(data);
    }

    @Override
    public void onSaveDataFailure(Throwable error, List<FormError> formErrors) {
        getView().setProgressVisible(false);
        // The process is taken before the field is cleared, so handleErrors can still check it for
        // browser interaction data.
        PaymentProcess process = mRunningProcess;
        mRunningProcess = null;
        mRequestRunning = false;
        handleErrors(process, error, formErrors);
    }

    private void handleErrors(PaymentProcess process, Throwable error, List<FormError> formErrors) {
        // A failure that needs user interaction becomes a webview step when the process supplies
        // browser data. The process id travels in the request bundle so that receiveResult can
        // continue the save. In every other case the error is shown like any other.
        if (error instanceof UserInteractionNeededException) {
            if (process instanceof BrowserInteractionProcess) {
                BrowserInteractionData browserData = ((BrowserInteractionProcess) process).getInteractionBrowserData();

                if (browserData != null) {

                        Bundle options = new Bundle();
                        options.putString(EXTRA_PROCESS_ID, process.getProcessId());

                        Action action = mActionRegistry.get("webview");
                        action.initArguments().putParcelable(ActionKeys.Extra.BROWSER_DATA, browserData);
                        action.initArguments().putBundle(ActionKeys.Extra.REQUEST_DATA, options);

                        getView().executeActionForResult(action, REQUEST_BROWSER);

                    return;
                }
            }
        }

        FormManager formManager = getFormManager();
        boolean anyErrorIsFieldSpecific = false;

        // Field errors are attached to their fields; global entries in the list are not shown one
        // by one.
        for (FormError formError : formErrors) {
            if (formError.isFieldError()) {
                anyErrorIsFieldSpecific = true;

                formManager.updateAttribute(formError.getFieldIdent(),
                        new ErrorAttribute(formError.toAssetString()));
            }
        }

        // The general error appears only when no entry targeted a field. For example, a CVV error
        // plus a global error shows just the CVV error.
        if (!anyErrorIsFieldSpecific) {
            getView().showError(CreditCardConfigContract.CreditCardConfigView.ERROR_OTHER, error);
        }
    }

    private void updateCardViewState(FieldIdent ident) {
        // onStart calls this with null to draw the preview from the current values without a
        // focused field.
        CreditCardData ccd = getFormData();
        CreditCardType cardType = matchCreditCardType(ccd);
        getView().updateCard(ccd, ident, cardType);
    }

    private CreditCardType matchCreditCardType(CreditCardData ccd) {
        for (Map.Entry<Pattern, CreditCardType> e : CARD_PAN_TYPE_PATTERNS) {
            // find together with the ^ anchor tests only the start of the number, so a partial
            // entry such as 37 already selects Amex.
            if (e.getKey().matcher(ccd.getPan()).find()) {
                return e.getValue();
            }
        }

        return CreditCardType.Unknown;
    }

    private CreditCardData getFormData() {
        FormManager formManager = getFormManager();

        // Spaces are removed so the number matches what the card number validator checked.
        String cardnumber = formManager.getValue(CreditCardConfigContract.CreditCardConfigView.FIELD_CARD_NUMBER).getString().replace
                (" ", "");
        String[] expiry = formManager.getValue(CreditCardConfigContract.CreditCardConfigView.FIELD_EXPIRY_DATE).getText().toString().split(
                "/");
        int expMonth = 0;
        int expYear = 0;
        try {
            // Example: 12/25 gives month 12 and a two-digit year 25, and a bare 12 gives month 12
            // and year 0.
            if (expiry.length == 2) {
                expMonth = Integer.parseInt(expiry[0]);
                // If the year fails to parse, the month already read is kept, so 12/ab gives month
                // 12 and year 0.
                expYear = Integer.parseInt(expiry[1]);
            } else if (expiry.length == 1) {  // Missing slash: only the month is given
                expMonth = Integer.parseInt(expiry[0]);
            }
        } catch (NumberFormatException nfe) {
            // unparsable parts stay 0
        }
        // The CVV is passed on as typed.
        String cvv = formManager.getValue(CreditCardConfigContract.CreditCardConfigView.FIELD_CVV).getString();

        // The year stays as entered, usually two digits; only the expiry validator adds a century.
        return new CreditCardData(cardnumber, expMonth, expYear, cvv);
    }
}
