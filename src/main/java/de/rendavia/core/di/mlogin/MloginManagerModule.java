/*
 * Wires the mlogin feature into the dependency graph. MloginManagerImpl serves both as the
 * MloginManager and as one entry of the ApplicationCreateListener set. The MloginApi is built from
 * the Retrofit that MobileApiModule supplies.
 */
package de.rendavia.core.di.mlogin;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationCreateListener;
import de.rendavia.core.di.http.MobileApiModule;
import de.rendavia.core.mlogin.MloginApi;
import de.rendavia.core.mlogin.MloginManager;
import de.rendavia.core.mlogin.MloginManagerImpl;

import retrofit2.Retrofit;

/**
 * Module that provides access to the {@link MloginManager}.
 */
@Module(includes = MobileApiModule.class)
public abstract class MloginManagerModule {

    @Binds
    @IntoSet
    abstract ApplicationCreateListener appCreateListener(MloginManagerImpl impl);

    @Binds
    abstract MloginManager manager(MloginManagerImpl impl);

    /**
     * This binding is unscoped, so every request builds a new proxy through Retrofit.create.
     */
    @Provides
    static MloginApi mloginApi(Retrofit retrofit) {
        return retrofit.create(MloginApi.class);
    }

}
