/*
 * Dagger factory for a BaseFragment's LifecycleManager. get resolves the fragment through
 * fragmentProvider, and proxyProvideLifecycleManager hands it to
 * BaseFragmentModule.provideLifecycleManager, which returns the fragment's own manager. Nothing is
 * cached, so each get repeats the lookup.
 */
package de.rendavia.ui.di.share;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class BaseFragmentModule_ProvideLifecycleManagerFactory implements Factory<LifecycleManager> {
  /**
   * It is read at each get, not at construction, so the fragment bound at call time decides the
   * result.
   */
  private final Provider<BaseFragment> fragmentProvider;

  public BaseFragmentModule_ProvideLifecycleManagerFactory(
      Provider<BaseFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public LifecycleManager get() {
    return provideInstance(fragmentProvider);
  }

  public static LifecycleManager provideInstance(Provider<BaseFragment> fragmentProvider) {
    return proxyProvideLifecycleManager(fragmentProvider.get());
  }

  public static BaseFragmentModule_ProvideLifecycleManagerFactory create(
      Provider<BaseFragment> fragmentProvider) {
    return new BaseFragmentModule_ProvideLifecycleManagerFactory(fragmentProvider);
  }

  public static LifecycleManager proxyProvideLifecycleManager(BaseFragment fragment) {
    // Throws a NullPointerException with this message if the fragment returns no manager.
    return Preconditions.checkNotNull(BaseFragmentModule.provideLifecycleManager(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
