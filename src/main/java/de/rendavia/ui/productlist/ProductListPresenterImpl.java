/*
 * Mediates between the product list view and the interactor. At construction it registers itself
 * as the interactor's listener, and it forwards start and stop as the interactor's resumed state.
 * Every listener callback is relayed straight to the view. Clicks on a product or on the cart
 * become actions looked up by key in the action registry, which the view then executes.
 */
package de.rendavia.ui.productlist;

import de.rendavia.ui.model.productlist.ProductListCategoryItem;
import de.rendavia.ui.model.productlist.ProductListItem;
import de.rendavia.ui.productconfig.ProductConfigContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;

import java.util.List;

import javax.inject.Inject;

public class ProductListPresenterImpl extends BasePresenter<ProductListContract.ProductListView>
    implements
        ProductListContract.ProductListInteractor.Listener,
        ProductListContract.ProductListPresenter {

  private final ProductListContract.ProductListInteractor mInteractor;
  private final ActionRegistry mActionRegistry;

  @Inject
  ProductListPresenterImpl(
      final ProductListContract.ProductListInteractor interactor,
      final ActionRegistry actionRegistry) {
    mInteractor = interactor;
    mActionRegistry = actionRegistry;
    // The listener is set in the constructor so it is in place before onStart resumes the
    // interactor, whose resume pushes the list, status and cart count immediately.
    mInteractor.setListener(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Resuming after super.onStart and pausing before super.onStop keeps every interactor callback
    // within the started span of the base presenter.
    mInteractor.setResumed(true);
  }

  @Override
  public void onStop() {
    mInteractor.setResumed(false);
    super.onStop();
  }

  @Override
  public void forceListUpdate(final boolean forceListUpdate) {
    mInteractor.forceListUpdate(forceListUpdate);
  }

  @Override
  public void onItemClick(final ProductListItem item) {
    openProduct(item);
  }

  @Override
  public void onCartClick() {
    final Action action = mActionRegistry.get("cart");
    getView().executeAction(action);
  }

  @Override
  public void onUpdatingChanged(final boolean isUpdating) {
    getView().setIsUpdating(isUpdating);
  }

  @Override
  public void onListUpdateError(final Throwable throwable, final boolean byUser) {
    // Failures of background updates are dropped; only a refresh the user asked for reaches the
    // view as an error.
    if (byUser) {
      getView().showError(ProductListContract.ProductListView.ERROR_LIST_UPDATE, throwable);
    }
  }

  @Override
  public void onListChanged(final List<ProductListCategoryItem> list) {
    getView().populateList(list);
  }

  @Override
  public void onCartChanged(final int count) {
    getView().setCartProductCount(count);
  }

  private void openProduct(final ProductListItem item) {
    final Action action = mActionRegistry.get("product");
    // The product id goes into the action's arguments under the product config presenter's product
    // key.
    action.initArguments().putLong(ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT,
        item.getProductId());
    getView().executeAction(action);
  }
}
