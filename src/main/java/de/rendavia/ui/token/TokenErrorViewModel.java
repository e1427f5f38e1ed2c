/*
 * Finds a token package article that covers a needed token count and exposes its price and token
 * count as LiveData, both starting in a loading state. findProductArticle must run before
 * addToCart, because addToCart reads the chosen article and the published count. If no package
 * product or no matching article exists, both values stay loading.
 */
package de.rendavia.ui.token;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductCategory;
import de.rendavia.core.model.product.ProductPropertyValue;
import de.rendavia.core.product.ProductManager;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

public class TokenErrorViewModel extends ViewModel {
    private final MutableLiveData<Resource<Integer>> mTokenCount = new MutableLiveData<>();
    private final MutableLiveData<Resource<BigDecimal>> mPrice = new MutableLiveData<>();
    private final ProductManager mProductManager;
    private final CartManager mCartManager;
    /**
     * Set by findProductArticle. article stays null when no article covers the needed tokens.
     */
    private Product tokenPackageProduct = null;
    private ProductArticle article = null;

    @Inject
    TokenErrorViewModel(ProductManager productManager, CartManager cartManager) {
        mProductManager = productManager;
        mCartManager = cartManager;
        mPrice.setValue(Resource.loading());
        mTokenCount.setValue(Resource.loading());
    }

    public LiveData<Resource<Integer>> getTokenCount() {
        return mTokenCount;
    }

    public LiveData<Resource<BigDecimal>> getPrice() {
        return mPrice;
    }

    public void findProductArticle(int tokens) {
        // Scans the categories for a product flagged as a token package.
        for (ProductCategory category : mProductManager.getProductCategories()) {
            for (Product product : category.getProducts()) {
                if (product.isTokenPackageProduct()) {
                    tokenPackageProduct = product;
                    break;
                }
            }
        }
        if (tokenPackageProduct != null) {
            article = mProductManager.getArticleFinder(tokenPackageProduct)
                    .findCheapestArticle((candidate) -> getArticleTokenCount(candidate) >= tokens);
            if (article != null) {
                // Price and count are published together, so the fragment sees both or neither.
                mPrice.setValue(Resource.success(article.getPrice()));
                mTokenCount.setValue(Resource.success(getArticleTokenCount(article)));
            }
        }
    }

    /**
     * Reads the token quantity property. Missing or non-primitive values count as 0.
     */
    private int getArticleTokenCount(ProductArticle article) {
        ProductPropertyValue propertyValue = article.getPropertyValue(KnownPropertyName.TOKEN_PACKAGE_TOKENS_QUANTITY.getSymbolicName());
        if (propertyValue != null) {
            JsonElement value = propertyValue.getValue();
            if (value instanceof JsonPrimitive) {
                return value.getAsInt();
            }
        }
        return 0;
    }

    void addToCart() {
        // Comes from the published LiveData, so this is the article's own token quantity, not the
        // needed amount.
        Integer tokens = Objects.requireNonNull(mTokenCount.getValue()).getValue();
        mCartManager.putProduct(
                new CartProduct(
                        UUID.randomUUID().toString(),
                        article.getArticleNumber(),
                        Collections.singletonMap(KnownPropertyName.TOKEN_PACKAGE_TOKENS_QUANTITY.getPropertyIdent(),
                                FieldValue.of(tokens.intValue())),
                        null));
    }
}
