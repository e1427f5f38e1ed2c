/*
 * Registers the Dagger subcomponent that injects PaymentItemFragment. The subcomponent uses
 * BaseFragmentModule only, and its builder becomes the injector factory keyed by
 * PaymentItemFragment.class.
 */
package de.rendavia.ui.di.account;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.account.item.PaymentItemFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = {
    MobileShopAccountItemFragmentsModule_PaymentFragment.PaymentItemFragmentSubcomponent.class
})
public abstract class MobileShopAccountItemFragmentsModule_PaymentFragment {
  private MobileShopAccountItemFragmentsModule_PaymentFragment() {}

  // This @Binds entry makes the builder findable by class. Without it, injecting a
  // PaymentItemFragment would find no factory in the map.
  @Binds
  @IntoMap
  @ClassKey(PaymentItemFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PaymentItemFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = BaseFragmentModule.class
  )
  public interface PaymentItemFragmentSubcomponent extends AndroidInjector<PaymentItemFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PaymentItemFragment> {}
  }
}
