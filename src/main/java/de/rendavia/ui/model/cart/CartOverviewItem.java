/*
 * Holds the data for one cart overview entry: the cart product, its display name, price and
 * currency, entered form values, the product and a validity flag. The builder-backed constructor
 * sets these values once, and the getters only read them.
 */
package de.rendavia.ui.model.cart;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.product.Product;

import java.math.BigDecimal;
import java.util.Currency;

import lombok.Builder;
import lombok.EqualsAndHashCode;

/**
 * Lombok derives equals and hashCode from all seven fields, so two items that differ only in
 * validity or form values are not equal.
 */
@EqualsAndHashCode
public class CartOverviewItem {
    private CartProduct mCartProduct;

    private String mProductName;
    private BigDecimal mPrice;
    private Currency mCurrency;

    private FormValues mValues;
    private Product mProduct;
    private boolean mValid;

    /**
     * The generated builder names its setters after these parameters, not after the m-prefixed
     * fields. No value is checked, so any value left unset stays null, or false for valid.
     */
    @Builder
    public CartOverviewItem(final CartProduct cartProduct, final String productName, final BigDecimal price,
            final Currency currency,
            final FormValues values, final Product product, final boolean valid) {
        mCartProduct = cartProduct;
        mProductName = productName;
        mPrice = price;
        mCurrency = currency;
        mValues = values;
        mProduct = product;
        mValid = valid;
    }

    public CartProduct getCartProduct() {
        return mCartProduct;
    }

    public String getProductName() {
        return mProductName;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public FormValues getValues() {
        return mValues;
    }

    public Product getProduct() {
        return mProduct;
    }

    public boolean isValid() {
        return mValid;
    }
}
