/*
 * Sets up injection for LogoutItemFragment through a subcomponent that installs
 * BaseFragmentModule. The subcomponent's builder is exposed as the AndroidInjector.Factory for
 * that class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.LogoutItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_LogoutFragment.LogoutItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_LogoutFragment {
  private MobileShopAccountItemFragmentsModule_LogoutFragment() {}

  // Binds the builder into the class-keyed map. The wildcard factory type lets this entry share
  // one map with the other fragment injectors.
  @Binds
  @IntoMap
  @ClassKey(LogoutItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      LogoutItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface LogoutItemFragmentSubcomponent extends AndroidInjector<LogoutItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<LogoutItemFragment> {}
  }
}
