/*
 * Collects an account holder, IBAN and BIC, plus acceptance of the SEPA terms, and validates them
 * locally before passing them to CiBoSepaViewModel to be stored. The view model reports back
 * through LiveData, and the fragment turns that into a progress dialog, a white overlay, error
 * dialogs or a success dialog that ends the screen. For missing customer data or address, the
 * fragment opens a registered action with itself as target. When that action returns RESULT_OK,
 * onReceivedResult retries the save with resumed set to true. The view model is created in
 * onCreate, so it already exists when onViewCreated subscribes and prefills.
 */
package de.rendavia.ui.cibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.core.exception.CiboSepaException;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.sepaconfig.delegate.IbanFormattingTextWatcher;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import java.util.Objects;

import javax.inject.Inject;

/**
 * Fragment showing the EOS CASHLESS SEPA CONFIGURATION screen and right actions
 */
public class CiBoSepaFragment extends BaseFormFragment implements View.OnClickListener {

    /**
     * Request code given to the customer-data and address actions. onReceivedResult only retries
     * the save when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CUSTOMER_DATA = 5;

    //UI
    private EditText editIban;
    private TextView editBic;
    private EditText editAccountHolder;
    private TextView overlay;
    private RelativeLayout checkBoxContainer;
    private CheckBox checkBoxAgb;
    private TextView holderError;
    private TextView ibanError;
    private TextView bicError;
    private TextView agbError;
    private Dialog progressDialog;

    @Inject
    ViewModelProvider.Factory vmFactory;
    @Inject
    ActionRegistry actionRegistry;
    private Dialog lastErrorDialog;
    private CiBoSepaViewModel viewModel;

    /**
     * Shared by the account holder and BIC fields, not the IBAN field. Typing hides the error
     * label of whichever of those fields has focus.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // clear errors
            if (editAccountHolder != null && editAccountHolder.hasFocus()) {
                holderError.setVisibility(View.GONE);
            } else if (editIban != null && editIban.hasFocus()) {
                ibanError.setVisibility(View.GONE);
            } else if (editBic != null && editBic.hasFocus()) {
                bicError.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Checking hides the terms error and restores the normal frame. Unchecking leaves any error as
     * it is. In both cases focus moves to the first incomplete field.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxListender = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                agbError.setVisibility(View.GONE);
                checkBoxContainer.setBackgroundResource(R.drawable.ems_eos_gtc_accept_frame_background);
            }
            requestFocus();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_payment_sepa_config_title));

        // Scoped to this fragment. The IBAN pattern result is observed with the fragment
        // lifecycle, while the other streams use the view lifecycle.
        viewModel = ViewModelProviders.of(this, vmFactory).get(CiBoSepaViewModel.class);
        viewModel.isIbanPattern().observe(this, this::handleIbanPatternError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_cibo_sepaconfiguration_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tied to the view lifecycle, so these observers stop at onDestroyView, which is also
        // where the dialogs they create are dismissed.
        viewModel.isLoading().observe(getViewLifecycleOwner(), this::showProgress);
        viewModel.lastError().observe(getViewLifecycleOwner(), this::lastError);
        viewModel.isSaved().observe(getViewLifecycleOwner(), this::finishSuccessfully);
        overlay = view.findViewById(R.id.white_overlay);

        TextView accountHolderTitle = view.findViewById(R.id.cibo_sepa_username_title);
        accountHolderTitle.setText(getText(R.string.ems_eos_payment_sepa_config_owner));

        editAccountHolder = view.findViewById(R.id.cibo_sepa_username_input);
        // Empty when no customer data is cached yet, so the user then types the name.
        editAccountHolder.setText(viewModel.prefillCustomerName());
        editAccountHolder.addTextChangedListener(inputWatcher);
        holderError = view.findViewById(R.id.cibo_sepa_username_error);
        holderError.setText(getString(R.string.ems_eos_sepa_empty_error_message));
        holderError.setVisibility(View.GONE);

        TextView editIbanTitle = view.findViewById(R.id.cibo_sepa_iban_title);
        editIbanTitle.setText(getText(R.string.ems_eos_payment_sepa_config_iban));

        editIban = view.findViewById(R.id.cibo_sepa_iban_input);
        // The IBAN field gets the formatting watcher instead of inputWatcher. While in
        // onViewCreated the fragment is not resumed, so if the callback fires during the setText
        // below, it skips ibanError, which is only assigned afterwards.
        editIban.addTextChangedListener(new IbanFormattingTextWatcher(editIban, iban ->
        {
            if (isResumed()) {
                ibanError.setVisibility(View.GONE);
            }
        }));
        // Starts the field with the view model's country prefix. Its two characters alone fail
        // checkIban's minimum length of 15.
        editIban.setText(viewModel.IBAN_PREFIX_DE);
        ibanError = view.findViewById(R.id.cibo_sepa_iban_error);
        ibanError.setText(getString(R.string.ems_eos_sepa_empty_error_message));
        ibanError.setVisibility(View.GONE);

        TextView editBicTitle = view.findViewById(R.id.cibo_sepa_bic_title);
        editBicTitle.setText(R.string.ems_eos_payment_sepa_config_bic);

        editBic = view.findViewById(R.id.cibo_sepa_bic_input);
        editBic.addTextChangedListener(inputWatcher);
        // Capital letters keyboard for the BIC.
        editBic.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        bicError = view.findViewById(R.id.cibo_sepa_bic_error);
        bicError.setText(getString(R.string.ems_eos_sepa_empty_error_message));
        bicError.setVisibility(View.GONE);

        checkBoxAgb = view.findViewById(R.id.ems_eos_sepaconfiguration_checkbox_accept_tos);
        checkBoxContainer = view.findViewById(R.id.ems_eos_sepaconfiguration_checkbox_accept_container);
        checkBoxContainer.setBackgroundResource(R.drawable.ems_eos_gtc_accept_frame_background);
        // Both the frame and the label toggle the checkbox. The label also gets LinkMovementMethod
        // so links inside the terms text can be tapped.
        checkBoxContainer.setOnClickListener(v -> checkBoxAgb.setChecked(!checkBoxAgb.isChecked()));
        TextView checkBoxLabel = view.findViewById(R.id.ems_eos_sepaconfiguration_checkbox_accept_label);
        checkBoxLabel.setText(R.string.ems_eos_payment_agreement_logpay_sepa_terms);
        checkBoxLabel.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxLabel.setOnClickListener(v -> checkBoxAgb.setChecked(!checkBoxAgb.isChecked()));
        agbError = view.findViewById(R.id.tv_sepa_checkbox_error);
        agbError.setText(getText(R.string.ems_field_error_empty));
        agbError.setVisibility(View.GONE);
        // Attached last, so the background set above is not immediately run through the listener.
        checkBoxAgb.setOnCheckedChangeListener(checkBoxListender);

        // Save button
        Button saveButton = view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        // The button stays enabled; validation happens on click instead.
        saveButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen is resumed, focus goes to the first empty field.
        requestFocus();
    }

    public boolean hasAllFields()
    {
        // Uses non-short-circuit & so every check runs and shows its own error. For example, an
        // empty holder and a 10-character IBAN both get their labels at once, not just the first.
        return checkAccountHolder() &
                checkIban() &
                checkBic() &
                checkAgb();
    }

    // #######
    // # Click handling
    // #######
    @Override
    public void onClick(View v) {
        // Focus moves first, then every field is validated. The IBAN is sent with all whitespace
        // removed and the BIC trimmed, with resumed false. The holder name is only checked here,
        // not passed to saveSepa.
        requestFocus();
        if (hasAllFields()) {
            viewModel.saveSepa(editIban.getText().toString().trim().replaceAll("\\s+", ""),
                    editBic.getText().toString().trim(), false);

        }

    }

    /**
     * Valid when the holder text is not blank after trimming.
     */
    private boolean checkAccountHolder() {
        boolean valid = !editAccountHolder.getText().toString().trim().isEmpty();
        holderError.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }

