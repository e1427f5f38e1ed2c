/*
 * Shows ticket transfer feedback using a fragment context: a modal progress dialog, a success
 * dialog, a rate-limit dialog, and errors through a shared error view. The presenter calls
 * showProgress(true) before a transfer and showProgress(false) when it ends, so the dialog field
 * tracks whether a dialog is up.
 */
package de.rendavia.ui.tickettransfer;

import android.app.ProgressDialog;
import android.content.Context;

import de.rendavia.core.di.scope.InFragment;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.SimpleErrorView;
import de.rendavia.ui.share.dialog.ThemeDialog;

import javax.inject.Inject;

public class TicketTransferView implements TicketTransferContract.View {
    private final Context mContext;
    private final SimpleErrorView mSimpleErrorView;

    /**
     * Null whenever no progress dialog is shown. It is non-null only between a true call and the
     * next false call.
     */
    private ProgressDialog mProgressDialog;

    @Inject
    TicketTransferView(@InFragment Context context, SimpleErrorView simpleErrorView) {
        mContext = context;
        mSimpleErrorView = simpleErrorView;
    }

    @Override
    public void showProgress(boolean showProgress) {
        if (showProgress) {
            if (mProgressDialog == null) {
                // Indeterminate and not cancelable, so the user cannot dismiss it. A second true
                // call while it is shown creates no second dialog.
                mProgressDialog = ProgressDialog.show(mContext, mContext.getText(R.string.ems_eos_ticket_transfer_title), mContext.getText(R.string.ems_progress_wait), true, false);
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Cleared so that a later true call builds a new dialog instead of reusing the
                // dismissed one.
                mProgressDialog = null;
            }
        }
    }
    @Override
    public void showTransferLimitExceededError() {
        new ThemeDialog.Builder(mContext)
                .setTitle(R.string.ems_eos_ticket_transfer_rate_exceeded_title)
                .setMessage(R.string.ems_eos_ticket_transfer_rate_exceeded_message)
                .setPositiveButton(R.string.ems_btn_ok, null)
                .show();
    }

    @Override
    public void showTicketTransferSuccess() {
        new ThemeDialog.Builder(mContext)
                .setTitle(R.string.ems_eos_ticket_transfer_success_title)
                .setMessage(R.string.ems_eos_ticket_transfer_success_message)
                .setPositiveButton(R.string.ems_btn_ok, null)
                .show();
    }

    @Override
    public void showError(Throwable t) {
        mSimpleErrorView.showError(t);
    }
}
