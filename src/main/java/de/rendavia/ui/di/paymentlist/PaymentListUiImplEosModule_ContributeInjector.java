/*
 * Registers the injector for PaymentListFragment. The subcomponent builder is bound into the
 * AndroidInjector factory map under PaymentListFragment.class, and each subcomponent includes the
 * base fragment bindings and PaymentListUiImplEosModule.FragmentModule. The subcomponent is a
 * child of the component that installs this module, so it can also reach that parent's bindings.
 */
package de.rendavia.ui.di.paymentlist;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.paymentlist.PaymentListFragment;

@dagger.Module(
    subcomponents = PaymentListUiImplEosModule_ContributeInjector.PaymentListFragmentSubcomponent
        .class
)
public abstract class PaymentListUiImplEosModule_ContributeInjector {
  private PaymentListUiImplEosModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(PaymentListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PaymentListFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
        BaseFragmentModule.class,
        PaymentListUiImplEosModule.FragmentModule.class
      }
  )
  public interface PaymentListFragmentSubcomponent extends AndroidInjector<PaymentListFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PaymentListFragment> {}
  }
}
