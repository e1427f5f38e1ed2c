/*
 * Registers the TokenErrorFragment injector by binding the subcomponent builder into the map of
 * injector factories, keyed by the fragment class. Injecting that fragment therefore looks up this
 * builder. The subcomponent combines the fragment's InnerModule with the shared fragment and
 * exception-handling modules.
 */
package de.rendavia.ui.token;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.errors.ExceptionUiHandlerModule;
import de.rendavia.ui.di.share.FragmentModule;

@dagger.Module(subcomponents = TokenErrorModule_Fragment.TokenErrorFragmentSubcomponent.class)
public abstract class TokenErrorModule_Fragment {
  private TokenErrorModule_Fragment() {
  }

  @Binds
  @IntoMap
  @ClassKey(TokenErrorFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TokenErrorFragmentSubcomponent.Builder builder);

  @Subcomponent(modules = {
      TokenErrorModule.InnerModule.class,
      FragmentModule.class,
      ExceptionUiHandlerModule.class
  })
  public interface TokenErrorFragmentSubcomponent extends AndroidInjector<TokenErrorFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TokenErrorFragment> {
    }
  }
}
