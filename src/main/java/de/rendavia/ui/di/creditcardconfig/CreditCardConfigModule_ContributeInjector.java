/*
 * Adds the CreditCardConfigFragment subcomponent's Builder to the class-keyed injector-factory
 * map. An injection request for that fragment class looks up this entry. The Builder takes the
 * fragment and builds a subcomponent with BaseFragmentModule and
 * CreditCardConfigModule.FragmentModule.
 */
package de.rendavia.ui.di.creditcardconfig;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.creditcardconfig.CreditCardConfigFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@Module(subcomponents = CreditCardConfigModule_ContributeInjector.CreditCardConfigFragmentSubcomponent.class)
public abstract class CreditCardConfigModule_ContributeInjector {
  /**
   * The class only holds binding declarations, so it cannot be instantiated.
   */
  private CreditCardConfigModule_ContributeInjector() {}

  /**
   * The fragment class is the map key; registering the same class twice is a duplicate-key error
   * in Dagger.
   */
  @Binds
  @IntoMap
  @ClassKey(CreditCardConfigFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CreditCardConfigFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
        BaseFragmentModule.class,
        CreditCardConfigModule.FragmentModule.class
      }
  )
  public interface CreditCardConfigFragmentSubcomponent extends AndroidInjector<CreditCardConfigFragment> {
    // The inherited builder binds the fragment instance before the subcomponent is built.
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CreditCardConfigFragment> {}
  }
}
