/*
 * Registers how StationSearchFragment instances receive their dependencies. The subcomponent
 * builder is placed in a map of AndroidInjector factories keyed by StationSearchFragment.class.
 * Looking up that class yields the builder, which creates a subcomponent whose modules,
 * BaseFragmentModule and StationSearchModule.FragmentModule, supply the fragment's bindings.
 */
package de.rendavia.ui.di.stationsearch;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.stationsearch.StationSearchFragment;

@dagger.Module(
    subcomponents = StationSearchModule_ContributeInjector.StationSearchFragmentSubcomponent.class
)
public abstract class StationSearchModule_ContributeInjector {
  /**
   * The module holds only abstract bindings and is never instantiated.
   */
  private StationSearchModule_ContributeInjector() {}

  @Binds
  @IntoMap
  @ClassKey(StationSearchFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      StationSearchFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
          BaseFragmentModule.class,
          StationSearchModule.FragmentModule.class
      }
  )
  public interface StationSearchFragmentSubcomponent extends AndroidInjector<StationSearchFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<StationSearchFragment> {
    }
  }
}
