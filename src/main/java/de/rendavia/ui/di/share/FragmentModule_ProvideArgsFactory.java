/*
 * Dagger factory for the fragment's argument Bundle. get fetches the Fragment from
 * fragmentProvider, and proxyProvideArgs calls FragmentModule.provideArgs, which falls back to an
 * empty Bundle, so the null check below never trips for that method.
 */
package de.rendavia.ui.di.share;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ProvideArgsFactory implements Factory<Bundle> {
  /**
   * It is asked on every get and no Bundle is cached, so a later get sees the fragment's arguments
   * as they are then.
   */
  private final Provider<Fragment> fragmentProvider;

  public FragmentModule_ProvideArgsFactory(Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Bundle get() {
    return provideInstance(fragmentProvider);
  }

  public static Bundle provideInstance(Provider<Fragment> fragmentProvider) {
    return proxyProvideArgs(fragmentProvider.get());
  }

  public static FragmentModule_ProvideArgsFactory create(Provider<Fragment> fragmentProvider) {
    return new FragmentModule_ProvideArgsFactory(fragmentProvider);
  }

  public static Bundle proxyProvideArgs(Fragment fragment) {
    return Preconditions.checkNotNull(FragmentModule.provideArgs(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
