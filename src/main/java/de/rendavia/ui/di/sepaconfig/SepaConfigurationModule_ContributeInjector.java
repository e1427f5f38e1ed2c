/*
 * Holds the subcomponent behind SepaConfigurationModule.contributeInjector: its Builder is placed
 * in Dagger's AndroidInjector.Factory map under the SepaConfigurationFragment class key, so
 * injecting that fragment builds a SepaConfigurationFragmentSubcomponent seeded with it. A fresh
 * subcomponent is built for each injection request.
 */
package de.rendavia.ui.di.sepaconfig;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.core.di.payment.base.PaymentManagerModule;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.sepaconfig.SepaConfigurationFragment;

@dagger.Module(subcomponents = SepaConfigurationModule_ContributeInjector.SepaConfigurationFragmentSubcomponent.class)
public abstract class SepaConfigurationModule_ContributeInjector {
  /**
   * Private constructor keeps this declaration holder from being instantiated.
   */
  private SepaConfigurationModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(SepaConfigurationFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SepaConfigurationFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
          BaseFragmentModule.class,
          FormValidatorModule.class,
          SepaConfigurationModule.FragmentModule.class,
          PaymentManagerModule.class
      }
  )
  public interface SepaConfigurationFragmentSubcomponent extends AndroidInjector<SepaConfigurationFragment> {
    // Dagger implements this builder; it takes the fragment as its seed instance and produces the
    // subcomponent.
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SepaConfigurationFragment> {
    }
  }
}
