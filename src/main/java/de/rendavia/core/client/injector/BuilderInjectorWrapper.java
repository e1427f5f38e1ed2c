package de.rendavia.core.client.injector;

import dagger.MembersInjector;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Implementation of the {@link InjectorWrapper} which provides a {@link TargetingComponentBuilder}
 * to build a {@link TargetingComponent} which injects a {@link ComponentTarget}
 *
 * @param <T> target type
 * @param <B> builder type
 */
public class BuilderInjectorWrapper<T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
        implements MembersInjector<T>, InjectorWrapper<T> {

    /**
     * Filled by field injection when the no-argument constructor is used.
     */
    @Inject
    Provider<B> mBuilderProvider;

    @Inject
    BuilderInjectorWrapper() {
    }

    public BuilderInjectorWrapper(
            Provider<B> builderProvider) {
        mBuilderProvider = builderProvider;
    }

    @Override
    public void injectMembers(T target) {
        final B componentBuilder = mBuilderProvider.get();
        // The target configures the builder before build, so the component sees its settings.
        target.setupComponent(componentBuilder);
        TargetingComponent<T> component = componentBuilder.build();
        component.inject(target);
    }

    @Override
    public MembersInjector<T> getInjector() {
        // Returns this, since the wrapper is the injector itself.
        return this;
    }
}
