/*
 * Shows a dialog that describes an error and reports back when the dialog closes. onCreate reads
 * the reason code and the throwable from the arguments. onCreateDialog turns the throwable into an
 * ExceptionEvent through the injected handler, which supplies the title and message. onDismiss
 * passes the reason, the throwable and the result code to returnResult. The handler must be
 * injected before onCreateDialog runs.
 */
package de.rendavia.ui.errors;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.errors.ExceptionEvent;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import javax.inject.Inject;

public class ErrorHandlerDialogFragment extends BaseDialogFragment {

    @Inject
    ExceptionUiHandler mExceptionHandler;

    private int mReason;
    private Throwable mThrowable;
    /**
     * Stays at 0 (the value of RESULT_CANCELED) unless the OK button sets RESULT_OK, so closing
     * the dialog any other way reports 0.
     */
    private int mResultCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If the REASON entry is missing, getInt yields 0.
            mReason = arguments.getInt(ActionKeys.Extra.REASON);
            mThrowable = (Throwable) arguments.getSerializable(ActionKeys.Extra.THROWABLE);
        }
        // Provide default throwable
        if (mThrowable == null) {
            mThrowable = new IllegalArgumentException("Throwable not specified");
        }
    }

    @Override
    public ThemeDialog onCreateDialog(Bundle savedInstanceState) {

        ExceptionEvent event = mExceptionHandler.handle(mThrowable);

        return new ThemeDialog.Builder(requireContext())
                .setTitle(event.getType().getTitleRes())
                .setMessage(event.getFullMessage(requireContext()))
                .setPositiveButton(R.string.ems_btn_ok, (dialog1, which) -> mResultCode = Activity.RESULT_OK)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, not only the OK button, so a close by back press also returns a
        // result carrying the original reason and throwable.
        Intent data = new Intent();
        data.putExtra(ActionKeys.Extra.REASON, mReason);
        data.putExtra(ActionKeys.Extra.THROWABLE, mThrowable);
        returnResult(mResultCode, data);
        super.onDismiss(dialog);
    }

    @Override
    public ThemeDialog getDialog() {
        // The cast holds because onCreateDialog only ever builds a ThemeDialog.
        return (ThemeDialog) super.getDialog();
    }
}
