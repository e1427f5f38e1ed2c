/*
 * Contributes one ActionProvider, named "product", to a Dagger set of action providers, and each
 * createFragment call on it returns a new ProductFragment.
 */
package de.rendavia.ui.di.productconfig;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.productconfig.ProductFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

/**
 * Including ProductModule brings in the injector binding that each ProductFragment created below
 * needs.
 */
@Module(includes = ProductModule.class)
public abstract class ProductActionModule {
    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // The set receives the value returned by tag("product", "product"), not the bare anonymous
        // provider.
        return new SimpleFragmentActionProvider("product") {
            @Override
            protected Fragment createFragment() {
                return new ProductFragment();
            }
        }.tag("product", "product");
    }
}
