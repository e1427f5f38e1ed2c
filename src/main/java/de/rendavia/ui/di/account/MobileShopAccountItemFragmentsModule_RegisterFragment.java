/*
 * Provides injection for RegisterItemFragment. A subcomponent with BaseFragmentModule is declared,
 * and its builder is mapped as the injector factory for that fragment class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.RegisterItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_RegisterFragment.RegisterItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_RegisterFragment {
  private MobileShopAccountItemFragmentsModule_RegisterFragment() {}

  // Keyed by RegisterItemFragment.class. The builder is bound as the subcomponent's own builder
  // type and widened to the wildcard factory the map holds.
  @Binds
  @IntoMap
  @ClassKey(RegisterItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      RegisterItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface RegisterItemFragmentSubcomponent extends AndroidInjector<RegisterItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<RegisterItemFragment> {}
  }
}
