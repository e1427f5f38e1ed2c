/*
 * Adds an unscoped "cart" action to the ActionProvider set and tags it with ("cart", "cart"). Its
 * createFragment returns a new CartFragment on every call.
 */
package de.rendavia.ui.di.cart;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.cart.CartFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module
public abstract class CartActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        return new SimpleFragmentActionProvider("cart") {
            @Override
            protected Fragment createFragment() {
                return new CartFragment();
            }
        }.tag("cart", "cart");
    }

}
