/*
 * Holds the subcomponent behind RegisterModule.contributeInjector: its Builder is put into
 * Dagger's map of AndroidInjector.Factory under the RegisterFragment class key, so injecting a
 * RegisterFragment looks up that key, builds a RegisterFragmentSubcomponent seeded with the
 * fragment and injects its fields.
 */
package de.rendavia.ui.di.register;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.register.RegisterFragment;

@dagger.Module(subcomponents = RegisterModule_ContributeInjector.RegisterFragmentSubcomponent.class)
public abstract class RegisterModule_ContributeInjector {
  /**
   * Private constructor: the class only holds module declarations and is never instantiated.
   */
  private RegisterModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(RegisterFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RegisterFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
          BaseFragmentModule.class,
          FormValidatorModule.class,
          RegisterModule.FragmentModule.class
      }
  )
  public interface RegisterFragmentSubcomponent extends AndroidInjector<RegisterFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<RegisterFragment> {
    }
  }
}
