/*
 * Supplies product and user state to the product config presenter. While resumed it listens for
 * local broadcasts about product config, login, payment list and cart changes. On resume it
 * reports the current product and user state immediately, and later broadcasts refresh one or the
 * other. A product is found either through a one-shot article number or through the stored product
 * ID, and the result goes to the listener.
 */
package de.rendavia.ui.productconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.model.payment.TokenStatus;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.product.ArticleFinder;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.model.productconfig.ProductConfigUserState;
import de.rendavia.ui.share.base.BaseInteractor;

import javax.inject.Inject;

/**
 * The interactor for the product config.
 */
public class ProductConfigInteractorImpl extends BaseInteractor<ProductConfigContract.ProductConfigInteractor.Listener>
    implements ProductConfigContract.ProductConfigInteractor {

  private final ProductManager mProductManager;
  private final CartManager mCartManager;
  private final LoginManager mLoginManager;
  private final PaymentListConnector mPaymentListConnector;
  private final LocalBroadcastManager mLocalBroadcastManager;
  /**
   * Reassigned to the resolved product's ID after an article lookup, so later updates reload by
   * ID.
   */
  private long mProductId;
  /**
   * One-shot: cleared after its first lookup, whether or not it resolved.
   */
  private String mArticleNumber;

  @Inject
  ProductConfigInteractorImpl(ProductManager productManager,
                              CartManager cartManager,
                              LoginManager loginManager,
                              PaymentListConnector paymentListConnector,
                              LocalBroadcastManager localBroadcastManager) {
    mProductManager = productManager;
    mCartManager = cartManager;
    mLoginManager = loginManager;
    mPaymentListConnector = paymentListConnector;
    mLocalBroadcastManager = localBroadcastManager;
  }

  @Override
  protected void onResumedChanged(boolean resumed) {
    if (resumed) {
      IntentFilter iFilter = new IntentFilter();
      iFilter.addAction(ProductManager.ACTION_CONFIG_CHANGED);
      iFilter.addAction(LoginManager.ACTION_STATE);
      iFilter.addAction(PaymentDataManager.ACTION_LIST_CHANGED);
      iFilter.addAction(CartManager.ACTION_CART_CHANGED);
      // Registering before the immediate updates below means a change broadcast during them is not
      // missed, and the listener gets current data without waiting for one.
      mLocalBroadcastManager.registerReceiver(mReceiver, iFilter);
      updateProduct();
      updateUserState();
    }
    else {
      // Unregistering on pause is the counterpart of the registration above; each resume registers
      // the receiver again.
      mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
  }

  @Override
  public void loadProduct(long productId) {
    mProductId = productId;
    if (isResumed()) {
      loadProductInternal();
    }
  }

  @Override
  public void setArticleNumber(String articleNumber) {
    mArticleNumber = articleNumber;
  }

  private void updateProduct() {
    // An article number wins over the ID. For example, if article "X" resolves to product 42, the
    // ID becomes 42 and the number is cleared, so the next config change loads product 42 by ID.
    if (mArticleNumber != null) {
      Product prod = loadArticleProduct();
      if (prod != null) {
        mProductId = prod.getId();
      }
      mArticleNumber = null;
    }
    else {
      loadProductInternal();
    }
  }

  private void loadProductInternal() {
    Product product = mProductManager.getProductById(mProductId);
    if (product != null) {
      ArticleFinder finder = mProductManager.getArticleFinder(product);
      getListener().onProductChanged(product, finder);
    }
    else if (!mProductManager.isUpdating()) {
      getListener().onProductMissing();
    }
  }

  private Product loadArticleProduct() {
    ProductArticle article = mProductManager.getArticleByNumber(mArticleNumber);
    // Unlike the ID path, this lookup reports missing even during an update, and it returns null
    // so updateProduct keeps the old ID.
    if (article == null) {
      getListener().onProductMissing();
      return null;
    }
    Product product = mProductManager.getProductById(article.getProductId());
    if (product == null) {
      getListener().onProductMissing();
      return null;
    }
    ArticleFinder finder = mProductManager.getArticleFinder(product);
    getListener().onArticleProductChanged(product, article, finder);
    return product;
  }

  private void updateUserState() {
    boolean loggedIn = mLoginManager.isLoggedIn();
    int cartProducts = mCartManager.getProductCount();
    int payments = mPaymentListConnector.getNumPayments();
    TokenStatus tokenStatus = mPaymentListConnector.getTokenStatus();
    // Gathers all four values afresh each time, so any one trigger sends a complete snapshot.
    getListener().onUserStateChanged(
        new ProductConfigUserState(loggedIn, payments, tokenStatus, cartProducts));
  }

  final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Ignores broadcasts that arrive after pause.
      if (!isResumed()) {
        return; // don't care
      }
      String action = intent.getAction();
      if (ProductManager.ACTION_CONFIG_CHANGED.equals(action)) {
        // A config change may alter the product itself; login, payment list and cart changes only
        // affect the user state.
        updateProduct();
      }
      else if (LoginManager.ACTION_STATE.equals(action)) {
        updateUserState();
      }
      else if (PaymentDataManager.ACTION_LIST_CHANGED.equals(action)) {
        updateUserState();
      }
      else if (CartManager.ACTION_CART_CHANGED.equals(action)) {
        updateUserState();
      }
    }
  };

}
