/*
 * Presenter for the favourites list. The repository's favorites stream is observed for the given
 * lifecycle owner, and each emitted list is passed through SafeUtils.safe before it reaches the
 * view's showList. Delete, multi-delete and reorder go straight to the repository with no direct
 * view call, so the screen changes only when that observed stream emits again. Opening a favourite
 * hands the view a product action that carries the favourite's uuid.
 */
package de.rendavia.ui.favorite;

import androidx.lifecycle.LifecycleOwner;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ui.productconfig.ProductConfigContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;

import java.util.List;

import javax.inject.Inject;

public class FavoriteProductsPresenterImpl extends BasePresenter<FavoriteProductsContract.View> implements FavoriteProductsContract.Presenter {

    private final FavoriteProductRepository favoriteProductRepository;
    private final ActionRegistry mActionRegistry;


    @Inject
    FavoriteProductsPresenterImpl(FavoriteProductRepository favoriteProductRepository,
                                  ActionRegistry actionRegistry, LifecycleOwner lifecycleOwner) {
        this.favoriteProductRepository = favoriteProductRepository;
        this.mActionRegistry = actionRegistry;
        // The subscription is made in the constructor and bound to lifecycleOwner, and getView()
        // is looked up each time a list arrives rather than once here.
        favoriteProductRepository.favorites().observe(lifecycleOwner, list -> getView().showList(SafeUtils.safe(list)));
    }

    @Override
    public void onFavoriteClick(CartProduct product) {
        // Takes the action registered under the key product and writes the favourite's uuid into
        // its arguments under the product-config presenter's favourite-uuid key before the view
        // executes it.
        final Action action = mActionRegistry.get("product");
        action.initArguments().putString(ProductConfigContract.ProductConfigPresenter.EXTRA_FAVORITE_PRODUCT_UUID, product.getUuid());
        getView().executeAction(action);
    }

    @Override
    public void deleteFavorite(CartProduct product) {
        favoriteProductRepository.deleteFavorite(product);
    }

    @Override
    public void deleteMultipleFavorites(List<CartProduct> products) {
        favoriteProductRepository.deleteMultipleFavorites(products);
    }

    @Override
    public void moveFavorite(CartProduct product, int from, int to) {
        // Only the two positions reach the repository and the product argument is not passed on,
        // so the reorder is identified purely by index.
        favoriteProductRepository.moveFavorite(from, to);
    }

}
