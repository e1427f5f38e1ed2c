/*
 * Contributes an ActionProvider named "productlist" to the set of action providers, and each
 * createFragment call on it returns a new ProductListFragment.
 */
package de.rendavia.ui.di.productlist;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.productlist.ProductListFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.FragmentAction;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

/**
 * Including ProductListModule brings in the injector binding that the created fragment relies on.
 */
@Module(includes = ProductListModule.class)
public abstract class ProductListActionModule {
    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // The set receives the value returned by autoClear, called with
        // FragmentAction.CLEAR_RETURN and the names "product" and "productlist".
        return new SimpleFragmentActionProvider("productlist") {
            @Override
            protected Fragment createFragment() {
                return new ProductListFragment();
            }
        }.autoClear(FragmentAction.CLEAR_RETURN,
                "product", "productlist");
    }
}
