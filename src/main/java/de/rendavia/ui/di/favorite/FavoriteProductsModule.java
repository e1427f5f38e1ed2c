/*
 * Bindings for the favorite-products screen. InnerModule, installed by
 * FavoriteProductsModule_Fragment, maps the presenter and BaseFragment, while fragment() names the
 * injection target. Including the title-dialog module brings that dialog's injector along.
 */
package de.rendavia.ui.di.favorite;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.favorite.FavoriteProductsContract;
import de.rendavia.ui.favorite.FavoriteProductsFragment;
import de.rendavia.ui.favorite.FavoriteProductsPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@Module(includes = FavoriteProductTitleDialogModule.class)
public interface FavoriteProductsModule {

    @Module
    interface InnerModule {
        @Binds
        FavoriteProductsContract.Presenter presenter(FavoriteProductsPresenterImpl presenter);

        /**
         * A BaseFragment requested in the subcomponent is the FavoriteProductsFragment being
         * injected.
         */
        @Binds
        BaseFragment baseFragment(FavoriteProductsFragment fragment);
    }

    FavoriteProductsFragment fragment();
}
