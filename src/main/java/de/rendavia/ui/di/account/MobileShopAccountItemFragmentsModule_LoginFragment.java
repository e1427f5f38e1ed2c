/*
 * Sets up injection for LoginItemFragment. Its subcomponent installs only BaseFragmentModule, and
 * the subcomponent's builder is bound into the injector-factory map under the fragment's class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.LoginItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_LoginFragment.LoginItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_LoginFragment {
  private MobileShopAccountItemFragmentsModule_LoginFragment() {}

  // The map key must be the exact fragment class, because lookup is by the runtime class of the
  // fragment being injected. A subclass would not match this entry.
  @Binds
  @IntoMap
  @ClassKey(LoginItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LoginItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface LoginItemFragmentSubcomponent extends AndroidInjector<LoginItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<LoginItemFragment> {}
  }
}
