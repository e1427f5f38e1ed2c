/*
 * Registers an AndroidInjector factory for OrderProtectionItemFragment. The subcomponent builder
 * is bound into the class-keyed factory map. On injection, the builder found for the fragment's
 * class builds a subcomponent from BaseFragmentModule and
 * OrderProtectionItemFragmentModule.OrderProtectionModule and injects the instance.
 */
package de.rendavia.ui.di.orderprotection;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.orderprotection.OrderProtectionItemFragment;

@Module(subcomponents = {
        OrderProtectionItemFragmentModule_OrderProtectionFragment.OrderProtectionItemFragmentSubcomponent.class
})
public abstract class OrderProtectionItemFragmentModule_OrderProtectionFragment {

    // Only the annotations and abstract bindings are used, so the class is never instantiated.
    private OrderProtectionItemFragmentModule_OrderProtectionFragment() {
    }

    // Lookup uses exactly OrderProtectionItemFragment.class as the key, so a subclass finds no
    // factory through this entry.
    @Binds
    @IntoMap
    @ClassKey(OrderProtectionItemFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OrderProtectionItemFragmentSubcomponent.Builder builder);

    @Subcomponent(
        modules = {
                BaseFragmentModule.class, OrderProtectionItemFragmentModule.OrderProtectionModule.class
        }
    )
    public interface OrderProtectionItemFragmentSubcomponent extends AndroidInjector<OrderProtectionItemFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<OrderProtectionItemFragment> {
        }
    }
}
