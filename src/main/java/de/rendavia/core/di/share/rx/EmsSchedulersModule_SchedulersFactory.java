/*
 * Hands out EmsSchedulers by calling the module's static method. The module needs no instance and
 * no dependencies, so one shared factory object serves every caller through create().
 */
package de.rendavia.core.di.share.rx;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.share.rx.EmsSchedulers;

public final class EmsSchedulersModule_SchedulersFactory implements Factory<EmsSchedulers> {
    /**
     * The factory holds no state, so a single instance can be shared.
     */
    private static final EmsSchedulersModule_SchedulersFactory INSTANCE = new EmsSchedulersModule_SchedulersFactory();

    public EmsSchedulersModule_SchedulersFactory() {
    }

    public EmsSchedulers get() {
        return provideInstance();
    }

    public static EmsSchedulers provideInstance() {
        return proxySchedulers();
    }

    public static EmsSchedulersModule_SchedulersFactory create() {
        return INSTANCE;
    }

    public static EmsSchedulers proxySchedulers() {
        // Throws NullPointerException if the module method returns null, instead of passing null
        // to the caller.
        return Preconditions.checkNotNull(EmsSchedulersModule.schedulers(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
