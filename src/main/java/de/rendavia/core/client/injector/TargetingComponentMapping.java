/*
 * Maps a target class to an injector that, for each target, takes a builder from the provider,
 * builds a component and injects the target, the same steps BuilderInjectorWrapper performs.
 */
package de.rendavia.core.client.injector;

import dagger.MembersInjector;

import javax.inject.Provider;

public class TargetingComponentMapping<T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
        implements MembersInjector<T>, InjectorMapping<T> {
    private final Class<T> mTargetClass;
    private final Provider<B> mBuilderProvider;

    public TargetingComponentMapping(Class<T> targetClass, Provider<B> builderProvider) {
        this.mTargetClass = targetClass;
        this.mBuilderProvider = builderProvider;
    }

    @Override
    public Class<T> getTargetClass() {
        return mTargetClass;
    }

    @Override
    public void injectMembers(T target) {
        final B componentBuilder = mBuilderProvider.get();
        // The target must configure the builder before build is called, so the component reflects
        // its settings and then injects that same target.
        target.setupComponent(componentBuilder);
        TargetingComponent<T> component = componentBuilder.build();
        component.inject(target);
    }

    @Override
    public MembersInjector<T> getInjector() {
        return this;
    }
}
