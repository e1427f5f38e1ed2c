/*
 * Dagger factory for PermissionManager. get resolves the BaseFragment through fragmentProvider and
 * passes it to BaseFragmentModule.providePermissionManager. That method constructs a new manager,
 * so two get calls on the same factory return two distinct PermissionManager objects for the same
 * fragment.
 */
package de.rendavia.ui.di.share;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.perm.PermissionManager;

import javax.inject.Provider;

public final class BaseFragmentModule_ProvidePermissionManagerFactory implements Factory<PermissionManager> {
  /**
   * It is queried on every get, and the factory never stores a fragment itself.
   */
  private final Provider<BaseFragment> fragmentProvider;

  public BaseFragmentModule_ProvidePermissionManagerFactory(
      Provider<BaseFragment> fragmentProvider) {
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public PermissionManager get() {
    return provideInstance(fragmentProvider);
  }

  public static PermissionManager provideInstance(Provider<BaseFragment> fragmentProvider) {
    return proxyProvidePermissionManager(fragmentProvider.get());
  }

  public static BaseFragmentModule_ProvidePermissionManagerFactory create(
      Provider<BaseFragment> fragmentProvider) {
    return new BaseFragmentModule_ProvidePermissionManagerFactory(fragmentProvider);
  }

  public static PermissionManager proxyProvidePermissionManager(BaseFragment fragment) {
    // The module method ends in a constructor call, so this null check always passes for it.
    return Preconditions.checkNotNull(BaseFragmentModule.providePermissionManager(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
