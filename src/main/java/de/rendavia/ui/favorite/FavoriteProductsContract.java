/*
 * Pairs the favorites screen's view, which receives the list to display, with a presenter that
 * handles favorite clicks, single and multiple deletions, and moves given as source and target
 * positions.
 */
package de.rendavia.ui.favorite;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.ui.share.base.ActionExecutor;

import java.util.List;

public interface FavoriteProductsContract {

    interface View extends ActionExecutor {

        void showList(List<CartProduct> favoriteProducts);
    }

    interface Presenter extends de.rendavia.ui.share.base.Presenter<View> {

        void onFavoriteClick(CartProduct favorite);

        void deleteFavorite(CartProduct favorite);

        void deleteMultipleFavorites(List<CartProduct> favoriteProducts);

        void moveFavorite(CartProduct favorite, int from, int to);
    }
}
