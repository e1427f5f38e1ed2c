/*
 * Fills the builder provider field of a BuilderInjectorWrapper. The instance method passes the
 * provider captured at construction, while the static injectMBuilderProvider does the same
 * assignment for callers holding their own provider, such as the wrapper factory.
 */
package de.rendavia.core.client.injector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuilderInjectorWrapper_MembersInjector<T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
        implements MembersInjector<BuilderInjectorWrapper<T, B>> {
    private final Provider<B> mBuilderProvider;

    public BuilderInjectorWrapper_MembersInjector(Provider<B> builderProvider) {
        mBuilderProvider = builderProvider;
    }

    public static <T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
    MembersInjector<BuilderInjectorWrapper<T, B>> create(
            Provider<B> builderProvider) {
        return new BuilderInjectorWrapper_MembersInjector<>(
                builderProvider);
    }

    @Override
    public void injectMembers(BuilderInjectorWrapper<T, B> instance) {
        injectMBuilderProvider(instance, mBuilderProvider);
    }

    public static <T extends ComponentTarget<B>, B extends TargetingComponentBuilder<? extends TargetingComponent<T>>>
    void injectMBuilderProvider(BuilderInjectorWrapper<T, B> instance,
                                Provider<B> builderProvider) {
        // Direct field access works because the field is package-private and this class is in the
        // same package; a second call overwrites the earlier provider.
        instance.mBuilderProvider = builderProvider;
    }
}
