/*
 * Dagger module for passenger features. It builds PassengerApi from the injected Retrofit and
 * exposes PassengerManagerImpl as PassengerManager. The same implementation also joins the set of
 * focus listeners, and PassengerSchema joins the set of SQLite schemas.
 */
package de.rendavia.core.di.passenger;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.db.SqliteSchema;
import de.rendavia.core.passenger.PassengerApi;
import de.rendavia.core.passenger.PassengerManager;
import de.rendavia.core.passenger.PassengerManagerImpl;
import de.rendavia.core.passenger.PassengerSchema;

import retrofit2.Retrofit;

@Module
public abstract class PassengerManagerImplModule {

    /**
     * The private constructor blocks instantiation; every member is either static or abstract.
     */
    private PassengerManagerImplModule() {
        // hidden constructor
    }

    @Provides
    @Reusable
    static PassengerApi providePassengerApi(Retrofit retrofit) {
        return retrofit.create(PassengerApi.class);
    }

    @Binds
    abstract PassengerManager bindManager(PassengerManagerImpl manager);

    /**
     * PassengerManagerImpl is also bound into the listener set, so any code that collects
     * ApplicationFocusListener receives the manager too. Whether both bindings share one instance
     * depends on how PassengerManagerImpl is scoped.
     */
    @Binds
    @IntoSet
    abstract ApplicationFocusListener bindFocusListener(PassengerManagerImpl manager);

    @Binds
    @IntoSet
    abstract SqliteSchema bindSchema(PassengerSchema schema);

}
