/*
 * Shows a dialog that fetches a link to an order receipt and opens it with an external app. There
 * is no user input: the first status, null, starts requestLink. Loading then shows progress, an
 * error shows its message with an OK button that dismisses, and success dismisses the dialog and
 * opens the Uri. If no app can open the link, the failure is fed back into the view model's
 * status.
 */
package de.rendavia.ui.receipt;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

public class ViewReceiptFragment extends BaseDialogFragment {

    private String mOrderNumber;
    private String mOrderOrigin;

    private ViewReceiptViewModel mRequestReceiptViewModel;

    @Inject
    ViewModelProvider.Factory mViewModelFactory;
    @Inject
    ExceptionUiHandler mExceptionUiHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, requestLink receives null for the order number and origin.
        if (getArguments() != null) {
            mOrderNumber = getArguments().getString(ActionKeys.Extra.ORDER_NUMBER);
            mOrderOrigin = getArguments().getString(ActionKeys.Extra.ORDER_ORIGIN);
        }

        mRequestReceiptViewModel = ViewModelProviders.of(this, mViewModelFactory).get(ViewReceiptViewModel.class);
        // Subscribing here also starts the request, because the view model's initial null status
        // makes updateStatus call requestLink. A retained view model already has a non-null status
        // after recreation, so the request is not repeated.
        mRequestReceiptViewModel.getRequestStatus().observe(this, this::updateStatus);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, rather than passing null to the
        // builder.
        return new ThemeDialog.Builder(requireContext())
                .setTitle(R.string.ems_eos_ticket_view_receipt)
                .setDismissOnClickListener(false)
                .create();
    }

    @Override
    public ThemeDialog getDialog() {
        return (ThemeDialog) super.getDialog();
    }

    private void updateStatus(Resource<Uri> resource) {
        // The progress indicator shows only while loading. Cancel is offered while idle or loading
        // and removed once there is a result.
        getDialog().setShowProgress(resource != null && resource.isLoading());

        if ((resource == null) || resource.isLoading()) {
            getDialog().setNegativeButton(getText(R.string.ems_btn_cancel),
                    (dialog, which) -> dismiss());

        } else {
            getDialog().setNegativeButton(null, null);

        }

        if (resource == null) {
            // Calling the request from the observer works because requestLink at once sets the
            // status to loading or error, so this branch is not taken again.
            mRequestReceiptViewModel.requestLink(mOrderNumber, mOrderOrigin);

        } else if (resource.isError()) {
            ExceptionEvent exceptionEvent = mExceptionUiHandler.handle(resource.getThrowable());
            getDialog().setMessage(exceptionEvent.getFullMessage(requireContext()));
            getDialog().setPositiveButton(getText(R.string.ems_btn_ok),
                    (dialog, which) -> dismiss());

        } else if (resource.isLoading()) {
            getDialog().setMessage(getText(R.string.ems_progress_wait));
            getDialog().setPositiveButton(null, null);

        } else {
            // The dialog is dismissed before the link is opened.
            dismiss();
            openLink(resource.getValue());

        }
    }

    /**
     * The link is opened with ACTION_VIEW in the BROWSABLE category. When no activity can handle
     * it, the exception becomes the view model's error status.
     */
    private void openLink(Uri uri) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri)
                    .addCategory(Intent.CATEGORY_BROWSABLE));

        } catch (ActivityNotFoundException exception) {
            mRequestReceiptViewModel.setError(exception);

        }
    }

}
