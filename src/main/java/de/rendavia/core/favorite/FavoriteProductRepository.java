package de.rendavia.core.favorite;

import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.CollectionUtils;
import de.rendavia.core.model.cart.CartProduct;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Repository providing access to favoritized products in the local database.
 */
public class FavoriteProductRepository {

    private final FavoriteProductDao favoriteProductDao;
    private final Gson gson;

    private final LiveData<List<CartProduct>> favorites;

    @Inject
    FavoriteProductRepository(FavoriteProductDao favoriteProductDao, Gson gson) {
        this.favoriteProductDao = favoriteProductDao;
        this.gson = gson;

        // Maps rows to CartProducts on each database change. Rows whose JSON fails to parse become
        // null and are left out by mapNotNull.
        favorites = Transformations.map(favoriteProductDao.getAllSync(),
                entities -> CollectionUtils.mapNotNull(entities, this::favoriteProductToCartProduct));
    }

    /**
     * Provides an observable view of all favorites the user has created.
     * <p>
     * Invalid user favorites will be ignored.
     *
     * @return reactive sequence of all user-created favorite products ordered by position
     */
    public LiveData<List<CartProduct>> favorites() {
        return favorites;
    }

    /**
     * Retrieves a favorite by matching its identifier.
     *
     * @param uuid identifier of the favorite
     * @return the cart product the favorite represents, or null if it is invalid or no entry with this identifier could be found
     */
    public CartProduct getFavorite(String uuid) {
        // Queries on the calling thread, so this blocks and belongs off the main thread.
        return _getFavorite(uuid);
    }

    @WorkerThread
    private CartProduct _getFavorite(String uuid) {
        FavoriteProduct favoriteProduct = favoriteProductDao.getFavorite(uuid);
        if (favoriteProduct == null) {
            return null;
        }
        return favoriteProductToCartProduct(favoriteProduct);
    }

    /**
     * Inserts the given product in the favorites list.
     *
     * @param product the product to add to the favorites
     */
    public void insertFavorite(CartProduct product) {
        // Runs on the io scheduler and returns at once. The caller gets no completion or error
        // signal.
        Completable.fromAction(() -> _insertFavorite(product))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @WorkerThread
    private void _insertFavorite(CartProduct product) {
        // The position equals the current row count, so the new favorite goes after positions
        // 0..n-1. For example, with 3 favorites the new one gets position 3.
        FavoriteProduct favoriteProduct = cartProductToFavoriteProduct(product, favoriteProductDao.getRowCount());
        favoriteProductDao.insertFavorite(favoriteProduct);
    }

    /**
     * Renames the given favorite product to its current name
     * @param product the product to rename
     */
    public void renameFavorite(CartProduct product) {
        Completable.fromAction(() -> _renameFavorite(product))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @WorkerThread
    private void _renameFavorite(CartProduct product) {
        // Only content changes, and position stays. An unknown uuid updates no row.
        String content = gson.toJson(product.withoutDate());
        favoriteProductDao.updateContent(product.getUuid(), content);
    }

    /**
     * Completely deletes the favorite.
     *
     * @param product the product to remove from favorites.
     */
    public void deleteFavorite(CartProduct product) {
        Completable.fromAction(() -> _deleteFavorite(product.getUuid()))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @WorkerThread
    private void _deleteFavorite(String uid) {
        favoriteProductDao.deleteFavorite(uid);
    }

    public void deleteMultipleFavorites(List<CartProduct> products) {
        // Uids are collected on the calling thread, so later changes to products do not affect the
        // delete.
        List<String> uids = new ArrayList<>();
        for(CartProduct product : products) {
            uids.add(product.getUuid());
        }
        Completable.fromAction(() -> _deleteMultipleFavorites(uids))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @WorkerThread
    private void _deleteMultipleFavorites(List<String> uids) {
        favoriteProductDao.deleteMultipleFavorites(uids);
    }

    /**
     * Moves a favorite to a new position, shifting the favorites in between.
     *
     * @param originalIndex original position of the moved favorite
     * @param targetIndex new position of the moved favorite
     */
    public void moveFavorite(int originalIndex, int targetIndex) {
        Completable.fromAction(() -> _moveFavorite(originalIndex, targetIndex))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    @WorkerThread
    private void _moveFavorite(int originalIndex, int targetIndex) {
        // Equal indices do nothing. The indices are stored positions, not list entries or uids.
        if(targetIndex > originalIndex) {
            favoriteProductDao.moveDown(originalIndex, targetIndex);
        } else if(targetIndex < originalIndex) {
            favoriteProductDao.moveUp(originalIndex, targetIndex);
        }
    }

    private CartProduct favoriteProductToCartProduct(FavoriteProduct favoriteProduct) {
        try {
            // A JsonParseException yields null, so one unreadable row does not break the whole
            // list.
            return gson.fromJson(favoriteProduct.getContent(), CartProduct.class);
        } catch (JsonParseException e) {
            Log.e("favorites", "skipping invalid favorite", e);
            return null;
        }
    }

    private FavoriteProduct cartProductToFavoriteProduct(CartProduct product, int position) {
        return new FavoriteProduct(
                product.getUuid(),
                gson.toJson(product.withoutDate()),
                position);
    }

}
