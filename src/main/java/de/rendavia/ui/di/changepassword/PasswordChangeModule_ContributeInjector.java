/*
 * Registers the PasswordChangeFragment subcomponent in the class-keyed map of injector factories.
 * When injection is requested for that fragment class, this map supplies the Builder. The Builder
 * then creates a subcomponent from BaseFragmentModule and PasswordChangeModule.FragmentModule.
 */
package de.rendavia.ui.di.changepassword;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.changepassword.PasswordChangeFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = PasswordChangeModule_ContributeInjector.PasswordChangeFragmentSubcomponent.class)
public abstract class PasswordChangeModule_ContributeInjector {
  /**
   * Private constructor: the class only carries annotations and is never instantiated.
   */
  private PasswordChangeModule_ContributeInjector() {}

  /**
   * Keyed by the fragment class. Dagger reports a second entry with the same key as an error.
   */
  @Binds
  @IntoMap
  @ClassKey(PasswordChangeFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PasswordChangeFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
        BaseFragmentModule.class,
        PasswordChangeModule.FragmentModule.class
      }
  )
  public interface PasswordChangeFragmentSubcomponent extends AndroidInjector<PasswordChangeFragment> {
    // AndroidInjector.Builder seeds the fragment instance, which is what makes the bindFragment
    // binding resolvable.
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PasswordChangeFragment> {}
  }
}
