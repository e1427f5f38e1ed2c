/*
 * Shows the payment list screen and relays between the adapter and the presenter. onCreateView
 * sets the presenter's view, the adapter's listener and the RecyclerView's adapter; onDestroyView
 * clears the view and detaches the adapter. Row clicks and context menu choices arrive through the
 * adapter callbacks and go straight to the matching presenter call. The presenter drives the
 * screen back through populateList, setIsUpdating, showProgress, executeAction and
 * finishSuccessfully. mUpdating holds the loading state so the toolbar spinner matches it whenever
 * the options menu is built.
 */
package de.rendavia.ui.paymentlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.utils.ThemeUtils;

import java.util.List;

import javax.inject.Inject;

public class PaymentListFragment extends BaseFragment
        implements PaymentListAdapter.Listener, PaymentListContract.PaymentListView {

    @Inject
    PaymentListContract.PaymentListPresenter mPresenter;
    @Inject
    PaymentListAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private ProgressDialog mProgressDialog;

    private MenuItem mSpinnerItem;
    /**
     * Remembers the last updating state, because setIsUpdating can run before onCreateOptionsMenu
     * has created mSpinnerItem.
     */
    private boolean mUpdating;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.ems_eos_payment_list_title));
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.ems_eos_paymentadd_fragment, container, false);

        this.mRecyclerView = v.findViewById(R.id.recyclerview);
        final DividerItemDecoration divider =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        final TypedValue typedValue = new TypedValue();
        final Drawable dividerDrawable = ThemeUtils.getDrawable(getContext(), R.attr.emsDividerPadded, typedValue);
        divider.setDrawable(dividerDrawable);
        dividerDrawable.setBounds(1, 0, 10, dividerDrawable.getIntrinsicHeight());

        this.mRecyclerView.addItemDecoration(divider);

        mPresenter.setView(this);
        mAdapter.setListener(this);
        this.mRecyclerView.setAdapter(mAdapter);

        registerForContextMenu(this.mRecyclerView);
        return v;
    }

    @Override
    public void onDestroyView() {
        // The presenter drops this view and the adapter is detached before the base teardown, and
        // an open progress dialog is dismissed so it does not outlive the view.
        mPresenter.setView(null);
        this.mRecyclerView.setAdapter(null);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(
            @NonNull final Menu menu,
            @NonNull final MenuInflater inflater) {
        inflater.inflate(R.menu.ems_eos_spinner, menu);
        mSpinnerItem = menu.findItem(R.id.ems_spinner);
        // Uses the stored flag, since an earlier setIsUpdating call found mSpinnerItem still null
        // and could only record the state.
        mSpinnerItem.setVisible(mUpdating);
    }

    @Override
    public void populateList(final List<PaymentInfoItem> items, final String defaultId) {
        mAdapter.populate(items, defaultId);
    }

    @Override
    public void setIsUpdating(final boolean updating) {
        mUpdating = updating;
        if (mSpinnerItem != null) {
            mSpinnerItem.setVisible(updating);
        }
    }

    @Override
    public void executeAction(@NonNull final Action action, final int requestId) {
        // A request id of 0 sets no target fragment. Any other id is shifted by
        // BaseFragment.REQUEST_LAST, so 1 becomes REQUEST_LAST + 1.
        if (requestId != 0) {
            action.setTargetFragment(this, requestId + BaseFragment.REQUEST_LAST);
        }

        executeAction(action);
    }

    @Override
    public void onPaymentClick(final PaymentInfoItem item) {
        mPresenter.onPaymentClick(item);
    }

    @Override
    public void onAddPaymentClick() {
        mPresenter.addPaymentMethod();
    }

    @Override
    public void onPaymentDeleteClick(final PaymentInfoItem item) {
        mPresenter.deletePayment(item);
    }

    @Override
    public void onSetDefaultPaymentClick(final PaymentInfoItem item) {
        mPresenter.setDefaultPayment(item);
    }

    @Override
    public void showProgress(final boolean show) {
        // Any current dialog is dismissed first, so at most one is open; show false only does
        // this.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (show) {
            // The dialog is indeterminate and not cancelable, so it stays until the next
            // showProgress call or onDestroyView removes it.
            mProgressDialog = ProgressDialog.show(getContext(),
                    getText(R.string.ems_eos_payment_delete_wait_title),
                    getText(R.string.ems_eos_payment_delete_wait_msg),
                    true,
                    false);
        }
    }

    @Override
    public void finishSuccessfully(final Intent result) {
        // The result is set before finish so that the caller receives it.
        returnResult(Activity.RESULT_OK, result);
        finish();
    }
}
