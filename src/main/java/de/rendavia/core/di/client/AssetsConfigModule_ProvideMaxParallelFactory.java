/*
 * Hands out the module's maximum parallel downloads value, boxed to Integer to satisfy the Factory
 * interface.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;

public final class AssetsConfigModule_ProvideMaxParallelFactory implements Factory<Integer> {
    private final AssetsConfigModule module;

    public AssetsConfigModule_ProvideMaxParallelFactory(AssetsConfigModule module) {
        this.module = module;
    }

    @Override
    public Integer get() {
        return provideInstance(module);
    }

    public static Integer provideInstance(AssetsConfigModule module) {
        return proxyProvideMaxParallel(module);
    }

    public static AssetsConfigModule_ProvideMaxParallelFactory create(AssetsConfigModule module) {
        return new AssetsConfigModule_ProvideMaxParallelFactory(module);
    }

    /**
     * Returns a primitive int, so no null check applies and boxing happens in provideInstance. The
     * stored value passes through unchanged with no range check, so zero or negatives reach
     * consumers.
     */
    public static int proxyProvideMaxParallel(AssetsConfigModule instance) {
        return instance.provideMaxParallel();
    }
}
