/*
 * Sets up injection for CartFragment. The subcomponent builder is bound into the AndroidInjector
 * factory map under CartFragment's class key. The subcomponent combines the base fragment, cart
 * fragment and order process UI manager bindings.
 */
package de.rendavia.ui.di.cart;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.cart.CartFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.orderprocess.OrderProcessUiManagerModule;

@Module(subcomponents = CartModule_ContributeInjector.CartFragmentSubcomponent.class)
public abstract class CartModule_ContributeInjector {

    /**
     * Private because the class only holds binding declarations and is never instantiated.
     */
    private CartModule_ContributeInjector() {
    }

    /**
     * A lookup by CartFragment.class finds this builder, which creates a new subcomponent for each
     * injection.
     */
    @Binds
    @ClassKey(CartFragment.class)
    @IntoMap
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CartFragmentSubcomponent.Builder builder);

    @Subcomponent(modules = {BaseFragmentModule.class, CartModule.FragmentModule.class, OrderProcessUiManagerModule.class})
    public interface CartFragmentSubcomponent extends AndroidInjector<CartFragment> {

        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<CartFragment> {
        }
    }

}
