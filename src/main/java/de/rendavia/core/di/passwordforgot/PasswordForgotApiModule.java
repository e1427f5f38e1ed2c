/*
 * Deprecated Dagger module that supplies PasswordForgotApi by having the injected Retrofit create
 * it; @Reusable lets Dagger share one instance.
 */
package de.rendavia.core.di.passwordforgot;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.customer.PasswordForgotApi;

import retrofit2.Retrofit;

@Module
@Deprecated
public abstract class PasswordForgotApiModule {

    @Provides
    @Reusable
    static PasswordForgotApi provideApi(Retrofit retrofit) {
        return retrofit.create(PasswordForgotApi.class);
    }

}