    /**
     * Whitespace is stripped before measuring, so grouped input like "DE12 3456 ..." counts only
     * its characters. The valid range is 15 to 34 inclusive. The error text is replaced only on
     * failure, so on success the label is just hidden.
     */
    private boolean checkIban()
    {
        // Length of iban needs to be at least 15
        String iban = editIban.getText().toString().trim().replaceAll("\\s+", "");
        boolean valid = iban.length() >= 15;
        if (!valid)
        {
            ibanError.setText(R.string.ems_eos_sepa_error_iban_too_short_message);
        }

        // Length of iban needs to be at most 34
        if (valid && !(iban.length() <= 34)) {
            valid = false;
            ibanError.setText(R.string.ems_eos_sepa_error_iban_too_long_message);
        }

        // Finally set visibility
        ibanError.setVisibility(valid ? View.GONE : View.VISIBLE);

        return valid;
    }

    /**
     * BIC is optional. Empty is valid, otherwise 8 to 11 characters are needed. For example, 7
     * characters shows the too-short text, 11 passes and 12 shows the too-long text.
     */
    private boolean checkBic() {
        // Length of bic needs to be at least 8, unless it is empty
        String bic = editBic.getText().toString().trim();
        boolean valid = bic.isEmpty() || bic.length() >= 8;

        if (!valid)
        {
            bicError.setText(R.string.ems_eos_sepa_error_bic_too_short_message);
        }

        // Length of bic needs to be at most 11
        if (valid && !(bic.length() <= 11)) {
            valid = false;
            bicError.setText(R.string.ems_eos_sepa_error_bic_too_long_message);
        }

        // Finally set visibility
        bicError.setVisibility(valid ? View.GONE : View.VISIBLE);

        return valid;
    }

