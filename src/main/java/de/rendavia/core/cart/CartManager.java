package de.rendavia.core.cart;

import androidx.annotation.Nullable;

import de.rendavia.core.model.cart.CartProduct;

import java.util.List;

/**
 * Order cart that keeps products. Changes are stored to the database immediately.
 */
public interface CartManager {

    /**
     * Action of the local broadcast sent after a cart change. It is built from this interface's
     * class name, so it does not clash with actions of other classes.
     */
    String ACTION_CART_CHANGED = CartManager.class.getName() + ".CART_CHANGED";

    /**
     * Returns the products in the order they were first put into the cart.
     */
    List<CartProduct> getProducts();

    /**
     * @param uuid product uuid
     * @return cart product with the supplied uuid, null if not in cart
     */
    CartProduct getProduct(@Nullable String uuid);

    /**
     * Get the number of products in the cart.
     *
     * @return product count
     */
    int getProductCount();

    /**
     * Putting a product whose uuid is already in the cart replaces that entry.
     */
    void putProduct(CartProduct product);

    void removeProduct(CartProduct product);

    void clearProducts();

    /**
     * Removes all token products from the cart. These product are identified by looking for the
     * "token count" property.
     */
    void removeAllTokenProducts();

    /**
     * Returns the uid of the payment data to be used when purchasing the cart items. null if none
     * was set.
     *
     * @return uid of payment data
     */
    String getPaymentId();

    /**
     * Change the used payment data.
     *
     * @param paymentId payment data uid (may be null)
     */
    void setPaymentId(@Nullable String paymentId);

}
