/*
 * Registers the CustomerAddressFragment subcomponent's Builder under that fragment's class in the
 * injector-factory map. When the fragment is injected, the Builder receives the instance and
 * builds a subcomponent from BaseFragmentModule and CustomerAddressModule.FragmentModule. That
 * subcomponent makes the ViewModel map entry available.
 */
package de.rendavia.ui.di.customeraddress;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.customeraddress.CustomerAddressFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = CustomerAddressModule_Fragment.CustomerAddressFragmentSubcomponent.class)
public abstract class CustomerAddressModule_Fragment {
  /**
   * Private constructor: the class is used only for its annotations.
   */
  private CustomerAddressModule_Fragment() {}

  /**
   * The key is the fragment class, so each fragment type may have only one entry.
   */
  @Binds
  @IntoMap
  @ClassKey(CustomerAddressFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CustomerAddressFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
        BaseFragmentModule.class,
        CustomerAddressModule.FragmentModule.class
      }
  )
  public interface CustomerAddressFragmentSubcomponent extends AndroidInjector<CustomerAddressFragment> {
    // The inherited builder seeds the fragment, which satisfies the baseFragment binding.
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerAddressFragment> {}
  }
}