    /**
     * Besides the error label, the frame switches to the error background while unchecked.
     */
    private boolean checkAgb() {
        boolean valid = checkBoxAgb.isChecked();
        agbError.setVisibility(valid ? View.GONE : View.VISIBLE);
        checkBoxContainer.setBackgroundResource(valid ? R.drawable.ems_eos_gtc_accept_frame_background : R.drawable.ems_eos_gtc_accept_frame_background_error);
        return valid;
    }

    /**
     * Fixed order: holder, IBAN, BIC, then the checkbox. Only the first incomplete one gets focus,
     * and nothing happens when all are filled. Because the IBAN is prefilled, its branch only
     * applies once the user clears it.
     */
    private void requestFocus() {
        if (editAccountHolder.getText().toString().trim().isEmpty()) {
            editAccountHolder.requestFocus();
        } else if (editIban.getText().toString().trim().isEmpty()) {
            editIban.requestFocus();
        } else if (editBic.getText().toString().trim().isEmpty()) {
            editBic.requestFocus();
        } else if (!checkBoxAgb.isChecked()) {
            checkBoxAgb.requestFocus();
        }
    }

    /**
     * The view model only ever posts false here, after its format check rejects the IBAN. This
     * label then overrides any length message.
     */
    private void handleIbanPatternError(Boolean valid) {
        if (!valid) {
            // IBAN did not pass the format check of the view model
            ibanError.setText(getText(R.string.ems_eos_sepa_error_bic_not_conform_with_standard_message));
            ibanError.setVisibility(View.VISIBLE);
        }
    }

    // #######
    // # Progress processing
    // #######

    public void showProgress(CiBoSepaViewModel.LoadingState state) {
        // The overlay appears only for LOADING_RESUMED, the retry after a customer-data action.
        // Both loading states show the same progress dialog, which is built once and reused.
        // Cancelling it calls cancelSave. NOT_LOADING dismisses it.
        overlay.setVisibility(state == CiBoSepaViewModel.LoadingState.LOADING_RESUMED ? View.VISIBLE : View.GONE);
        if (state != CiBoSepaViewModel.LoadingState.NOT_LOADING) {
            if (progressDialog == null) {
                progressDialog = new ThemeDialog.Builder(Objects.requireNonNull(getContext()))
                        .setMessage(getText(R.string.ems_eos_payment_adding_msg))
                        .setShowProgress(true)
                        .setOnCancelListener(di -> viewModel.cancelSave())
                        .create();
            }
            progressDialog.show();
        } else if (progressDialog != null) progressDialog.dismiss();
    }

    // #######
    // # Fragment processing
    // #######

