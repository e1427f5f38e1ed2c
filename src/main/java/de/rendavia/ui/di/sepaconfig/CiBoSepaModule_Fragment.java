/*
 * Holds the subcomponent behind CiBoSepaModule.fragment: its Builder enters Dagger's
 * AndroidInjector.Factory map under the CiBoSepaFragment class key, so an injection request for
 * that fragment builds a CiBoSepaFragmentSubcomponent, seeded with the fragment, from InnerModule
 * and BaseFragmentModule.
 */
package de.rendavia.ui.di.sepaconfig;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.cibo.CiBoSepaFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;

@dagger.Module(subcomponents = CiBoSepaModule_Fragment.CiBoSepaFragmentSubcomponent.class)
public abstract class CiBoSepaModule_Fragment {
  /**
   * Not instantiable; only its declarations are used.
   */
  private CiBoSepaModule_Fragment() {}

  @Binds
  @IntoMap
  @ClassKey(CiBoSepaFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CiBoSepaFragmentSubcomponent.Builder builder);

  @Subcomponent(
      modules = {
          CiBoSepaModule.InnerModule.class,
          BaseFragmentModule.class
      }
  )
  public interface CiBoSepaFragmentSubcomponent extends AndroidInjector<CiBoSepaFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CiBoSepaFragment> {
    }
  }
}
