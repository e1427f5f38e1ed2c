/*
 * Supplies BuilderInjectorWrapper instances. get delegates to provideInstance, which creates a
 * wrapper with the no-argument constructor and then sets its builder provider through
 * BuilderInjectorWrapper_MembersInjector. create wraps a provider in a new factory, while
 * newBuilderInjectorWrapper returns a wrapper whose provider field is still unset, so the caller
 * must assign it before injecting.
 */
package de.rendavia.core.client.injector;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuilderInjectorWrapper_Factory<T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
        implements Factory<BuilderInjectorWrapper<T, B>> {
    private final Provider<B> mBuilderProvider;

    public BuilderInjectorWrapper_Factory(Provider<B> builderProvider) {
        mBuilderProvider = builderProvider;
    }

    @Override
    public BuilderInjectorWrapper<T, B> get() {
        return provideInstance(mBuilderProvider);
    }

    public static <T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
    BuilderInjectorWrapper<T, B> provideInstance(Provider<B> builderProvider) {
        BuilderInjectorWrapper<T, B> instance = new BuilderInjectorWrapper<>();
        // The field must be set before the wrapper is returned, because its injectMembers calls
        // get on this provider and would hit a null reference without it.
        BuilderInjectorWrapper_MembersInjector.injectMBuilderProvider(instance, builderProvider);
        return instance;
    }

    public static <T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
    BuilderInjectorWrapper_Factory<T, B> create(Provider<B> builderProvider) {
        return new BuilderInjectorWrapper_Factory<>(
                builderProvider);
    }

    public static <T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
    BuilderInjectorWrapper<T, B> newBuilderInjectorWrapper() {
        return new BuilderInjectorWrapper<T, B>();
    }
}
