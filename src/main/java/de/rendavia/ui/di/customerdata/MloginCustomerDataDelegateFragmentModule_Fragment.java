/*
 * Plugs MloginCustomerDataDelegateFragment into Dagger Android's injector map. The class key
 * points at the subcomponent builder. That subcomponent, built from BaseFragmentModule and
 * InnerModule, receives the fragment instance and injects it. Without this map entry, injecting
 * the delegate fragment would find no factory for its class.
 */
package de.rendavia.ui.di.customerdata;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.customerdata.MloginCustomerDataDelegateFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(
  subcomponents =
      MloginCustomerDataDelegateFragmentModule_Fragment.MloginCustomerDataDelegateFragmentSubcomponent
          .class
)
public abstract class MloginCustomerDataDelegateFragmentModule_Fragment {
  /**
   * Holds declarations only, and the private constructor blocks instantiation.
   */
  private MloginCustomerDataDelegateFragmentModule_Fragment() {}

  @Binds
  @IntoMap
  @ClassKey(MloginCustomerDataDelegateFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MloginCustomerDataDelegateFragmentSubcomponent.Builder builder);

  /**
   * This module list mirrors the one on MloginCustomerDataDelegateFragmentModule.fragment, giving
   * the fragment exactly those bindings.
   */
  @Subcomponent(
    modules = {
      BaseFragmentModule.class,
      MloginCustomerDataDelegateFragmentModule.InnerModule.class
    }
  )
  public interface MloginCustomerDataDelegateFragmentSubcomponent
      extends AndroidInjector<MloginCustomerDataDelegateFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MloginCustomerDataDelegateFragment> {}
  }
}
