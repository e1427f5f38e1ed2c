/*
 * Registers CustomerDataFragment with Dagger Android. bindAndroidInjectorFactory puts the
 * subcomponent builder into the injector-factory map under the fragment's class. An injection
 * request for that fragment then finds this builder, creates a CustomerDataFragmentSubcomponent
 * and injects the fragment. The subcomponent uses the same three modules listed on
 * CustomerDataModule.contributeInjector.
 */
package de.rendavia.ui.di.customerdata;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.customerdata.CustomerDataFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;

@Module(
  subcomponents = CustomerDataModule_ContributeInjector.CustomerDataFragmentSubcomponent.class
)
public abstract class CustomerDataModule_ContributeInjector {
  /**
   * The class only carries declarations, and the private constructor blocks instantiation.
   */
  private CustomerDataModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CustomerDataFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CustomerDataFragmentSubcomponent.Builder builder);

  /**
   * Each CustomerDataFragment instance gets its own subcomponent. Its Builder, inherited from
   * AndroidInjector.Builder, seeds the fragment instance as a binding before injecting.
   */
  @Subcomponent(
    modules = {
      BaseFragmentModule.class,
      CustomerDataModule.FragmentModule.class,
      FormValidatorModule.class
    }
  )
  public interface CustomerDataFragmentSubcomponent extends AndroidInjector<CustomerDataFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerDataFragment> {}
  }
}
