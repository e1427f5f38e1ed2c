/*
 * Factory that builds a PasswordChangeApi on each get by pulling a Retrofit from its provider and
 * passing it to the module's static provideAccountApi. The static helpers let callers build the
 * value without a factory instance, and create wraps a provider in a new factory.
 */
package de.rendavia.core.di.changepassword;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.customer.PasswordChangeApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PasswordChangeApiModule_ProvideAccountApiFactory implements Factory<PasswordChangeApi> {
    private final Provider<Retrofit> retrofitProvider;

    public PasswordChangeApiModule_ProvideAccountApiFactory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public PasswordChangeApi get() {
        return provideInstance(retrofitProvider);
    }

    public static PasswordChangeApi provideInstance(Provider<Retrofit> retrofitProvider) {
        return proxyProvideAccountApi(retrofitProvider.get());
    }

    public static PasswordChangeApiModule_ProvideAccountApiFactory create(
            Provider<Retrofit> retrofitProvider) {
        return new PasswordChangeApiModule_ProvideAccountApiFactory(retrofitProvider);
    }

    public static PasswordChangeApi proxyProvideAccountApi(Retrofit retrofit) {
        // The binding is not declared Nullable, so a null from the module method becomes a
        // NullPointerException carrying this message.
        return Preconditions.checkNotNull(PasswordChangeApiModule.provideAccountApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
