/*
 * Pairs a target class with a fixed MembersInjector and returns both exactly as they were passed
 * to the constructor, without checking that they belong together.
 */
package de.rendavia.core.client.injector;

import dagger.MembersInjector;

public class MembersInjectorMapping<T> implements InjectorMapping<T> {
    private final Class<T> mTargetClass;
    private final MembersInjector<T> mInjector;

    public MembersInjectorMapping(Class<T> targetClass, MembersInjector<T> injector) {
        this.mTargetClass = targetClass;
        this.mInjector = injector;
    }

    @Override
    public Class<T> getTargetClass() {
        return mTargetClass;
    }

    @Override
    public MembersInjector<T> getInjector() {
        return mInjector;
    }
}
