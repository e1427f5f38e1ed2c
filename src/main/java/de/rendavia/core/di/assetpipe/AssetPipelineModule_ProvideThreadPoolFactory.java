/*
 * Dagger factory for the assets ThreadPoolExecutor. get() reads the parallel-download count from
 * an Integer provider, unboxes it and builds a new pool through the module on every call.
 */
package de.rendavia.core.di.assetpipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ThreadPoolExecutor;

import javax.inject.Provider;

public final class AssetPipelineModule_ProvideThreadPoolFactory implements Factory<ThreadPoolExecutor> {
  private final Provider<Integer> maxParallelProvider;

  public AssetPipelineModule_ProvideThreadPoolFactory(Provider<Integer> maxParallelProvider) {
    this.maxParallelProvider = maxParallelProvider;
  }

  @Override
  public ThreadPoolExecutor get() {
    return provideInstance(maxParallelProvider);
  }

  public static ThreadPoolExecutor provideInstance(Provider<Integer> maxParallelProvider) {
    // intValue() unboxes here, so a null Integer from the provider throws NullPointerException
    // before any pool is built. A value of 0 or less passes through and fails later, in the
    // module.
    return proxyProvideThreadPool(maxParallelProvider.get().intValue());
  }

  public static AssetPipelineModule_ProvideThreadPoolFactory create(
      Provider<Integer> maxParallelProvider) {
    return new AssetPipelineModule_ProvideThreadPoolFactory(maxParallelProvider);
  }

  public static ThreadPoolExecutor proxyProvideThreadPool(int parallel) {
    return Preconditions.checkNotNull(
        AssetPipelineModule.provideThreadPool(parallel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
