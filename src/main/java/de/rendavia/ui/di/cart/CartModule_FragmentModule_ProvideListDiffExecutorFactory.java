package de.rendavia.ui.di.cart;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

public final class CartModule_FragmentModule_ProvideListDiffExecutorFactory implements Factory<Executor> {
    /**
     * Holds no state, so create() always returns this one instance.
     */
    private static final CartModule_FragmentModule_ProvideListDiffExecutorFactory INSTANCE = new CartModule_FragmentModule_ProvideListDiffExecutorFactory();

    @Override
    public Executor get() {
        return provideInstance();
    }

    public static Executor provideInstance() {
        return proxyProvideListDiffExecutor();
    }

    public static CartModule_FragmentModule_ProvideListDiffExecutorFactory create() {
        return INSTANCE;
    }

    /**
     * Calls the module method every time, which hands out the module's one shared two-thread pool.
     * A null result throws NullPointerException.
     */
    public static Executor proxyProvideListDiffExecutor() {
        return Preconditions.checkNotNull(CartModule.FragmentModule.provideListDiffExecutor(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
