/*
 * Shows the terms-and-conditions dialog: a message, a checkbox, and accept and cancel buttons. The
 * dialog's state comes from TermsAndConditionsViewModel. onCreate gets the view model and observes
 * its three LiveData streams. onStart finds the dialog's views, ties the accept button to the
 * checkbox, and makes the message text start a download. A downloaded file is shown through a
 * FileProvider URI in an external PDF viewer. Once a confirmation completes, RESULT_OK is returned
 * and the dialog closes. The observers use views found in onStart; this works because LiveData
 * only delivers values once the fragment is started.
 */
package de.rendavia.ui.termsandconditions;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.model.errors.ExceptionEvent;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import java.io.File;
import java.util.Objects;

import javax.inject.Inject;

public class TermsAndConditionsFragment extends BaseDialogFragment {

    /**
     * TermsAndConditionsFragment_MembersInjector assigns both injected fields directly, so they
     * stay package-private and must be set before onCreate reads the factory.
     */
    @Inject
    ViewModelProvider.Factory mViewModelProviderFactory;
    @Inject
    ExceptionUiHandler mExceptionUiHandler;

    /**
     * Scoped to this fragment through ViewModelProviders, so a running download or confirmation
     * and its state outlive a configuration change.
     */
    private TermsAndConditionsViewModel mViewModel;

    /**
     * These views are looked up in onStart, and the loadingState observer relies on them being
     * there.
     */
    private TextView mMessageText;
    private CompoundButton mCompoundButton;
    private View mPositiveButton;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(this, mViewModelProviderFactory).get(TermsAndConditionsViewModel.class);
        mViewModel.loadingState().observe(this, state -> {
            Objects.requireNonNull(state);

            // Progress shows only while loading and the checkbox view only on success; the message
            // is clickable only on success, so a tap during loading or on an error cannot start
            // another download.
            getDialog().setShowProgress(state.isLoading());
            getDialog().setShowCustomView(state.isSuccess());
            mMessageText.setClickable(state.isSuccess());

            if (state.isError()) {

                // In the error state the OK button calls clearError, which sets the state back to
                // success; the success branch then rebuilds the accept prompt. OK is enabled
                // whatever the checkbox says.
                final ExceptionEvent exceptionEvent = mExceptionUiHandler.handle(state.getThrowable());
                getDialog().setMessage(exceptionEvent.getFullMessage(requireContext()));
                getDialog().setPositiveButton(getText(R.string.ems_btn_ok), (dialog, which) -> mViewModel.clearError());

                mPositiveButton.setEnabled(true);

            } else if (state.isLoading()) {

                // No positive button is set while loading, so nothing can be confirmed twice.
                getDialog().setMessage(getText(R.string.ems_progress_wait));
                getDialog().setPositiveButton(null, null);

            } else {

                getDialog().setMessage(getText(R.string.ems_eos_terms_and_conditions_dialog_accept_terms));
                getDialog().setPositiveButton(
                        getText(R.string.ems_eos_terms_and_conditions_dialog_btn_accept),
                        (dialog, which) -> mViewModel.confirmTermsAndConditions()

                );

                // Accept is enabled only while the checkbox is checked, matching the listener set
                // in onStart.
                mPositiveButton.setEnabled(mCompoundButton.isChecked());
            }
        });

        mViewModel.termsAndConditionsFile().observe(this, pdfFile -> {
            if (pdfFile != null) {
                // The file is cleared before it is shown, so a later delivery of the last value,
                // for example to a new observer after rotation, is null and does not open the
                // viewer again.
                mViewModel.clearTermsAndConditionsFile();
                this.showPdfFile(pdfFile);
            }
        });

        mViewModel.confirmationCompleted().observe(this, confirmationCompleted -> {
            // The view model starts this at false, so only a completed confirmation returns
            // RESULT_OK and dismisses the dialog.
            if (Objects.requireNonNull(confirmationCompleted)) {
                this.returnResult(Activity.RESULT_OK, null);
                this.dismiss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // The custom layout provides the checkbox that onStart finds by R.id.checkBox. Dismissal
        // after accepting happens explicitly in the confirmationCompleted observer.
        return new ThemeDialog.Builder(requireContext())
                .setCustomViewCreator((inflater, container) -> inflater.inflate(R.layout.ems_eos_terms_and_condition_checkbox, container, false))
                .setNegativeButton(R.string.ems_btn_cancel, null)
                .setDismissOnClickListener(false)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        mCompoundButton = getDialog().findViewById(R.id.checkBox);
        // Only the positive button is null-checked, because it is enabled and disabled directly
        // from both onStart and the observer.
        mPositiveButton = Objects.requireNonNull(getDialog().findViewById(R.id.ems_btn_positive));

        mPositiveButton.setEnabled(mCompoundButton.isChecked());

        mCompoundButton.setOnCheckedChangeListener((button, isChecked) -> mPositiveButton.setEnabled(isChecked));

        mMessageText = getDialog().findViewById(R.id.ems_tv_message);
        mMessageText.setOnClickListener(v -> mViewModel.openTermsAndConditions());
    }

    @Override
    public ThemeDialog getDialog() {
        // The cast holds because onCreateDialog always builds a ThemeDialog.
        return (ThemeDialog) super.getDialog();
    }

    private void showPdfFile(@NonNull File file) {
        // The authority is the package name plus ".termsAndConditions". It must match a
        // FileProvider declared for the app, and getUriForFile throws if the file lies outside
        // that provider's configured paths.
        final Uri pdfFileUri = FileProvider.getUriForFile(
                this.requireContext(),
                requireContext().getPackageName() + ".termsAndConditions",
                file
        );

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets the receiving viewer read the content URI without the file itself being shared.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(pdfFileUri, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            final ExceptionEvent exceptionEvent = mExceptionUiHandler.handle(e);
            Toast.makeText(requireContext(), exceptionEvent.getFullMessage(requireContext()), Toast.LENGTH_LONG).show();
        }
    }
}