    private void finishSuccessfully(Boolean b) {
        // The Boolean value is ignored. Both the OK button and any dismissal call finish(), so the
        // screen closes however the dialog goes away.
        new ThemeDialog.Builder(Objects.requireNonNull(getContext()))
                .setTitle(R.string.ems_eos_payment_add_dialog_sepa_title)
                .setMessage(R.string.ems_eos_payment_add_dialog_sepa_msg)
                .setOnDismissListener(di -> finish())
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> finish()
                ).show();
    }

    @Override
    public void onReceivedResult(int requestCode, int resultCode, Intent data) {
        // The retry uses whatever IBAN and BIC are currently in the fields, cleaned the same way
        // as in onClick, but without re-running the local checks.
        if (requestCode == REQUEST_CUSTOMER_DATA && resultCode == Activity.RESULT_OK) {
            // called after the customer data action succeeded; try to directly register sepa again.
            viewModel.saveSepa(editIban.getText().toString().trim().replaceAll("\\s+", ""),
                    editBic.getText().toString().trim(), true);
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Dialogs hold the old view's context, so they are dismissed and dropped here.
        // showProgress then builds a fresh one for the next view.
        if (lastErrorDialog != null) {
            lastErrorDialog.dismiss();
            lastErrorDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Any previous error dialog is dismissed first, even when clearError posts null, so clearing
     * the error also closes its dialog. Errors that are not CiboSepaException show nothing. In the
     * continue case, a missing address or missing customer data directly opens the matching
     * action, and every code then clears the error. Otherwise a dialog is built with generic
     * missing-data text, and the chosen code adjusts its button or texts. Cancelling the dialog
     * clears the error.
     */
    private void lastError(ErrorInfo errorInfo) {
        if (lastErrorDialog != null) {
            lastErrorDialog.dismiss();
        }
        if (errorInfo == null) return;

        if (!(errorInfo.getThrowable() instanceof CiboSepaException)) return;

        CiboSepaException.SepaError code = ((CiboSepaException) errorInfo.getThrowable()).getCode();
        if (errorInfo.isContinue()) {
            if (code == CiboSepaException.SepaError.NO_CUSTOMER_ADDRESS) {
                openFragment("address_data");
            } else if (code == CiboSepaException.SepaError.NO_CUSTOMER_DATA) {
                openFragment("customer_data");
            }
            viewModel.clearError();
        } else {
            ThemeDialog.Builder builder = new ThemeDialog.Builder(Objects.requireNonNull(getContext()))
                    .setOnCancelListener(dialog -> viewModel.clearError())
                    .setTitle(getText(R.string.ems_eos_sepa_error_generic_customer_data_missing_title))
                    .setMessage(getText(R.string.ems_eos_sepa_error_generic_customer_data_missing_message))
                    .setNegativeButton(R.string.ems_eos_sepa_error_no_address_cancel, (dialog, which) -> dialog.cancel())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel());

            // For missing address or customer data, the positive button is set to an add label
            // that opens the matching action before cancelling.
            if (code == CiboSepaException.SepaError.NO_CUSTOMER_ADDRESS) {
                builder.setPositiveButton(R.string.ems_btn_add, (dialog, which) -> {
                    openFragment("address_data");
                    dialog.cancel();
                });
            } else if (code == CiboSepaException.SepaError.NO_CUSTOMER_DATA) {
                builder.setPositiveButton(R.string.ems_btn_add, (dialog, which) -> {
                    openFragment("customer_data");
                    dialog.cancel();
                });
            } else if (code == CiboSepaException.SepaError.NO_CREDIT_SCORE) {
                builder.setTitle(getText(R.string.ems_eos_sepa_error_unknown_title))
                        .setMessage(getText(R.string.ems_eos_sepa_error_unknown_message));
            } else if (code == CiboSepaException.SepaError.WRONG_IBAN_CHECK_DIGIT) {
                builder.setTitle(getText(R.string.ems_eos_sepa_error_iban_digits_title))
                        .setMessage(getText(R.string.ems_eos_sepa_error_iban_digits_message));
            } else {
                builder.setTitle(getText(R.string.ems_eos_sepa_error_unknown_title))
                        .setMessage(getText(R.string.ems_eos_sepa_error_unknown_message));
            }

            // Kept so the next error, a clear, or onDestroyView can dismiss it.
            lastErrorDialog = builder.show();
        }
    }

    /**
     * Looks the action up by key in the registry. It sets this fragment as target with
     * REQUEST_CUSTOMER_DATA so the result returns to onReceivedResult, then runs it through the
     * base fragment.
     */
    private void openFragment(String action) {
        Action a = actionRegistry.get(action);
        a.setTargetFragment(this, REQUEST_CUSTOMER_DATA);
        executeAction(a);
    }

}
