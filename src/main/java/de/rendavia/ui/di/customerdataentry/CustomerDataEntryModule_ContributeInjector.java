/*
 * Registers CustomerDataEntryDialogFragment with Dagger Android by mapping the dialog's class to
 * its subcomponent builder. Injecting the dialog finds that builder, seeds the instance, and
 * builds a subcomponent to inject it. The subcomponent uses BaseDialogFragmentModule and
 * CustomerDataEntryModule.FragmentModule, matching the list on
 * CustomerDataEntryModule.contributeInjector.
 */
package de.rendavia.ui.di.customerdataentry;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.customerdataentry.CustomerDataEntryDialogFragment;
import de.rendavia.ui.di.share.BaseDialogFragmentModule;

@Module(
  subcomponents =
      CustomerDataEntryModule_ContributeInjector.CustomerDataEntryDialogFragmentSubcomponent.class
)
public abstract class CustomerDataEntryModule_ContributeInjector {
  /**
   * Declaration-only class, and the private constructor means it is never instantiated.
   */
  private CustomerDataEntryModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CustomerDataEntryDialogFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CustomerDataEntryDialogFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = {
      BaseDialogFragmentModule.class,
      CustomerDataEntryModule.FragmentModule.class
    }
  )
  public interface CustomerDataEntryDialogFragmentSubcomponent
      extends AndroidInjector<CustomerDataEntryDialogFragment> {
    // Inheriting from AndroidInjector.Builder gives instance seeding, so the dialog itself is
    // available as a binding. That binding lets FragmentModule bind it as BaseDialogFragment.
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerDataEntryDialogFragment> {}
  }
}
