/*
 * Supplies the repository field of FavoriteProductTitleDialog. Each instance keeps a provider.
 * injectMembers takes one repository from that provider per call and hands it to the static
 * injectFavoriteProductRepository, which writes the package-private field directly. create is a
 * static shortcut for the constructor. The field must be filled before the dialog's confirm button
 * is pressed, because the click handler uses it for insert or rename.
 */
package de.rendavia.ui.favorite;

import dagger.MembersInjector;

import de.rendavia.core.favorite.FavoriteProductRepository;

import javax.inject.Provider;

public final class FavoriteProductTitleDialog_MembersInjector implements MembersInjector<FavoriteProductTitleDialog> {
    private final Provider<FavoriteProductRepository> favoriteProductRepositoryProvider;

    public FavoriteProductTitleDialog_MembersInjector(
            Provider<FavoriteProductRepository> favoriteProductRepositoryProvider) {
        this.favoriteProductRepositoryProvider = favoriteProductRepositoryProvider;
    }

    public static MembersInjector<FavoriteProductTitleDialog> create(
            Provider<FavoriteProductRepository> favoriteProductRepositoryProvider) {
        return new FavoriteProductTitleDialog_MembersInjector(favoriteProductRepositoryProvider);
    }

    @Override
    public void injectMembers(FavoriteProductTitleDialog instance) {
        // Asks the provider anew for each dialog instance, so sharing depends on the provider's
        // scope.
        injectFavoriteProductRepository(instance, favoriteProductRepositoryProvider.get());
    }

    public static void injectFavoriteProductRepository(FavoriteProductTitleDialog instance,
            FavoriteProductRepository favoriteProductRepository) {
        instance.favoriteProductRepository = favoriteProductRepository;
    }
}
