/*
 * Registers a Dagger subcomponent that injects one ProductFragment and maps the ProductFragment
 * class to that subcomponent's builder, so a class-keyed AndroidInjector lookup can inject each
 * fragment instance. The subcomponent's module list repeats the one on
 * ProductModule.contributeInjector, and the two lists must be kept in step.
 */
package de.rendavia.ui.di.productconfig;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.EosFormFactoryModule;
import de.rendavia.ui.di.share.orderprocess.OrderProcessUiManagerModule;
import de.rendavia.ui.productconfig.ProductFragment;

@Module(subcomponents = ProductModule_ContributeInjector.ProductFragmentSubcomponent.class)
public abstract class ProductModule_ContributeInjector {
  /**
   * The private constructor stops instantiation, because Dagger only reads this class for its
   * bindings.
   */
  private ProductModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(ProductFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProductFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = {
      BaseFragmentModule.class,
      ProductModule.FragmentModule.class,
      EosFormFactoryModule.class,
      OrderProcessUiManagerModule.class
    }
  )
  public interface ProductFragmentSubcomponent extends AndroidInjector<ProductFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProductFragment> {}
  }
}
