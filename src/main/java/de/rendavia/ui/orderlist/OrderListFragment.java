/*
 * Hosts the order list screen: it inflates a RecyclerView with pull-to-refresh, registers itself
 * as the presenter's view and the adapter's listener, and forwards row actions to the presenter.
 * Transfer-to-device is the exception and goes to the ticket transfer presenter instead. The
 * presenter calls back through the view methods to fill the list, toggle the refresh spinner, open
 * a ticket or show a retry dialog. These bindings are made in onCreateView and undone in
 * onDestroyView, so the presenter and adapter hold no reference to a destroyed view.
 */
package de.rendavia.ui.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ticket.TicketActivity;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.recycler.EosDividerItemDecoration;
import de.rendavia.ui.tickettransfer.TicketTransferContract;

import java.util.List;

import javax.inject.Inject;

public class OrderListFragment extends BaseFragment implements OrderListContract.OrderListView, OrderListAdapter.Listener {

    /**
     * These fields are package-visible so OrderListFragment_MembersInjector can assign them
     * directly; they must be injected before onCreateView runs.
     */
    @Inject OrderListContract.OrderListPresenter mPresenter;
    @Inject OrderListAdapter mAdapter;
    @Inject LoginManager mLoginManager;
    @Inject TicketTransferContract.Presenter mTicketTransferPresenter;
    @Inject TicketTransferContract.View mTicketTransferView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
        setTitle(getText(R.string.ems_eos_orderlist_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ems_eos_productlist_fragment, container, false);

        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new EosDividerItemDecoration(getContext()));

        mSwipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        // Must run after mSwipeRefreshLayout is assigned, because it configures that field.
        initSwipeRefreshLayout();

        // The view and listener are set before the adapter is attached, so callbacks can reach
        // this fragment as soon as rows exist.
        mPresenter.setView(this);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the bindings from onCreateView, and stopping the refresh indicator leaves no
        // running spinner on the discarded layout.
        mAdapter.setListener(null);
        mPresenter.setView(null);
        mRecyclerView.setAdapter(null);
        mSwipeRefreshLayout.setRefreshing(false);

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Both menu resources are inflated into the same menu, so their items appear together;
        // this class does not handle their selection.
        menuInflater.inflate(R.menu.ems_eos_spinner, menu);
        menuInflater.inflate(R.menu.ems_eos_refresh, menu);
    }

    @Override
    public void populateList(List<OrderListItem> itemList) {
        mAdapter.populate(itemList);
    }

    @Override
    public void setIsUpdating(boolean isUpdating) {
        mSwipeRefreshLayout.setRefreshing(isUpdating);
    }

    @Override
    public void showTicket(long orderItemId) {
        // Only the order item id travels to TicketActivity, which must resolve the ticket from it.
        Intent intent = new Intent(getContext(), TicketActivity.class);
        intent.putExtra(TicketActivity.EXTRA_ORDER_ITEM_ID, orderItemId);
        startActivity(intent);
    }

    @Override
    public void refreshList() {
        // This method is currently only called for download status updates.
        // That's why it's enough to just refresh the list UI.
        mAdapter.updateDownloadStatus();
    }

    @Override
    public void showTicketDownloadFailedDialog() {
        new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_orderlist_download_failed_title)
                .setMessage(R.string.ems_eos_orderlist_download_failed_message_refresh)
                .setNegativeButton(R.string.ems_btn_cancel, null)
                .setPositiveButton(R.string.ems_btn_try_again, (dialog, which) -> {
                    // Retrying with true makes a failure show up through showError, because the
                    // presenter only reports errors for updates started with a reset.
                    mPresenter.forceListUpdate(true);
                })
                .show();
    }

    @Override
    public void onOrderListItemClick(OrderListItem orderListItem, OrderManager.TicketDownloadStatus ticketDownloadStatus) {
        mPresenter.selectOrderListItem(orderListItem, ticketDownloadStatus);
    }

    @Override
    public void onOrderListItemTransferToDevice(OrderListItem orderListItem) {
        // Transfer goes to the separate ticket transfer presenter, which reports back through the
        // injected transfer view rather than through this fragment.
        mTicketTransferPresenter.transferTicketToDevice(orderListItem.getOrderItem().getId(), mTicketTransferView);
    }

    @Override
    public void onOrderListItemBuyAgainClick(OrderListItem orderListItem) {
        mPresenter.buyAgain(orderListItem);
    }

    @Override
    public void onOrderListItemRequestReceiptClick(OrderListItem orderListItem, boolean sendReceipt) {
        mPresenter.requestReceipt(orderListItem, sendReceipt);
    }

    @Override
    public void onTokenRedeemClick(OrderListItem orderListItem) {
        mPresenter.onTokenRedeemClick(orderListItem);
    }

    /**
     * The favorite and show-all callbacks belong to the shared adapter Listener but have no
     * meaning on this screen, so they do nothing.
     */
    @Override
    public void onFavoriteProductClick(CartProduct cartProduct) {
        // Not supported here
    }

    @Override
    public void onDeleteFavoriteProductClick(CartProduct cartProduct) {
        // Not supported here
    }

    @Override
    public void onRenameFavoriteProductClick(CartProduct cartProduct) {
        // Not supported here
    }

    @Override
    public void onShowAllFavoritesClick() {
        // Not supported here
    }

    @Override
    public void onShowAllTicketsClick() {
        // Not supported here
    }

    private void initSwipeRefreshLayout() {
        // The login state is read once, when the view is created; this class does not re-enable
        // pull-to-refresh if the user logs in later.
        mSwipeRefreshLayout.setEnabled(mLoginManager.isLoggedIn());
        mSwipeRefreshLayout.setOnRefreshListener(() -> mPresenter.forceListUpdate(true));
        // The spinner colour is resolved from the theme's colorPrimary attribute, so it follows
        // the active theme.
        int colorPrimary = ThemeUtils.getColor(getContext(), R.attr.colorPrimary, new TypedValue());
        mSwipeRefreshLayout.setColorSchemeColors(colorPrimary);
    }
}
