/*
 * Adapts a provider of AndroidInjector factories to MembersInjector. Each injectMembers call
 * fetches a factory from the provider, creates an injector bound to the given instance and injects
 * that same instance.
 */
package de.rendavia.core.client.injector;

import dagger.MembersInjector;
import dagger.android.AndroidInjector;

import javax.inject.Provider;

public class AndroidInjectorWrapper<T> implements MembersInjector<T> {
    private final Provider<AndroidInjector.Factory<? extends T>> mFactory;

    public AndroidInjectorWrapper(Provider<AndroidInjector.Factory<? extends T>> factory) {
        this.mFactory = factory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void injectMembers(T instance) {
        AndroidInjector.Factory<T> factory = (AndroidInjector.Factory<T>) mFactory.get();
        AndroidInjector<T> injector = factory.create(instance);
        injector.inject(instance);
    }
}
