/*
 * Shows a dialog that asks for an email address and sends an order receipt to it, driven by the
 * status held in SendReceiptViewModel. onCreate reads the order number and origin from the
 * arguments, gets the view model, and observes both the email address and the request status. It
 * then either loads the customer's default address or restores the text the user had typed.
 * updateStatus rebuilds the dialog for four states: idle (null), loading, error and success. The
 * typed address is kept both in the view model and in the saved-state bundle, so it survives
 * recreation.
 */
package de.rendavia.ui.receipt;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.core.model.data.Resource;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.model.errors.ExceptionEvent;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import javax.inject.Inject;

public class SendReceiptFragment extends BaseDialogFragment {

    /**
     * The key is prefixed with the class name so it cannot clash with other entries in the same
     * bundle.
     */
    private static final String SAVE_INPUT = SendReceiptFragment.class.getName() + ".INPUT";

    private String mOrderNumber;
    private String mOrderOrigin;

    private SendReceiptViewModel mRequestReceiptViewModel;

    @Inject
    ViewModelProvider.Factory mViewModelFactory;
    @Inject
    ExceptionUiHandler mExceptionUiHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null, and requestMail then receives null for the
        // order number and origin.
        if (getArguments() != null) {
            mOrderNumber = getArguments().getString(ActionKeys.Extra.ORDER_NUMBER);
            mOrderOrigin = getArguments().getString(ActionKeys.Extra.ORDER_ORIGIN);
        }

        mRequestReceiptViewModel = ViewModelProviders.of(this, mViewModelFactory).get(SendReceiptViewModel.class);
        // LiveData only delivers to observers whose lifecycle is started, so getDialog() is called
        // after onCreateDialog has built the dialog.
        mRequestReceiptViewModel.getEmailAddress().observe(this, s -> getDialog().setInputText(s));
        mRequestReceiptViewModel.getRequestStatus().observe(this, this::updateStatus);

        // On first creation the customer's stored address is loaded. On recreation the saved text
        // is restored instead, so the user's edits are not replaced by the default.
        if (savedInstanceState == null) {
            mRequestReceiptViewModel.loadDefaultEmailAddress();

        } else {
            mRequestReceiptViewModel.setEmail(savedInstanceState.getString(SAVE_INPUT));

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view model is updated as well as the bundle, so a view model that survives
        // recreation holds the same text that is restored in onCreate.
        mRequestReceiptViewModel.setEmail(getDialog().getInputText().toString());
        outState.putString(SAVE_INPUT, getDialog().getInputText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_ticket_send_receipt)
                .setDismissOnClickListener(false)
                .create();
    }

    @Override
    public ThemeDialog getDialog() {
        return (ThemeDialog) super.getDialog();
    }

    /**
     * A null resource is the idle state: only then is the input field shown, and only while
     * loading is the progress indicator shown. Cancel is offered while idle or loading. Trace for
     * an error: the message comes from the exception handler and OK calls clearError, which sets
     * the status back to null, so this method runs again and rebuilds the input form.
     */
    private void updateStatus(Resource<Boolean> resource) {
        getDialog().setShowInputField(resource == null);

        getDialog().setShowProgress(resource != null && resource.isLoading());

        if ((resource == null) || resource.isLoading()) {
            getDialog().setNegativeButton(getText(R.string.ems_btn_cancel),
                    (dialog, which) -> dismiss());

        } else {
            getDialog().setNegativeButton(null, null);
        }

        if (resource == null) {
            getDialog().setMessage(getText(R.string.ems_eos_receipt_enter_email_msg));
            // The address is read from the field at click time, not from the view model's
            // LiveData.
            getDialog().setPositiveButton(getText(R.string.ems_eos_receipt_enter_email_positive_button),
                    (dialog, which) -> mRequestReceiptViewModel.requestMail(mOrderNumber, mOrderOrigin,
                            getDialog().getInputText().toString()));

        } else if (resource.isError()) {
            // The handler turns the throwable into an ExceptionEvent whose full message is shown
            // to the user.
            ExceptionEvent exceptionEvent = mExceptionUiHandler.handle(resource.getThrowable());
            getDialog().setMessage(exceptionEvent.getFullMessage(requireContext()));
            getDialog().setPositiveButton(getText(R.string.ems_btn_ok),
                    (dialog, which) -> mRequestReceiptViewModel.clearError());

        } else if (resource.isLoading()) {
            getDialog().setMessage(getText(R.string.ems_progress_wait));
            getDialog().setPositiveButton(null, null);

        } else {
            getDialog().setMessage(getText(R.string.ems_eos_receipt_mail_sent_msg));
            // On success OK has no listener of its own, and no Cancel is offered.
            getDialog().setPositiveButton(getText(R.string.ems_btn_ok), null);

        }
    }

}
