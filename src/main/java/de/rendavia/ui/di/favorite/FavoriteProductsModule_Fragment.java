/*
 * Connects FavoriteProductsFragment to dagger.android injection. Its subcomponent installs
 * BaseFragmentModule and FavoriteProductsModule.InnerModule, and its builder is keyed into the
 * injector-factory map by the fragment's class.
 */
package de.rendavia.ui.di.favorite;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.favorite.FavoriteProductsFragment;

@Module(subcomponents = FavoriteProductsModule_Fragment.FavoriteProductsFragmentSubcomponent.class)
public abstract class FavoriteProductsModule_Fragment {
    /**
     * The class is never instantiated; it only carries the module annotations.
     */
    private FavoriteProductsModule_Fragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(FavoriteProductsFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FavoriteProductsFragmentSubcomponent.Builder builder);

    /**
     * Each injection builds a fresh subcomponent, so the presenter binding is resolved separately
     * for each fragment instance.
     */
    @Subcomponent(modules = {BaseFragmentModule.class, FavoriteProductsModule.InnerModule.class})
    public interface FavoriteProductsFragmentSubcomponent extends AndroidInjector<FavoriteProductsFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<FavoriteProductsFragment> {
        }
    }
}
