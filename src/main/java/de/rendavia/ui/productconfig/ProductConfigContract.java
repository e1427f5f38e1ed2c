/*
 * Defines the view, presenter and interactor interfaces for configuring a product before buying or
 * adding it to the cart. The interactor loads a product by ID or article number and reports it,
 * plus a user state snapshot, to its Listener. The presenter consumes these, handles clicks and
 * activity results, and drives the view's price, payment, proceed-button and cart display.
 */
package de.rendavia.ui.productconfig;

import android.content.Intent;

import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.product.ArticleFinder;
import de.rendavia.ui.model.productconfig.ProductConfigUserState;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.FormManagerView;
import de.rendavia.ui.share.base.Interactor;
import de.rendavia.ui.share.base.Presenter;
import de.rendavia.ui.share.form.api.FormEventListener;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The contract between the presentation layer and the view layer.
 * Contains a view, a presenter and an interactor contract for the product config.
 */
public interface ProductConfigContract {

  interface ProductConfigView extends ErrorView, FormManagerView, OrderProcessUiManager.ErrorHandler {

    /**
     * The action the main proceed button stands for, passed with an enabled flag to
     * setProceedAction.
     */
    enum Proceed {
      NONE,
      LOGIN,
      ADD_PAYMENT,
      BUY,
      CART,
      APPLY_CART,
    }

    /**
     * Form field identifiers for the two quantity inputs; the redeem one takes its name from the
     * known token-quantity property.
     */
    FieldIdent FIELD_TOKEN_PACKAGE_QUANTITY = PropertyIdent.newPropertyIdent("and.quantity");
    FieldIdent FIELD_TOKEN_REDEEM_QUANTITY = PropertyIdent.newPropertyIdent(KnownPropertyName.TOKEN_QUANTITY.getSymbolicName());

    void showProgress(CharSequence progressMessageKey);

    void hideProgress();

    void showProduct(Product product);

    void showPrice(boolean variesWithConfig, BigDecimal price, Currency currency);

    void showUnknownPrice(boolean variesWithConfig, Currency unknownCurrency);

    void showDateSetToDefaultDialog();

    void setPayment(PaymentInfoItem item);

    void setProceedAction(Proceed proceedAction, boolean enabled);

    void setAddToCartVisible(boolean visible);

    void setAddToCartEnabled(boolean enabled);

    void setCartProductCount(int numProducts);

    void executeAction(Action action, int requestCode);

    void setLoading(boolean loading);

    void startAddToFavorites(CartProduct cartProduct);

    void resetFavoriteButton();

  }

  interface ProductConfigPresenter extends Presenter<ProductConfigView>, FormEventListener {

    /**
     * Extra keys are prefixed with the presenter's class name, e.g.
     * "de.rendavia.ui.productconfig.ProductConfigContract$ProductConfigPresenter.PRODUCT", so
     * they don't clash with other extras in the same bundle.
     */
    String EXTRA_PRODUCT = ProductConfigPresenter.class.getName() + ".PRODUCT";

    String EXTRA_TOKENS = ProductConfigPresenter.class.getName() + ".TOKENS";

    String EXTRA_PRODUCT_VALUES = ProductConfigPresenter.class.getName() + ".PRODUCT_VALUES";

    String EXTRA_CART_PRODUCT_UUID = ProductConfigPresenter.class.getName() + ".CARTPRODUCT_UUID";

    String EXTRA_FAVORITE_PRODUCT_UUID = ProductConfigPresenter.class.getName() + ".FAVORITE_UUID";

    /**
     * Distinct request codes so receivedResult can tell which started flow a result belongs to.
     */
    int REQUEST_ADD_PAYMENT = 2;

    int REQUEST_TERMS_AND_CONDITIONS = 3;

    int REQUEST_ADD_TOKENS = 4;

    void onProceedClick();

    void onErrorDismiss(OrderProcessUiManager.Error error, Throwable throwable);

    void onConfirmDuplicatePurchase();

    void receivedResult(int requestCode, int resultCode, Intent data);

    void onAddToCartClick();

    void onCartClick();

    void onAddToFavoritesClick();
  }

  interface ProductConfigInteractor extends Interactor<ProductConfigInteractor.Listener> {

    interface Listener {

      /**
       * Reported when the product is loaded by ID, including on every resume and product config
       * change.
       */
      void onProductChanged(Product product, ArticleFinder finder);

      /**
       * Reported instead of onProductChanged when the product was found via an article number, so
       * the article is known as well.
       */
      void onArticleProductChanged(Product product, ProductArticle article, ArticleFinder finder);

      /**
       * Carries login state, payment count, token status and cart product count, recomputed on
       * resume and on login, payment list or cart changes.
       */
      void onUserStateChanged(ProductConfigUserState state);

      /**
       * Reported when an article number or product cannot be resolved; an ID lookup reports it
       * only when the product manager is not updating.
       */
      void onProductMissing();

    }

    /**
     * Stores the ID and loads it at once only while resumed; otherwise it is loaded on the next
     * resume.
     */
    void loadProduct(long productId);

    /**
     * Only stored and used on the next product update, where it takes precedence over the stored
     * ID.
     */
    void setArticleNumber(String articleNumber);

  }

}
