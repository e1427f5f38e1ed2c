/*
 * Registers a Dagger subcomponent for each AccountFragment. Its builder goes into the
 * injector-factory map under AccountFragment.class. The subcomponent installs BaseFragmentModule
 * and AccountModule.FragmentModule, so the fragment being injected also serves as its
 * BaseFragment.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.AccountFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
        AccountModule_ContributeInjector.AccountFragmentSubcomponent.class
})
public abstract class AccountModule_ContributeInjector {
  // The private constructor keeps this class as a holder of module declarations only, never an
  // object.
  private AccountModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(AccountFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AccountFragmentSubcomponent.Builder builder);

  @Subcomponent(modules = {
      BaseFragmentModule.class,
      AccountModule.FragmentModule.class
  })
  public interface AccountFragmentSubcomponent extends AndroidInjector<AccountFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AccountFragment> {}
  }
}
