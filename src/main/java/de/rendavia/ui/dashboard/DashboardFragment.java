/*
 * Shows the dashboard: an order list with pull-to-refresh, a new-ticket button, and cart and
 * account menu items, with decisions left to the injected presenter. The presenter's view and the
 * adapter's listener are set in onViewCreated and cleared in onDestroyView. Adapter callbacks go
 * straight to the presenter, with two exceptions: ticket transfer goes to a separate transfer
 * presenter, and renaming a favourite opens a dialog here. Pull-to-refresh is enabled only while a
 * login uid is present.
 */
package de.rendavia.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ticket.TicketActivity;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.favorite.FavoriteProductTitleDialog;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.orderlist.OrderListAdapter;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.SuccessDialog;
import de.rendavia.ui.share.widget.recycler.EosDividerItemDecoration;
import de.rendavia.ui.tickettransfer.TicketTransferContract;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class DashboardFragment extends BaseFragment implements DashboardContract.View, OrderListAdapter.Listener {

    @Inject
    DashboardContract.Presenter mPresenter;
    @Inject
    LoginManager mLoginManager;
    @Inject
    OrderListAdapter mAdapter;
    @Inject
    TicketTransferContract.Presenter mTicketTransferPresenter;
    @Inject
    TicketTransferContract.View mTicketTransferView;
    /**
     * When true, onViewCreated removes the list's item animator.
     */
    @Inject
    @Named("IS_TICKET_PAGER_ACTIVE")
    boolean mIsTicketPagerActive;

    /**
     * Both are assigned in onViewCreated. updateSwipeRefreshLayout, setIsUpdating and
     * onDestroyView dereference them, so those calls need the view to exist.
     */
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        setTitle(getText(R.string.ems_eos_dashboard_title));
        // The fragment itself, not its view, is the lifecycle owner here. A null uid disables
        // pull-to-refresh and any non-null uid enables it.
        mLoginManager.loginUid().observe(this, uId -> {
            updateSwipeRefreshLayout(uId != null);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_dashboard_fragment, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mRecyclerView = contentView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new EosDividerItemDecoration(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        if(mIsTicketPagerActive) {
            mRecyclerView.setItemAnimator(null);
        }
        mSwipeRefreshLayout = contentView.findViewById(R.id.swipeContainer);
        // The presenter receives its view only after the recycler and swipe layout are assigned,
        // because calls such as populateList and setIsUpdating use them.
        mPresenter.setView(this);
        mAdapter.setListener(this);
        contentView.findViewById(R.id.btn_new_ticket).setOnClickListener(view -> mPresenter.showProductList());
        // Sets the starting refresh state from the current login rather than waiting for the uid
        // observer.
        updateSwipeRefreshLayout(mLoginManager.isLoggedIn());
    }

    @Override
    public void onDestroyView() {
        // The spinner is stopped, and the listener and view links are cleared, before the adapter
        // is detached and the base class finishes. Because the links are cleared first, no
        // presenter or adapter callback reaches a destroyed view.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setListener(null);
        mPresenter.setView(null);
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ems_eos_action_cart, menu);
        // Called right after the cart menu is inflated and before the account menu is added.
        initCartActionItem(menu);
        inflater.inflate(R.menu.ems_eos_action_account, menu);
        updateCartActionItem(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            mPresenter.onCartClick();
            return true;
        } else if(item.getItemId() == R.id.action_account) {
            mPresenter.onAccountClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateSwipeRefreshLayout(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
        // Every call replaces the refresh listener and colour. A pull always forces a list update
        // through the presenter.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mPresenter.forceListUpdate(true);
        });
        TypedValue typedValue = new TypedValue();
        int colorControlNormal = ThemeUtils.getColor(getContext(), R.attr.colorPrimary, typedValue);
        mSwipeRefreshLayout.setColorSchemeColors(colorControlNormal);
    }

    @Override
    public void populateList(List<OrderListItem> list) {
        mAdapter.populate(list);
    }

    @Override
    public void setIsUpdating(boolean isUpdating) {
        mSwipeRefreshLayout.setRefreshing(isUpdating);
    }

    @Override
    public void showPurchaseConfirmation() {
        SuccessDialog.Builder confirmation = new SuccessDialog.Builder(getContext());
        confirmation.setTitle(getText(R.string.ems_eos_orderlist_buy_success_title))
            .setMessage(getText(R.string.ems_eos_orderlist_buy_success_msg))
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

    @Override
    public void showTicket(long orderItemId) {
        Intent intent = new Intent(getContext(), TicketActivity.class);
        intent.putExtra(TicketActivity.EXTRA_ORDER_ITEM_ID, orderItemId);
        startActivity(intent);
    }

    @Override
    public void refreshList() {
        // Only tells the adapter to update download status; it does not reload the list.
        mAdapter.updateDownloadStatus();
    }

    @Override
    public void onOrderListItemClick(OrderListItem item, OrderManager.TicketDownloadStatus status) {
        mPresenter.selectOrderListItem(item, status);
    }

    @Override
    public void onOrderListItemTransferToDevice(OrderListItem item) {
        // Bypasses the dashboard presenter and passes the order item's id and the injected
        // transfer view to the transfer presenter.
        mTicketTransferPresenter.transferTicketToDevice(item.getOrderItem().getId(), mTicketTransferView);
    }

    @Override
    public void onOrderListItemBuyAgainClick(OrderListItem item) {
        mPresenter.buyAgain(item);
    }

    @Override
    public void onOrderListItemRequestReceiptClick(OrderListItem item, boolean showPrices) {
        mPresenter.requestReceipt(item, showPrices);
    }

    @Override
    public void onTokenRedeemClick(OrderListItem orderListItem) {
        mPresenter.onTokenRedeemClick(orderListItem);
    }

    @Override
    public void onShowAllTicketsClick() {
        mPresenter.showOrderList();
    }

    @Override
    public void onShowAllFavoritesClick() {
        mPresenter.showFavoriteProductsList();
    }

    @Override
    public void onDeleteFavoriteProductClick(CartProduct product) {
        mPresenter.onDeleteFavoriteProductClick(product);
    }

    @Override
    public void onFavoriteProductClick(CartProduct product) {
        mPresenter.onFavoriteProductClick(product);
    }

    @Override
    public void onRenameFavoriteProductClick(CartProduct product) {
        FavoriteProductTitleDialog.showInFragment(this, product, true);
    }

    @Override
    public void setCartProductCount(int count) {
        // The count is passed on first, then the cart menu item is updated.
        updateCartProductCount(count);
        updateCartActionItem(false);
    }

    @Override
    public void showTicketDownloadFailedDialog() {
        // Try again makes the same forced update call as pull-to-refresh; cancel has no listener
        // attached.
        new ThemeDialog.Builder(getContext())
            .setTitle(R.string.ems_eos_orderlist_download_failed_title)
            .setMessage(R.string.ems_eos_orderlist_download_failed_message_refresh)
            .setNegativeButton(R.string.ems_btn_cancel, null)
            .setPositiveButton(R.string.ems_btn_try_again, (dialog, which) -> {
                mPresenter.forceListUpdate(true);
            })
            .show();
    }
}
