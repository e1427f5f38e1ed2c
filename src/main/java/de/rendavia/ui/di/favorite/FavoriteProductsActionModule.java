/*
 * Contributes to the ActionProvider set a provider keyed "favorite_products" that creates a new
 * FavoriteProductsFragment each time. Including FavoriteProductsModule registers the fragment's
 * injector.
 */
package de.rendavia.ui.di.favorite;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.favorite.FavoriteProductsFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.FragmentAction;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = FavoriteProductsModule.class)
public abstract class FavoriteProductsActionModule {

    @Provides
    @IntoSet
    static ActionProvider action() {
        return new SimpleFragmentActionProvider("favorite_products") {
            @Override
            protected Fragment createFragment() {
                return new FavoriteProductsFragment();
            }
        }.autoClear(FragmentAction.CLEAR_RETURN, "product", "favorite_products");
    }
}
