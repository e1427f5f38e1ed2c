/*
 * Registers a Dagger subcomponent for ProductListFragment and binds its builder into the
 * class-keyed AndroidInjector factory map, so injecting a ProductListFragment finds its injector
 * by class. The modules listed must match those on ProductListModule.contributeInjector.
 */
package de.rendavia.ui.di.productlist;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.productlist.ProductListFragment;

@Module(subcomponents = ProductListModule_ContributeInjector.ProductListFragmentSubcomponent.class)
public abstract class ProductListModule_ContributeInjector {
  /**
   * The private constructor prevents instantiation, because Dagger only reads this class for its
   * bindings.
   */
  private ProductListModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(ProductListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProductListFragmentSubcomponent.Builder builder);

  @Subcomponent(
    modules = {
      BaseFragmentModule.class,
      ProductListModule.FragmentModule.class
    }
  )
  public interface ProductListFragmentSubcomponent extends AndroidInjector<ProductListFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProductListFragment> {}
  }
}
