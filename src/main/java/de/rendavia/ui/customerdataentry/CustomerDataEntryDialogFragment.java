/*
 * Shows a themed dialog saying the customer data is incomplete, with a single OK button. Pressing
 * OK asks the injected presenter to proceed, and the presenter hands an Action back to this
 * fragment through executeAction. The presenter is bound to this view in onStart, so the presenter
 * must not call back into the view before the fragment has started.
 */
package de.rendavia.ui.customerdataentry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import javax.inject.Inject;

public class CustomerDataEntryDialogFragment extends BaseDialogFragment
    implements DialogInterface.OnClickListener, CustomerDataEntryContract.CustomerDataEntryView {

    @Inject
    CustomerDataEntryContract.CustomerDataEntryPresenter mPresenter;

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.setView(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ThemeDialog.Builder(getContext())
            .setTitle(R.string.ems_eos_product_incomplete_customer_title)
            .setMessage(R.string.ems_eos_product_incomplete_customer_msg)
            .setPositiveButton(R.string.ems_btn_ok, this)
            .create();
    }

    @Override
    public void executeAction(Action action) {
        // The dialog's own target fragment and request code are copied onto the action before it
        // runs, so the action is aimed at the same target the dialog was given.
        action.setTargetFragment(getTargetFragment(), getTargetRequestCode());
        action.execute(getActionContext());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button is handled; any other button code matches no case and does
        // nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                mPresenter.proceedToCustomerData();
                break;
        }
    }
}
