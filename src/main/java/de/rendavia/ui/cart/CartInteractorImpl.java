/*
 * Builds what the cart screen shows, namely product rows with a total price and the payment state,
 * from the cart, product, login and payment managers, and passes it to its listener. It works only
 * while resumed. On resume it registers for cart, payment-list and login broadcasts and pushes a
 * full refresh; on pause it unregisters. The payment list is cached in mPayments and reloaded only
 * on resume, on a payment-list change, or when nothing is cached; cart and login changes reuse the
 * cache. Payment selection and product removal are only written to the cart manager, not pushed to
 * the listener directly.
 */
package de.rendavia.ui.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.MapFormValues;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.model.cart.CartOverviewItem;
import de.rendavia.ui.model.cart.CartPaymentItem;
import de.rendavia.ui.model.cart.CartPaymentState;
import de.rendavia.ui.share.base.BaseInteractor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CartInteractorImpl extends BaseInteractor<CartContract.CartInteractor.Listener> implements CartContract.CartInteractor {
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final ProductManager mProductManager;
    private final LoginManager mLoginManager;
    private final CartManager mCartManager;
    private final PaymentListConnector mPaymentListConnector;
    private final PaymentDataManager mPaymentDataManager;

    /**
     * Cached payment rows. Null until the first reload, which tells updatePayments that it must
     * load.
     */
    private List<CartPaymentItem> mPayments;
    /**
     * Read in the same reload as mPayments, so the two stay in step.
     */
    private String mDefaultPaymentUid;

    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast that reaches it while the interactor is not resumed.
            if (!isResumed()) {
                return;
            }

            if (CartManager.ACTION_CART_CHANGED.equals(intent.getAction())) {
                // A cart change rebuilds the product rows and the payment selection from the
                // cart's payment id using the cached list; only a payment-list change forces a
                // reload.
                updateCart();
                updatePayments(false);
            } else if (PaymentDataManager.ACTION_LIST_CHANGED.equals(intent.getAction())) {
                updatePayments(true);
            } else if (LoginManager.ACTION_STATE.equals(intent.getAction())) {
                // Login state is part of CartPaymentState, so the state is recomputed without
                // reloading the list.
                updatePayments(false);
            }
        }
    };

    @Inject
    CartInteractorImpl(LocalBroadcastManager localBroadcastManager, ProductManager productManager,
                       LoginManager loginManager, CartManager cartManager,
                       PaymentListConnector paymentListConnector,
                       PaymentDataManager paymentDataManager) {
        mLocalBroadcastManager = localBroadcastManager;
        mProductManager = productManager;
        mLoginManager = loginManager;
        mCartManager = cartManager;
        mPaymentListConnector = paymentListConnector;
        mPaymentDataManager = paymentDataManager;
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        if (resumed) {
            IntentFilter intentFilter = new IntentFilter(CartManager.ACTION_CART_CHANGED);
            intentFilter.addAction(PaymentDataManager.ACTION_LIST_CHANGED);
            intentFilter.addAction(LoginManager.ACTION_STATE);
            mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

            // Pushes the current state at once, because changes made while paused were not
            // received.
            updateCart();
            updatePayments(true);
        } else {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    private void updateCart() {
        List<CartProduct> cartProducts = mCartManager.getProducts();
        // The currency is fixed to EUR for every row and for the total.
        Currency currency = Currency.getInstance("EUR");
        List<CartOverviewItem> cartOverviewItems = new ArrayList<>();

        BigDecimal totalPrice = BigDecimal.ZERO;
        boolean allValid = true;
        // For example, products priced 2.50 and 4.00 plus one whose article or product is missing
        // give a total of 6.50, one invalid row and allValid false. An empty cart gives a zero
        // total and allValid true.
        for (CartProduct cartProduct : cartProducts) {
            CartOverviewItem.CartOverviewItemBuilder builder = CartOverviewItem.builder();
            builder.currency(currency);
            builder.cartProduct(cartProduct);
            ProductArticle article = mProductManager.getArticleByNumber(cartProduct.getArticleNumber());
            Product product = null;
            boolean valid = false;
            // A row is valid only if its article number resolves to an article and that article's
            // product id resolves to a product. Otherwise the row has no name or price and adds
            // nothing to the total.
            if (article != null && (product = mProductManager.getProductById(article.getProductId())) != null) {
                builder.productName(product.getDisplayName());
                BigDecimal price = article.getPrice();
                builder.price(price);
                totalPrice = totalPrice.add(price);
                valid = true;
            }
            builder.values(new MapFormValues(cartProduct.getValues()));
            builder.product(product);
            builder.valid(valid);
            cartOverviewItems.add(builder.build());
            allValid &= valid;
        }

        getListener().onCartProductsChanged(cartOverviewItems, totalPrice, currency, allValid);
    }

    private void updatePayments(boolean forceUpdate) {
        // A reload happens when forced or when nothing is cached; otherwise the selection is
        // looked up in the cached list.
        if (forceUpdate || mPayments == null) {
            reloadPayments();
        }

        // A payment id that matches no cached payment gives a null selection, not an error.
        CartPaymentItem selectedPayment = getPaymentById(mCartManager.getPaymentId());
        CartPaymentState paymentState = new CartPaymentState(selectedPayment,
                mPayments, mDefaultPaymentUid, mLoginManager.isLoggedIn());
        getListener().onPaymentStateChanged(paymentState);
    }

    private void reloadPayments() {
        List<PaymentInfoItem> paymentItems = mPaymentListConnector.getList();
        List<CartPaymentItem> cartPaymentItems = new ArrayList<>(paymentItems.size() + 1);
        for (PaymentInfoItem item : paymentItems) {
            cartPaymentItems.add(new CartPaymentItem(item));
        }

        mPayments = cartPaymentItems;
        mDefaultPaymentUid = mPaymentListConnector.getDefaultPaymentUid();
    }

    @Nullable
    private CartPaymentItem getPaymentById(String paymentId) {
        // A cart without a payment id has no selection. The loop needs mPayments to be loaded,
        // which updatePayments ensures before calling here.
        if (paymentId == null) {
            return null;
        }

        for (CartPaymentItem payment : mPayments) {
            if (paymentId.equals(payment.getPaymentInfo().getPaymentId())) {
                return payment;
            }
        }

        return null;
    }

    @Override
    public void selectPayment(CartPaymentItem cartPayment) {
        mCartManager.setPaymentId(cartPayment.getPaymentInfo().getPaymentId());
    }

    @Override
    public void selectNewestPayment() {
        // Picks the payment data with the latest modifiedAt. Entries with no date, or dated at or
        // before the epoch, are never picked, and on a tie the first one seen wins.
        long newestDate = 0;
        PaymentData newestPaymentData = null;
        for (PaymentData paymentData : mPaymentDataManager.getPaymentDataList()) {
            Date modifiedAt = paymentData.getModifiedAt();
            if (modifiedAt != null) {
                long time = modifiedAt.getTime();
                if (time > newestDate) {
                    newestDate = time;
                    newestPaymentData = paymentData;
                }
            }
        }

        // If no entry qualifies, the cart's current payment id is left as it is.
        if (newestPaymentData != null) {
            mCartManager.setPaymentId(newestPaymentData.getUid());
        }
    }

    @Override
    public void removeProduct(CartOverviewItem item) {
        CartProduct cartProduct = item.getCartProduct();
        // Rows without a cart product are skipped without notice.
        if (cartProduct != null) {
            mCartManager.removeProduct(cartProduct);
        }
    }

    @Override
    public void removeAllProducts() {
        mCartManager.clearProducts();
    }

    @Override
    public void removeAllTokenProducts() {
        mCartManager.removeAllTokenProducts();
    }
}
