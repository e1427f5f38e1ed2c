/*
 * Gives CustomerInfoItemFragment its own Dagger subcomponent, built from BaseFragmentModule alone,
 * and publishes that subcomponent's builder as the injector factory for the class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.CustomerInfoItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_CustomerInfoFragment.CustomerInfoItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_CustomerInfoFragment {
  private MobileShopAccountItemFragmentsModule_CustomerInfoFragment() {}

  // Keyed by CustomerInfoItemFragment.class, so an injection request for that fragment type finds
  // this builder. A second binding under the same key would be a duplicate map-key error.
  @Binds
  @IntoMap
  @ClassKey(CustomerInfoItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CustomerInfoItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface CustomerInfoItemFragmentSubcomponent extends AndroidInjector<CustomerInfoItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerInfoItemFragment> {}
  }
}
