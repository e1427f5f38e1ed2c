/*
 * Drives the cart screen. It turns cart and payment updates from the interactor into view calls,
 * decides what the proceed button does, and starts and follows a ticket order through
 * OrderProcessUiManager. The interactor and the order process manager report back through the
 * listener methods this class registers in its constructor, and screen results come back through
 * receivedResult. The proceed action is worked out again from mHasProduct, the login state and the
 * cached mCartPaymentState whenever one of them changes. Consent to duplicate purchases and the
 * authorization result are kept in fields, saved in the Bundle and sent with every order start
 * until the order finishes.
 */
package de.rendavia.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import de.rendavia.common.ObjectUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.cart.CartManager;
import de.rendavia.core.cart.CartProductDateValidator;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.model.cart.CartOverviewItem;
import de.rendavia.ui.model.cart.CartPaymentItem;
import de.rendavia.ui.model.cart.CartPaymentState;
import de.rendavia.ui.productconfig.ProductConfigContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import javax.inject.Inject;

public class CartPresenterImpl extends BasePresenter<CartContract.CartView> implements CartContract.CartInteractor.Listener,
        CartContract.CartPresenter, OrderProcessUiManager.Listener {
    /**
     * Bundle keys carry the class name as a prefix, which keeps them apart from other keys written
     * into the same Bundle.
     */
    private static final String SAVE_CONFIRMED_DUPLICATES = CartPresenterImpl.class.getName() + ".CONFIRMED_DUPLICATES";
    private static final String SAVE_AUTHORIZED_ORDER = CartPresenterImpl.class.getName() + ".AUTHORIZED_ORDER";

    /**
     * Result of the add-payment screen opened by startAddPayment; receivedResult answers it by
     * selecting the newest payment.
     */
    private static final int REQUEST_PAYMENT_ADD = 1;
    /**
     * Used when add payment is opened from the proceed button or after an INIT_PAYMENT_SUGGEST_ADD
     * error dialog is dismissed.
     */
    private static final int REQUEST_ADD_PAYMENT = 3;
    /**
     * Result of the terms screen that is opened on an OPEN_CONFIRMATION order error.
     */
    private static final int REQUEST_TERMS_AND_CONDITIONS = 4;

    private final CartContract.CartInteractor mInteractor;
    private final OrderProcessUiManager mOrderProcessUiManager;
    private final ActionRegistry mActionRegistry;
    private final CartManager mCartManager;
    private final ProductManager mProductManager;
    private final LoginManager mLoginManager;
    private final CartProductDateValidator mCartProductDateValidator;

    /**
     * True when the last cart update had at least one item; it is the first test in
     * getProceedAction.
     */
    private boolean mHasProduct;
    /**
     * Both consent flags go to startTicketOrder. The duplicate dialog and the authorization result
     * set them, they are saved across recreation, and only onOrderFinished resets them.
     */
    private boolean mConfirmedDuplicates;
    private boolean mAuthorizedOrder;
    /**
     * Starts as an empty built state so getProceedAction can run before the first payment update
     * arrives.
     */
    private CartPaymentState mCartPaymentState = CartPaymentState.builder().build();
    /**
     * Becomes true once any payment has been selected. After that, onPaymentStateChanged stops
     * auto-selecting, so a later state without a selection is left as it is.
     */
    private boolean mDidHaveSelectedPayment;

    @Inject
    CartPresenterImpl(final CartContract.CartInteractor interactor,
                      final OrderProcessUiManager orderProcessUiManager,
                      final ActionRegistry actionRegistry,
                      final CartManager cartManager,
                      final ProductManager productManager,
                      final LoginManager loginManager,
                      final LifecycleOwner activity,
                      final CartProductDateValidator cartProductDateValidator) {
        mInteractor = interactor;
        mOrderProcessUiManager = orderProcessUiManager;
        mActionRegistry = actionRegistry;
        mCartManager = cartManager;
        mProductManager = productManager;
        mLoginManager = loginManager;
        mCartProductDateValidator = cartProductDateValidator;

        // From here on, interactor and order process callbacks are routed to this instance.
        mInteractor.setListener(this);

        mOrderProcessUiManager.setListener(this);

        // Observed with the activity as lifecycle owner; the emitted uid is ignored and only
        // triggers a refresh of the proceed action.
        loginManager.loginUid().observe(activity, uid -> onAccountStateChanged());
    }

    @Override
    public void onRestoreState(final Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        mOrderProcessUiManager.restoreState(savedInstanceState);
        // getBoolean yields false when the key is absent, so a Bundle without these keys restores
        // both flags as unset.
        mConfirmedDuplicates = savedInstanceState.getBoolean(SAVE_CONFIRMED_DUPLICATES);
        mAuthorizedOrder = savedInstanceState.getBoolean(SAVE_AUTHORIZED_ORDER);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumed is raised after the base start and cleared before the base stop, so both
        // collaborators are resumed only inside the started window.
        mInteractor.setResumed(true);
        mOrderProcessUiManager.setResumed(true);
    }

    @Override
    public void onStop() {
        mOrderProcessUiManager.setResumed(false);
        mInteractor.setResumed(false);
        super.onStop();
    }

    @Override
    public void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        mOrderProcessUiManager.saveState(outState);
        outState.putBoolean(SAVE_CONFIRMED_DUPLICATES, mConfirmedDuplicates);
        outState.putBoolean(SAVE_AUTHORIZED_ORDER, mAuthorizedOrder);
    }

    @Override
    public void onCartItemClick(final CartOverviewItem item) {
        final CartProduct cartProduct = item.getCartProduct();
        if (cartProduct != null) {
            openCartProduct(cartProduct);
        }
    }

    private void openCartProduct(final CartProduct cartProduct) {
        // The product action gets the cart product's uuid so the configuration screen opens that
        // entry. Request code 0 is not handled in receivedResult.
        final Action action = mActionRegistry.get("product");
        action.initArguments().putString(ProductConfigContract.ProductConfigPresenter.EXTRA_CART_PRODUCT_UUID,
                cartProduct.getUuid());
        getView().executeAction(action, 0);
    }

    @Override
    public void selectPayment(final CartPaymentItem item) {
        // Selecting the payment that is already selected is ignored, so the interactor is not
        // called again for it.
        if (!ObjectUtils.equal(item, mCartPaymentState.getSelectedPayment())) {
            mInteractor.selectPayment(item);
        }
    }

    @Override
    public void startAddPayment() {
        getView().executeAction(mActionRegistry.get("payment_add"), REQUEST_PAYMENT_ADD);
    }

    @Override
    public void receivedResult(final int requestCode, final int resultCode, final Intent data) {
        // request codes 200-202 are issued by the order process
        if (requestCode == REQUEST_PAYMENT_ADD) {
            // Selects the newest payment after returning from the add-payment screen, whatever the
            // result code.
            mInteractor.selectNewestPayment();
        } else if (requestCode == OrderProcessUiManager.REQUEST_PURCHASE) {
            startOrder();
        } else if (requestCode == OrderProcessUiManager.REQUEST_AUTHORIZE) {
            // Any result other than RESULT_OK, including cancel, leaves the order unauthorized and
            // reports an authorization error instead of restarting it.
            mAuthorizedOrder = resultCode == Activity.RESULT_OK;
            if (resultCode == Activity.RESULT_OK) {
                startOrder();
            } else {
                mOrderProcessUiManager.onAuthorizationError();
            }
        } else if (requestCode == REQUEST_TERMS_AND_CONDITIONS) {
            // The order restarts after the terms screen only if the proceed action is still BUY;
            // the result code is not checked.
            if (getProceedAction() == CartContract.CartView.Proceed.BUY) {
                startOrder();
            }
        } else if (requestCode == OrderProcessUiManager.REQUEST_INTERACTION && resultCode == Activity.RESULT_OK) {
            // An interaction result resumes the order process only on RESULT_OK; other results are
            // dropped.
            mOrderProcessUiManager.resumeOrderProcess();
        }
    }

    @Override
    public void onProceedClick() {
        switch (getProceedAction()) {
            case ADD_PRODUCT:
                getView().executeAction(mActionRegistry.get("productlist"), 0);
                break;
            case LOGIN:
                getView().executeAction(mActionRegistry.get("login"), 0);
                break;
            case ADD_PAYMENT:
                getView().executeAction(mActionRegistry.get("payment_add"), REQUEST_ADD_PAYMENT);
                break;
            case BUY:
                // Cart products are checked before ordering. An unknown product or invalid dates
                // stop the order and show a dialog instead.
                final CartProduct cartProduct = getFirstInvalidCartProduct();
                if (cartProduct != null) {
                    getView().showCartProductInvalidDialog();
                } else {
                    startOrder();
                }
                break;
        }
    }

    /**
     * Returns the first cart product whose product is unknown or whose dates are not valid, or null.
     */
    private CartProduct getFirstInvalidCartProduct() {
        // Products are checked in cart order, so the first failing entry is returned and later
        // ones are not looked at.
        final List<CartProduct> cartProducts = mCartManager.getProducts();
        for (final CartProduct cartProduct : cartProducts) {
            final Product product;
            final ProductArticle productArticle = mProductManager.getArticleByNumber(cartProduct.getArticleNumber());
            if (productArticle != null) {
                product = mProductManager.getProductById(productArticle.getProductId());
            } else {
                product = null;
            }
            // A missing article and a missing product both count as invalid without the date
            // validator being called.
            if (product == null || !mCartProductDateValidator.isValid(cartProduct, product)) {
                return cartProduct;
            }
        }
        return null;
    }

    @Override
    public void onInvalidCartProductDialogConfirmed() {
        // The invalid product is looked up again rather than kept from onProceedClick, so the cart
        // at confirm time decides; if none is invalid by then, nothing opens.
        final CartProduct cartProduct = getFirstInvalidCartProduct();
        if (cartProduct != null) {
            openCartProduct(cartProduct);
        }
    }

    @Override
    public void onAddToFavoritesClick(final CartOverviewItem item) {
        // Copies the cart product with the product's display name as title, or an empty title when
        // the item has no product.
        getView().startAddToFavorites(item.getCartProduct()
                .withTitle(item.getProduct() == null ? "" : item.getProduct().getDisplayName()));
    }

    @Override
    public void onErrorDismiss(final OrderProcessUiManager.Error error, final Throwable e) {
        if (error == OrderProcessUiManager.Error.INIT_PAYMENT_SUGGEST_ADD) {
            getView().executeAction(
                    mActionRegistry.get("payment_add"), REQUEST_ADD_PAYMENT);
        }
    }

    @Override
    public void removeProduct(final CartOverviewItem item) {
        mInteractor.removeProduct(item);
    }

    @Override
    public void removeAllProducts() {
        mInteractor.removeAllProducts();
    }

    @Override
    public void removeAllTokenProducts() {
        mInteractor.removeAllTokenProducts();
    }

    @Override
    public void onDuplicatePurchaseConfirmed() {
        // The consent stays set for the rest of this order and is sent with the restarted order.
        mConfirmedDuplicates = true;
        startOrder();
    }

    @Override
    public void onCartProductsChanged(final List<CartOverviewItem> items,
                                      final BigDecimal totalPrice,
                                      final Currency currency,
                                      final boolean estimatedPrice) {
        // mHasProduct is updated before setProceedAction so the button reflects the new item list.
        mHasProduct = !items.isEmpty();
        getView().populateList(items);
        getView().showPrice(totalPrice, currency, estimatedPrice);
        getView().setProceedAction(getProceedAction());
    }

    @Override
    public void onPaymentStateChanged(final CartPaymentState cartPaymentState) {
        mCartPaymentState = cartPaymentState;

        // Auto-selects only while no payment has ever been selected and none is selected now.
        if (!mDidHaveSelectedPayment && cartPaymentState.getSelectedPayment() == null) {
            final CartPaymentItem best = getBestPayment(cartPaymentState);

            if (best != null) {
                mInteractor.selectPayment(best);
            }
        }
        if (cartPaymentState.getSelectedPayment() != null) {
            mDidHaveSelectedPayment = true;
        }

        // Payment views show only when logged in. The proceed action is set last because it reads
        // the state stored above.
        getView().setPaymentsVisible(cartPaymentState.isLoggedIn());
        getView().setSelectedPayment(cartPaymentState.getSelectedPayment());
        getView().setPayments(cartPaymentState.getPayments());
        getView().setProceedAction(getProceedAction());
    }

    @Override
    public void onOrderStateChanged(final CharSequence orderState) {
        getView().showProgress(orderState);
    }

    private void onAccountStateChanged() {
        getView().setProceedAction(getProceedAction());
    }

    @Override
    public void onOrderFinished() {
        // Flags, cart and payment id are reset before the finished screen opens, so the next order
        // starts without earlier consent.
        mConfirmedDuplicates = false;
        mAuthorizedOrder = false;
        mCartManager.clearProducts();
        mCartManager.setPaymentId(null);
        getView().hideProgress();
        getView().executeAction(mActionRegistry.get("purchase_finished"), 0);
    }

    @Override
    public void onOrderFailed() {
        getView().hideProgress();
    }

    @Override
    public void onOrderProcessAction(final Action action, final int requestCode) {
        getView().executeAction(action, requestCode);
    }

    @Override
    public void onRedeemTokenError(final int tokenCount) {
        final Action action = mActionRegistry.get("tokens_needed");
        // Passes the token count reported by the failed redemption on to the tokens_needed action.
        action.initArguments().putInt(ActionKeys.Extra.TOKENS, tokenCount);
        getView().executeAction(action, 0);
    }

    @Override
    public void onOrderProcessError(final OrderProcessUiManager.Error error, final Throwable e) {
        // A confirmation error opens the terms screen, and its result in receivedResult restarts
        // the order; every other error goes to the view.
        if (error == OrderProcessUiManager.Error.OPEN_CONFIRMATION) {
            final Action action = mActionRegistry.get("confirm_terms_and_conditions");
            getView().executeAction(action, REQUEST_TERMS_AND_CONDITIONS);
        } else {
            getView().onOrderProcessError(error, e);
        }
    }

    private void startOrder() {
        // Each order start reads the current cart and payment id, so changes made between retries
        // are included.
        mOrderProcessUiManager.startTicketOrder(mCartManager.getProducts(),
                mCartManager.getPaymentId(), mConfirmedDuplicates, mAuthorizedOrder);
    }

    private CartContract.CartView.Proceed getProceedAction() {
        // Checks run in a fixed order: products, login, payments. For example, a logged-in user
        // with items but an empty payment list gets ADD_PAYMENT; with one payment the user gets
        // BUY.
        if (!mHasProduct) {
            return CartContract.CartView.Proceed.ADD_PRODUCT;
        } else if (!mLoginManager.isLoggedIn()) {
            return CartContract.CartView.Proceed.LOGIN;
        } else if (SafeUtils.safe(mCartPaymentState.getPayments()).isEmpty()) {
            return CartContract.CartView.Proceed.ADD_PAYMENT;
        }
        return CartContract.CartView.Proceed.BUY;
    }

    private CartPaymentItem getBestPayment(final CartPaymentState state) {
        // Returns the payment whose id equals the default uid, or else the first payment; an empty
        // list gives null, so nothing is selected. For example, payments [A, B] with default B
        // return B, and with no default or no match they return A.
        if (state.getPayments().isEmpty()) {
            return null;
        }
        final String defaultPaymentUid = state.getDefaultPaymentUid();
        if (defaultPaymentUid != null) {
            for (final CartPaymentItem item : state.getPayments()) {
                if (defaultPaymentUid.equals(item.getPaymentInfo().getPaymentId())) {
                    return item;
                }
            }
        }
        return state.getPayments().get(0);
    }
}
