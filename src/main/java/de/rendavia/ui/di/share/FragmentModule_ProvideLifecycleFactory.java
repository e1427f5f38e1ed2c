/*
 * Dagger factory for the fragment's Lifecycle. Each get fetches the Fragment from fragmentProvider
 * and passes it through proxyProvideLifecycle to FragmentModule.provideLifecycle, which returns
 * fragment.getLifecycle(). Nothing is cached between calls.
 */
package de.rendavia.ui.di.share;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ProvideLifecycleFactory implements Factory<Lifecycle> {
  /**
   * It is resolved per get, so the fragment bound when get runs is the one whose Lifecycle is
   * returned.
   */
  private final Provider<Fragment> fragmentProvider;

  public FragmentModule_ProvideLifecycleFactory(Provider<Fragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Lifecycle get() {
    return provideInstance(fragmentProvider);
  }

  public static Lifecycle provideInstance(Provider<Fragment> fragmentProvider) {
    return proxyProvideLifecycle(fragmentProvider.get());
  }

  public static FragmentModule_ProvideLifecycleFactory create(Provider<Fragment> fragmentProvider) {
    return new FragmentModule_ProvideLifecycleFactory(fragmentProvider);
  }

  public static Lifecycle proxyProvideLifecycle(Fragment fragment) {
    // A null Lifecycle becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(FragmentModule.provideLifecycle(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
