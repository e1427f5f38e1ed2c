/*
 * Registers the injector for PaymentAddFragment. The subcomponent builder goes into the
 * AndroidInjector factory map under PaymentAddFragment.class, and each subcomponent built from it
 * gets the base fragment bindings plus PaymentAddModule.FragmentModule.
 */
package de.rendavia.ui.di.paymentadd;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.paymentadd.PaymentAddFragment;

@dagger.Module(
    subcomponents = PaymentAddModule_ContributeInjector.PaymentAddFragmentSubcomponent.class
)
public abstract class PaymentAddModule_ContributeInjector {
  /**
   * The private constructor keeps this class as a holder of binding declarations only.
   */
  private PaymentAddModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(PaymentAddFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PaymentAddFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
        BaseFragmentModule.class,
        PaymentAddModule.FragmentModule.class
      }
  )
  public interface PaymentAddFragmentSubcomponent extends AndroidInjector<PaymentAddFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PaymentAddFragment> {}
  }
}
