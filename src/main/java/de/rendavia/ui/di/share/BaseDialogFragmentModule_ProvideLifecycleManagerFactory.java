/*
 * Dagger factory for a BaseDialogFragment's LifecycleManager. Each get asks fragmentProvider for
 * the fragment, then proxyProvideLifecycleManager calls the module method, which returns the
 * manager held by the fragment. This class keeps no result between calls.
 */
package de.rendavia.ui.di.share;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class BaseDialogFragmentModule_ProvideLifecycleManagerFactory implements Factory<LifecycleManager> {
  /**
   * It is consulted on every get rather than once in the constructor, so the fragment bound at
   * call time decides the result.
   */
  private final Provider<BaseDialogFragment> fragmentProvider;

  public BaseDialogFragmentModule_ProvideLifecycleManagerFactory(
      Provider<BaseDialogFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public LifecycleManager get() {
    return provideInstance(fragmentProvider);
  }

  public static LifecycleManager provideInstance(Provider<BaseDialogFragment> fragmentProvider) {
    return proxyProvideLifecycleManager(fragmentProvider.get());
  }

  public static BaseDialogFragmentModule_ProvideLifecycleManagerFactory create(
      Provider<BaseDialogFragment> fragmentProvider) {
    return new BaseDialogFragmentModule_ProvideLifecycleManagerFactory(fragmentProvider);
  }

  public static LifecycleManager proxyProvideLifecycleManager(BaseDialogFragment fragment) {
    // A null manager becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(BaseDialogFragmentModule.provideLifecycleManager(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
