/*
 * Dagger factory for the fragment's Context. Each get fetches the Fragment from fragmentProvider
 * and returns fragment.getContext() through FragmentModule.provideContext, with no caching.
 */
package de.rendavia.ui.di.share;

import android.content.Context;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ProvideContextFactory implements Factory<Context> {
  private final Provider<Fragment> fragmentProvider;

  public FragmentModule_ProvideContextFactory(Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Context get() {
    return provideInstance(fragmentProvider);
  }

  public static Context provideInstance(Provider<Fragment> fragmentProvider) {
    return proxyProvideContext(fragmentProvider.get());
  }

  public static FragmentModule_ProvideContextFactory create(Provider<Fragment> fragmentProvider) {
    return new FragmentModule_ProvideContextFactory(fragmentProvider);
  }

  public static Context proxyProvideContext(Fragment fragment) {
    // getContext returns null while the fragment is not attached to a host. Injecting before
    // attach, or after detach, therefore ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(FragmentModule.provideContext(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
