/*
 * Declares the subcomponent that injects VersionInfoItemFragment, using BaseFragmentModule only.
 * Its builder is published in the injector-factory map keyed by VersionInfoItemFragment.class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.VersionInfoItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_VersionFragment.VersionInfoItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_VersionFragment {
  private MobileShopAccountItemFragmentsModule_VersionFragment() {}

  // Maps the builder under the fragment class. Dependencies such as the fragment's version data
  // must be reachable from this subcomponent or its parent.
  @Binds
  @IntoMap
  @ClassKey(VersionInfoItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VersionInfoItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface VersionInfoItemFragmentSubcomponent extends AndroidInjector<VersionInfoItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<VersionInfoItemFragment> {}
  }
}
