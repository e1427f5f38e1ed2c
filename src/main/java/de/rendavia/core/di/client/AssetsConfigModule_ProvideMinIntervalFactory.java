/*
 * Hands out the module's minimum assets interval in milliseconds, boxed to Long to satisfy the
 * Factory interface.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;

public final class AssetsConfigModule_ProvideMinIntervalFactory implements Factory<Long> {
    private final AssetsConfigModule module;

    public AssetsConfigModule_ProvideMinIntervalFactory(AssetsConfigModule module) {
        this.module = module;
    }

    @Override
    public Long get() {
        return provideInstance(module);
    }

    public static Long provideInstance(AssetsConfigModule module) {
        return proxyProvideMinInterval(module);
    }

    public static AssetsConfigModule_ProvideMinIntervalFactory create(AssetsConfigModule module) {
        return new AssetsConfigModule_ProvideMinIntervalFactory(module);
    }

    public static long proxyProvideMinInterval(AssetsConfigModule instance) {
        // provideMinInterval multiplies the stored minute count by 60000 in long arithmetic, so 15
        // minutes yields 900000 ms. The result is primitive, so no null check applies.
        return instance.provideMinInterval();
    }
}
