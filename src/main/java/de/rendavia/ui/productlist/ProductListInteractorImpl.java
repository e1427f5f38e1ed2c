/*
 * Supplies the product list screen's listener with category lists, the updating flag, update
 * errors and the cart count, read from the product and cart managers. While resumed it listens for
 * local broadcasts about config, status, failed updates, payment list and cart changes. Each
 * broadcast maps to one refresh method, which reads the current manager state and pushes it to the
 * listener. On resume it registers the receiver and pushes all three states at once, so the screen
 * is current without waiting for a broadcast; on pause it unregisters.
 */
package de.rendavia.ui.productlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.cart.CartManager;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.model.product.ProductCategory;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.ui.model.productlist.ProductListCategoryItem;
import de.rendavia.ui.model.productlist.ProductListItem;
import de.rendavia.ui.share.base.BaseInteractor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ProductListInteractorImpl extends BaseInteractor<ProductListContract.ProductListInteractor.Listener>
    implements
        ProductListContract.ProductListInteractor {

  private final ProductManager mProductManager;
  private final CartManager mCartManager;
  private final LocalBroadcastManager mLocalBroadcastManager;

  /**
   * Dispatches on the intent action. A config change and a payment list change both rebuild the
   * whole list, while a status or cart change only refreshes its own value.
   */
  final BroadcastReceiver mReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
          // Drops a broadcast that arrives after the interactor has left the resumed state, so the
          // listener is not called while paused.
          if (!isResumed()) {
            return;
          }

          if (ProductManager.ACTION_CONFIG_CHANGED.equals(intent.getAction())) {
            updateList();
          } else if (ProductManager.ACTION_STATUS_CHANGED.equals(intent.getAction())) {
            updateStatus();
          } else if (ProductManager.ACTION_UPDATE_FAILED.equals(intent.getAction())) {
            notifyListUpdateError(intent);
          } else if (PaymentDataManager.ACTION_LIST_CHANGED.equals(intent.getAction())) {
            updateList();
          } else if (CartManager.ACTION_CART_CHANGED.equals(intent.getAction())) {
            updateCartStatus();
          }
        }
      };

  @Inject
  ProductListInteractorImpl(
      final ProductManager productManager,
      final CartManager cartManager,
      final LocalBroadcastManager localBroadcastManager) {
    mProductManager = productManager;
    mCartManager = cartManager;
    mLocalBroadcastManager = localBroadcastManager;
  }

  @Override
  protected void onResumedChanged(final boolean isResumed) {
    if (isResumed) {
      final IntentFilter intentFilter = new IntentFilter(ProductManager.ACTION_CONFIG_CHANGED);
      intentFilter.addAction(ProductManager.ACTION_UPDATE_FAILED);
      intentFilter.addAction(ProductManager.ACTION_STATUS_CHANGED);
      intentFilter.addAction(PaymentDataManager.ACTION_LIST_CHANGED);
      intentFilter.addAction(CartManager.ACTION_CART_CHANGED);
      // Registering before the three refreshes means a change broadcast after this point is not
      // lost between reading the state and listening for changes.
      mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);

      updateList();
      updateStatus();
      updateCartStatus();
    } else {
      mLocalBroadcastManager.unregisterReceiver(mReceiver);
    }
  }

  @Override
  public void forceListUpdate(final boolean forceListUpdate) {
    mProductManager.forceUpdate(forceListUpdate);
  }

  private void updateStatus() {
    getListener().onUpdatingChanged(mProductManager.isUpdating());
  }

  private void updateList() {
    final List<ProductCategory> productCategories = mProductManager.getProductCategories();
    final List<ProductListCategoryItem> list = new ArrayList<>();
    List<ProductListItem> listProducts;
    // A category with no products yields no section, so the listener never gets an empty one. For
    // example, category A with two products and category B with none give a list holding only A
    // with two items.
    for (final ProductCategory productCategory : productCategories) {
      listProducts = new ArrayList<>();
      for (final Product product : SafeUtils.safe(productCategory.getProducts())) {
        listProducts.add(createProductListItem(product));
      }
      if (!listProducts.isEmpty()) {
        list.add(new ProductListCategoryItem(productCategory.getDisplayName(), listProducts));
      }
    }
    getListener().onListChanged(list);
  }

  /**
   * Token products get the token currency and no price. Other products use EUR and the cheapest
   * article's price, but only when it exceeds 0.0001; otherwise the price is null. For example, a
   * cheapest price of 0.00 gives null, and 4.99 gives 4.99. The third item argument is always null
   * here.
   */
  private ProductListItem createProductListItem(final Product product) {
    final String currency;
    BigDecimal price = null;
    if (product.isTokenProduct()) {
      currency = "_ems_Tokens";
    } else {
      currency = "EUR";
      final ProductArticle article = mProductManager.getArticleFinder(product).findCheapestArticle();
      if (article != null && article.getPrice() != null && article.getPrice().floatValue() > Float.valueOf("0.0001")) {
        price = article.getPrice();
      }
    }
    return new ProductListItem(product.getId(), product.getDisplayName(),
        null, price, currency);
  }

  private void notifyListUpdateError(final Intent intent) {
    // The flag defaults to false when the extra is absent, and the presenter then shows no error.
    final boolean byUser = intent.getBooleanExtra(ProductManager.EXTRA_BY_USER, false);
    // getSerializableExtra returns null when the extra is missing, so the listener may receive a
    // null throwable.
    final Throwable throwable =
        (Throwable) intent.getSerializableExtra(ProductManager.EXTRA_THROWABLE);
    getListener().onListUpdateError(throwable, byUser);
  }

  private void updateCartStatus() {
    getListener().onCartChanged(mCartManager.getProductCount());
  }
}
