/*
 * Hooks PassengerConfigFragment into dagger-android injection. The nested subcomponent's builder
 * is bound into the AndroidInjector factory map under the fragment's class. The subcomponent
 * brings in the base fragment, passenger FragmentModule and form validator bindings, and injecting
 * the fragment builds it around that instance.
 */
package de.rendavia.ui.di.passenger;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.passenger.PassengerConfigFragment;

@dagger.Module(
    subcomponents = PassengerConfigModule_ContributeInjector.PassengerConfigFragmentSubcomponent
        .class
)
public abstract class PassengerConfigModule_ContributeInjector {
  /**
   * The private constructor keeps this module from being instantiated, since it only carries
   * binding declarations.
   */
  private PassengerConfigModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(PassengerConfigFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PassengerConfigFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
        BaseFragmentModule.class,
        PassengerConfigModule.FragmentModule.class,
        FormValidatorModule.class
      }
  )
  public interface PassengerConfigFragmentSubcomponent
      extends AndroidInjector<PassengerConfigFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PassengerConfigFragment> {}
  }
}
