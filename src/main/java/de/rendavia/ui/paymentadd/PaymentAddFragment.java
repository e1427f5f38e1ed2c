/*
 * Hosts the add-payment screen: it shows the injected adapter in a vertical list with dividers,
 * forwards row taps to the injected presenter and carries out what the presenter asks for. The
 * presenter is attached as the view in onCreateView and detached in onDestroyView, and the adapter
 * is removed from the RecyclerView at the same time. Request codes move between two ranges. Codes
 * from the presenter are raised by BaseFragment.REQUEST_LAST before an action is launched. Results
 * above that offset are lowered again and handed to the presenter, while lower codes go to
 * BaseFragment.
 */
package de.rendavia.ui.paymentadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import java.util.List;

import javax.inject.Inject;

public class PaymentAddFragment extends BaseFragment
        implements PaymentAddAdapter.Listener, PaymentAddContract.PaymentAddView {

    @Inject
    PaymentAddContract.PaymentAddPresenter mPresenter;
    @Inject
    PaymentAddAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private static final int REQUEST_PRESENTER_LAST = 4;
    public static final int REQUEST_LAST = REQUEST_PRESENTER_LAST;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setTitle(getText(R.string.ems_eos_payment_add_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ems_eos_paymentadd_fragment, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        // Attached only after the RecyclerView has its adapter, so any populateList that reaches
        // this view already has a list showing mAdapter.
        mPresenter.setView(this);
        mAdapter.setListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops presenter callbacks from reaching a destroyed view. Clearing the
        // adapter unregisters the RecyclerView from mAdapter, which may outlive this view.
        mPresenter.setView(null);
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    protected void onReceivedResult(int requestCode, int resultCode, Intent data) {
        // request codes above 3 belong to the presenter, shifted by 3
        if (requestCode > BaseFragment.REQUEST_LAST) {
            // Example: the presenter's REQUEST_PAYMENT_ADD of 1 is sent out by executeAction as 1
            // + BaseFragment.REQUEST_LAST and arrives here lowered back to 1, which receivedResult
            // matches.
            mPresenter.receivedResult(requestCode - BaseFragment.REQUEST_LAST, resultCode, data);
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void populateList(List<PaymentMethod> paymentMethodList) {
        mAdapter.populate(paymentMethodList);
    }

    @Override
    public void showError(int errorType, Throwable throwable) {
        ThemeDialog.Builder builder = new ThemeDialog.Builder(getContext());
        builder.setPositiveButton(R.string.ems_btn_ok, null);

        // Only the two contract codes get their own dialog. Any other code goes to
        // BaseFragment.showError, and this builder is dropped without being shown.
        switch (errorType) {
            case ERROR_NOT_SUPPORTED:
                builder.setTitle(R.string.ems_eos_payment_add_notsupported_title);
                builder.setMessage(R.string.ems_eos_payment_add_notsupported_msg);
                break;
            case ERROR_CANNOT_ADD_FROM_HERE:
                builder.setTitle(R.string.ems_eos_payment_add_nothere_title);
                builder.setMessage(R.string.ems_eos_payment_add_nothere_msg);
                break;
            default:
                super.showError(errorType, throwable);
                return;
        }
        builder.show();
    }

    @Override
    public void executeAction(Action action, int requestCode) {
        // A code of 0 launches the action with no target fragment, so no result comes back here.
        // Other codes are offset so that onReceivedResult can tell them apart from BaseFragment's
        // own range.
        if (requestCode != 0) {
            action.setTargetFragment(this, requestCode + BaseFragment.REQUEST_LAST);
        }

        executeAction(action);
    }

    @Override
    public void finishPaymentAdd(Intent data) {
        // The result is set before the screen finishes.
        returnResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onPaymentMethodClick(PaymentMethod paymentMethod) {
        mPresenter.addPaymentMethod(paymentMethod);
    }
}
