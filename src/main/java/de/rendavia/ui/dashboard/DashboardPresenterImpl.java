/*
 * Builds the dashboard's single list from two sources and turns user taps into actions looked up
 * in ActionRegistry by name. OrderListManager pushes order items through the listener callbacks,
 * and the favorites LiveData pushes favorite products; each side replaces only its own half of the
 * state. publishList then merges both halves into one list for the view. onStart and onStop switch
 * the manager's resumed flag. A one-time purchase confirmation flag is kept across saved state.
 */
package de.rendavia.ui.dashboard;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.cart.CartManager;
import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.model.product.ProductValues;
import de.rendavia.ui.orderlist.OrderListContract;
import de.rendavia.ui.productconfig.ProductConfigContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;
import de.rendavia.ui.share.orderlist.OrderListManager;
import de.rendavia.ui.share.utils.OrderItemConversion;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class DashboardPresenterImpl extends BasePresenter<DashboardContract.View> implements DashboardContract.Presenter, OrderListManager.Listener {

    /**
     * Cap on valid order items handed to the order list manager when the ticket pager is off; with
     * the pager on, -1 is passed instead of this cap.
     */
    private static final int MAX_NUM_TICKETS = 4;

    /**
     * Bundle key under which mPurchaseConfirmationShown is saved and restored, formed from a class
     * name plus a fixed suffix.
     */
    private static final String SAVE_CONFIRMATION_SHOWN = OrderListContract.OrderListPresenter.class.getName() + ".CONF_SHOWN";

    private final ActionRegistry mActionRegistry;
    private final OrderListManager mOrderListManager;
    private final FavoriteProductRepository mFavoriteProductRepository;
    private final CartManager mCartManager;
    private final Bundle mArgs;
    /**
     * Fixed at construction. It decides both the options given to the order list manager and
     * whether publishList groups valid tickets into one pager item.
     */
    private final boolean mIsTicketPagerActive;

    /**
     * Both halves start empty so publishList can merge at once, before either source has
     * delivered. A call from one source then shows the other half as empty or as last stored.
     */
    private List<OrderListItem> mOrderList = Collections.emptyList();
    private List<OrderListItem> mFavoriteList = Collections.emptyList();
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private boolean mPurchaseConfirmationShown;

    @Inject
    /*package*/ DashboardPresenterImpl(
            final ActionRegistry actionRegistry,
            final OrderListManager orderListManager,
            final FavoriteProductRepository favoriteProductRepository,
            final CartManager cartManager,
            final LifecycleOwner lifecycleOwner,
            final Bundle args,
            @Named("IS_TICKET_PAGER_ACTIVE") final boolean isTicketPagerActive) {
        mActionRegistry = actionRegistry;
        mOrderListManager = orderListManager;
        mFavoriteProductRepository = favoriteProductRepository;
        mCartManager = cartManager;
        mArgs = args;
        mIsTicketPagerActive = isTicketPagerActive;

        // From here on the manager reports through onOrderListChanged, onUpdatingChanged,
        // onDownloadStatusChanged and onListUpdateError below.
        mOrderListManager.setListener(this);
        mOrderListManager.setOptions(OrderListManager.OrderListOptions.builder()
                .showExpired(false)
                .showSeparators(false)
                .maxValidItems(isTicketPagerActive ? -1 : MAX_NUM_TICKETS)
                .build());

        // The observation is bound to lifecycleOwner. Each emitted list, passed through
        // SafeUtils.safe, rebuilds the favorites half and republishes the whole list.
        favoriteProductRepository.favorites().observe(lifecycleOwner, list -> updateFavorites(SafeUtils.safe(list)));
    }

    @Override
    public void onStart() {
        super.onStart();

        mOrderListManager.setResumed(true);

        // The flag is set before the dialog is shown and is written in onSaveState and read in
        // onRestoreState. A restored presenter whose args still carry EXTRA_ORDER_FINISHED
        // therefore does not show the confirmation again.
        if (!mPurchaseConfirmationShown && mArgs.getBoolean(EXTRA_ORDER_FINISHED, false)) {
            mPurchaseConfirmationShown = true;
            getView().showPurchaseConfirmation();
        }

        // The cart count is read from CartManager rather than observed, so every start refreshes
        // it.
        updateCartAmount();
    }

    @Override
    public void onStop() {
        mDisposables.clear();
        // Undoes the setResumed(true) from onStart.
        mOrderListManager.setResumed(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        mPurchaseConfirmationShown = savedInstanceState.getBoolean(SAVE_CONFIRMATION_SHOWN);
    }

    @Override
    public void onSaveState(final Bundle outState) {
        super.onSaveState(outState);

        outState.putBoolean(SAVE_CONFIRMATION_SHOWN, mPurchaseConfirmationShown);
    }

    @Override
    public void forceListUpdate(final boolean force) {
        mOrderListManager.forceListUpdate(force);
    }

    @Override
    public void selectOrderListItem(
            final OrderListItem orderListItem,
            final OrderManager.TicketDownloadStatus ticketStatus) {

        // Only TYPE_TICKET_VALID reacts; a tap on any other item type does nothing.
        switch (orderListItem.getType()) {
            case OrderListItem.TYPE_TICKET_VALID:
                // FAILED shows the failure dialog, while MISSING, LOADING and WAITING do nothing.
                // Any other status opens the ticket if the item has an id. A null status also
                // opens it, since every != check then holds.
                if (ticketStatus == OrderManager.TicketDownloadStatus.FAILED) {
                    getView().showTicketDownloadFailedDialog();
                } else if (ticketStatus != OrderManager.TicketDownloadStatus.MISSING &&
                        ticketStatus != OrderManager.TicketDownloadStatus.LOADING &&
                        ticketStatus != OrderManager.TicketDownloadStatus.WAITING) {
                    final Long orderItemId = orderListItem.getOrderItem().getId();
                    if (orderItemId != null) {
                        getView().showTicket(orderItemId);
                    }
                }
                break;
        }

    }

    @Override
    public void showProductList() {
        getView().executeAction(mActionRegistry.get("productlist"));
    }

    @Override
    public void showOrderList() {
        getView().executeAction(mActionRegistry.get("orderlist"));
    }

    @Override
    public void showFavoriteProductsList() {
        getView().executeAction(mActionRegistry.get("favorite_products"));
    }

    @Override
    public void onTokenRedeemClick(final OrderListItem orderListItem) {
        final Action actionProduct = mActionRegistry.get("product");
        // The single product is used while tokens remain, otherwise the package. For example,
        // getTokenCount() of 0 opens the package product id.
        final long productId = orderListItem.getTokenCount() > 0 ? orderListItem.getTokenProductId() : orderListItem.getTokenPackageProductId();
        actionProduct.initArguments().putLong(ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT, productId);
        getView().executeAction(actionProduct);
    }

    // region OrderListListener

    @Override
    public void onListUpdateError(final Throwable throwable, final boolean reportError) {
        // With reportError false the error is dropped and the updating indicator is left as it is.
        if (reportError) {
            getView().setIsUpdating(false);
            getView().showError(DashboardContract.View.ERROR_LIST_UPDATE, throwable);
        }
    }

    @Override
    public void onOrderListChanged(final List<OrderListItem> orderList) {
        // Only the order half is replaced; the stored favorites half is merged again unchanged.
        mOrderList = orderList;
        publishList();
    }

    @Override
    public void onUpdatingChanged(final boolean updating) {
        getView().setIsUpdating(updating);
    }

    @Override
    public void onDownloadStatusChanged() {
        // Asks the view to redraw the existing rows; the list content is not rebuilt here.
        getView().refreshList();
    }

    // endregion

    @Override
    public void updateCartAmount() {
        getView().setCartProductCount(mCartManager.getProductCount());
    }

    @Override
    public void onCartClick() {
        final Action cartAction = mActionRegistry.get("cart");
        getView().executeAction(cartAction);
    }

    @Override
    public void onAccountClick() {
        final Action action = mActionRegistry.get("account");
        getView().executeAction(action);
    }

    @Override
    public void onDeleteFavoriteProductClick(CartProduct product) {
        // The view is not touched here. The favorites half changes only when the observed
        // favorites list emits again.
        mFavoriteProductRepository.deleteFavorite(product);
    }

    @Override
    public void onFavoriteProductClick(CartProduct product) {
        Action favoriteAction = mActionRegistry.get("product");
        // The product configuration screen is opened by the favorite's UUID, not by a product id.
        favoriteAction.initArguments().putString(ProductConfigContract.ProductConfigPresenter.EXTRA_FAVORITE_PRODUCT_UUID, product.getUuid());
        getView().executeAction(favoriteAction);
    }


    @Override
    public void buyAgain(OrderListItem orderListItem) {
        // Prefills the product screen with values converted from the past order item so the same
        // configuration can be bought again.
        final ProductValues productValues = OrderItemConversion.orderItemToProductValues(orderListItem.getOrderItem());
        final Action actionBuyAgain = mActionRegistry.get("product");
        actionBuyAgain.initArguments().putParcelable(ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT_VALUES, productValues);
        getView().executeAction(actionBuyAgain);
    }

    @Override
    public void requestReceipt(final OrderListItem item, final boolean sendReceipt) {
        // sendReceipt true picks "send_receipt", false picks "view_receipt". Both get the order
        // number and origin as arguments.
        final Action actionReceipt = mActionRegistry.get(sendReceipt ? "send_receipt" : "view_receipt");
        actionReceipt.initArguments().putString(ActionKeys.Extra.ORDER_NUMBER, item.getOrder().getOrderNumber());
        actionReceipt.initArguments().putString(ActionKeys.Extra.ORDER_ORIGIN, item.getOrder().getOrigin());
        getView().executeAction(actionReceipt);
    }

    private void updateFavorites(final List<CartProduct> products) {
        final List<OrderListItem> result = new ArrayList<>();
        // The favorites header always comes first; show-all is offered only when at least one
        // favorite exists.
        result.add(
                OrderListItem.buildShowAllFavoritesSeparator()
                        .isShowAllPossible(products.size() > 0)
                        .build()
        );
        if (products.isEmpty()) {
            result.add(OrderListItem.newFavoritesEmptyHint());
        }
        // Caps the favorites at five: count is decremented after each add and the loop breaks at
        // 0. For example, 7 products give the header plus the first 5 products, and 0 products
        // give the header plus the empty hint.
        int count = 5;

        for (CartProduct product : products) {
            result.add(OrderListItem.newFavoriteProduct(product));
            --count;
            if (count == 0) {
                break;
            }
        }

        mFavoriteList = result;
        publishList();
    }

    private void publishList() {
        final List<OrderListItem> merged = new ArrayList<>();
        // Section order is the tickets header, then the order items, then the favorites half.
        merged.add(OrderListItem.newShowAllTicketsSeparator());
        if (mIsTicketPagerActive) {
            final List<OrderListItem> mutableList = new ArrayList<>(mOrderList);
            // For example, [valid A, other B, valid C] becomes [header, pager(A, C), B,
            // favorites…].
            final List<OrderListItem> tickets = CollectionUtils.filter(mutableList, input -> input.getType() == OrderListItem.TYPE_TICKET_VALID);
            // removeAll drops every element equal to a collected ticket, so the non-ticket items
            // keep their original order.
            mutableList.removeAll(tickets);
            if (!tickets.isEmpty()) {
                merged.add(OrderListItem.newTicketViewPager(tickets));
            }
            merged.addAll(mutableList);
        } else {
            merged.addAll(mOrderList);
        }

        merged.addAll(mFavoriteList);

        // The view receives the whole merged list each time, never a partial update.
        getView().populateList(merged);
    }
}
