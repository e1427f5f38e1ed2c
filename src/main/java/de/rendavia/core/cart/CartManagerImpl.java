/*
 * Keeps the cart in memory as products keyed by uuid plus a selected payment id, loaded once from
 * CartPeer when the manager is built. Each mutator changes memory first, then snapshots the state
 * into a background save task and sends ACTION_CART_CHANGED through the local broadcast manager so
 * listeners can read the cart again. The getters only read memory and never touch the database. A
 * logout empties the cart through clearProducts, so the empty state is saved and broadcast like
 * any other change.
 */
package de.rendavia.core.cart;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.sso.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class CartManagerImpl implements CartManager {

    private final LocalBroadcastManager mLocalBroadcastManager;

    private final CartPeer mCartPeer;

    private final PaymentDataManager mPaymentDataManager;

    /**
     * Insertion-ordered, so the position column that CartPeer writes follows the order in which
     * products were first added. Putting an existing uuid again replaces the value but keeps its
     * place. Null keys never get in, so getProduct with a null uuid returns null.
     */
    private final Map<String, CartProduct> mCartProducts = new LinkedHashMap<>();

    /**
     * Holds only the newest save, so saveCart can cancel the one it replaces.
     */
    private AsyncTask<Void, Void, Void> mProductsSaveTask;

    private String mPaymentId;

    @Inject
    CartManagerImpl(
            CartPeer cartPeer,
            LocalBroadcastManager lbm,
            PaymentDataManager paymentDataManager,
            LoginManager loginManager) {
        mCartPeer = cartPeer;
        mLocalBroadcastManager = lbm;
        mPaymentDataManager = paymentDataManager;

        // Stored products without a uuid are dropped here, the same rule that putProduct enforces
        // by throwing.
        for (CartProduct product : mCartPeer.getCartProducts()) {
            if (product.getUuid() != null) {
                mCartProducts.put(product.getUuid(), product);
            }
        }

        mPaymentId = mCartPeer.getMetaString(CartSchema.KEY_PAYMENT, null);

        // Clear cart upon logout.
        final AtomicBoolean wasLoggedIn = new AtomicBoolean(loginManager.isLoggedIn());
        // The flag sits in an AtomicBoolean because the lambda needs a holder it can change. Only
        // a change from logged in to logged out (a null uid after a non-null one) clears the cart,
        // so repeated null values do nothing.
        loginManager.loginUid().observeForever((uid) -> {
            final boolean isLoggedIn = (uid != null);
            if (!isLoggedIn && wasLoggedIn.get()) {
                clearProducts();
            }
            wasLoggedIn.set(isLoggedIn);
        });
    }

    @Override
    public List<CartProduct> getProducts() {
        return new ArrayList<>(mCartProducts.values());
    }

    @Override
    public CartProduct getProduct(@Nullable String uuid) {
        return mCartProducts.get(uuid);
    }

    @Override
    public int getProductCount() {
        return mCartProducts.size();
    }

    @Override
    public void putProduct(CartProduct product) {
        if (product.getUuid() == null) {
            throw new IllegalArgumentException("Product has no UUID");
        }
        mCartProducts.put(product.getUuid(), product);
        saveCart();
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CART_CHANGED));
    }

    @Override
    public void removeProduct(CartProduct product) {
        // Nothing is saved or broadcast when the uuid was not in the cart.
        if (mCartProducts.remove(product.getUuid()) != null) {
            saveCart();
            mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CART_CHANGED));
        }
    }

    @Override
    public void clearProducts() {
        if (!mCartProducts.isEmpty()) {
            mCartProducts.clear();
            saveCart();
            mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CART_CHANGED));
        }
    }

    @Override
    public void removeAllTokenProducts() {
        // Removes through the iterator so that no ConcurrentModificationException is thrown. It
        // then saves and broadcasts even if no product carried the token quantity property.
        final Iterator<CartProduct> iterator = mCartProducts.values().iterator();
        final FieldIdent ident = KnownPropertyName.TOKEN_PACKAGE_TOKENS_QUANTITY.getPropertyIdent();
        while (iterator.hasNext()) {
            if (iterator.next().getSafeValues().containsKey(ident)) {
                iterator.remove();
            }
        }
        saveCart();
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CART_CHANGED));
    }

    @Override
    public String getPaymentId() {
        return mPaymentId;
    }

    @Override
    public void setPaymentId(@Nullable String paymentId) {
        // A non-null id is accepted only when PaymentDataManager returns a payment for it. An
        // unknown id leaves the current one in place, with no save and no broadcast.
        if (!ObjectUtils.equal(paymentId, mPaymentId)) {
            if (paymentId == null) {
                mPaymentId = null;
                saveCart();
                mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CART_CHANGED));
            } else if (mPaymentDataManager.getPaymentById(paymentId) != null) {
                mPaymentId = paymentId;
                saveCart();
                mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_CART_CHANGED));
            }
        }
    }

    private void saveCart() {
        // Cancelling stops the older task only if it has not yet locked the peer. For example,
        // when A is put and then B, and A's task is cancelled before it locks, only B's snapshot
        // [A, B] is written.
        if (mProductsSaveTask != null) {
            mProductsSaveTask.cancel(true);
            mProductsSaveTask = null;
        }
        // The product list is copied, so later changes on the calling thread cannot alter what the
        // background write sees.
        mProductsSaveTask = new CartSaveTask(new ArrayList<CartProduct>(mCartProducts.values()), mPaymentId);
        mProductsSaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private class CartSaveTask extends AsyncTask<Void, Void, Void> {

        private List<CartProduct> mProducts;
        private final String mPaymentId;

        CartSaveTask(final List<CartProduct> products, final String paymentId) {
            mProducts = products;
            mPaymentId = paymentId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Locking on the peer keeps overlapping tasks from writing at the same time. The
            // cancelled check inside the lock lets a replaced task skip its write.
            synchronized (mCartPeer) {
                if (isCancelled()) {
                    return null;
                }
                mCartPeer.setCartProducts(mProducts);
                mCartPeer.setMetaString(CartSchema.KEY_PAYMENT, mPaymentId);
                return null;
            }
        }
    }

}
